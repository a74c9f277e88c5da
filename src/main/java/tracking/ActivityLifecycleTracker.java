/*
 * Tracks the activity lifecycle: the constructor registers ActivityCallbacks on the Application,
 * and those callbacks keep currentActivity, a count of started activities and per-page start
 * records. Each start moves PageTracker's current page into its previous page. It then either
 * sends a page event and stores a PageRecord keyed by the activity's toString, or, when coming
 * back from the background, sends a foreground event carrying the hidden time. Each stop
 * decrements the count, sends a background event when the count reaches zero, and turns any stored
 * PageRecord into a page event with the stay duration. For the activity named by
 * SdkInit.trackedActivityName, the window callback is replaced by a WindowCallbackWrapper and
 * exposed through TopActivityHolder.
 */
package tracking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.webkit.WebSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import bits.DialogRegistry;
import bits.MessageDispatcher;
import cache.MemoryCache;
import model.Attribute;
import model.Event;
import model.PageRecord;
import model.Request;
import report.EventUploader;
import report.ResponseSender;
import sdk.SdkContext;
import sdk.ThresholdConfig;
import touch.WindowCallbackWrapper;

/**
 * 跟踪Activity页面生命周期，统计页面启动/停留时长
 */
public final class ActivityLifecycleTracker {

    /**
     *  SDK 初始化的回调
     */
    public interface InitCallback {

    }

    /**
     * Created once by SdkInit.initActivityTracker, which assigns callback before constructing it.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile ActivityLifecycleTracker instance = null;       //单例模式
    /**
     * Maps an activity's toString to the PageRecord made when it started; the entry is removed
     * when that activity stops.
     */
    public HashMap pageRecords = new HashMap();
    public int startedCount = 0; // 已启动的 Activity 数量
    public Activity currentActivity;                                               //当前活动的activity
    public boolean foreground = true; // 标识应用前后台状态，默认为前台
    /**
     * Wall-clock milliseconds when the started count last fell to zero; the next start reads it to
     * compute how long the app was hidden.
     */
    public long backgroundTime;  // 标识活动结束（最后一个 Activity onStop）的时间
    public static InitCallback callback;                                     // 初始化回调，
    /**
     * Set false by the constructor; when true, created activities are attached to DialogRegistry
     * and their registered dialog is dismissed on destroy.
     */
    public boolean debugMode;                                                  //debug模式

    public ActivityLifecycleTracker(Application application) {
        this.debugMode = false;
        application.registerActivityLifecycleCallbacks(new ActivityCallbacks());
    }

    public final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activity.toString();
            activity.getLocalClassName();

            currentActivity = activity;

            if (debugMode) {
                DialogRegistry.getInstance().attach(activity);
            }

            Activity lastActivity = currentActivity;
            // callback must be assigned before any activity is created, since this dereference
            // throws NullPointerException when it is null.
            ActivityLifecycleTracker.callback.getClass();
            // The user agent is read only once it is known; if WebSettings throws, an empty string
            // is stored, which still counts as empty, so the next created activity tries again.
            if (TextUtils.isEmpty(PageTracker.getInstance().userAgent)) {
                PageTracker pageTracker = PageTracker.getInstance();
                String defaultUserAgent;
                try {
                    defaultUserAgent = WebSettings.getDefaultUserAgent(activity);
                } catch (Exception e) {
                    Log.d("PGY_PACEnv", "The device has no WebView component");
                    defaultUserAgent = "";
                }
                pageTracker.userAgent = defaultUserAgent;
            }

            // 捕获触摸事件
            if (activity.getComponentName().getClassName().equals(SdkInit.trackedActivityName)) {
                HashMap entries = MemoryCache.entries;
                // The window hook runs only for the tracked activity, and only when
                // ThresholdConfig.values[1] equals 1.
                if (ThresholdConfig.values[1] == 1) {
                    TopActivityHolder.activity = activity;
                    try {
                        Method getWindowMethod = Activity.class.getDeclaredMethod("getWindow");
                        TopActivityHolder.window = (Window) getWindowMethod.invoke(TopActivityHolder.activity);
                        TopActivityHolder.window.toString();
                        // Window's private mCallback field is read by reflection and replaced with
                        // a WindowCallbackWrapper built from the existing callback. A failure is
                        // printed and leaves the callback unchanged, though TopActivityHolder may
                        // already hold the activity.
                        Field mCallbackField = Class.forName("android.view.Window").getDeclaredField("mCallback");
                        mCallbackField.setAccessible(true);
                        Window.Callback mCallback = (Window.Callback) mCallbackField.get(TopActivityHolder.window);
                        WindowCallbackWrapper eventInterceptor = new WindowCallbackWrapper(mCallback);
                        mCallbackField.set(TopActivityHolder.window, eventInterceptor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activity.getComponentName().getClassName();
            activity.getLocalClassName();
            // currentActivity is set on create and resume, so this dereference expects some
            // activity to have been created before any is destroyed.
            currentActivity.toString();

            // 清除触摸事件
            if (activity.getComponentName().getClassName().equals(SdkInit.trackedActivityName)) {
                try {
                    // Clearing these drops the static references to the tracked activity and its
                    // window once that activity is destroyed.
                    TopActivityHolder.window = null;
                    TopActivityHolder.activity = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (debugMode) {
                DialogRegistry registry = DialogRegistry.getInstance();
                // Dialogs are keyed by the activity's toString; a found dialog is dismissed and
                // its entry is removed so it is not dismissed again.
                if (registry.dialogs.get(activity.toString()) != null) {
                    ((Dialog) registry.dialogs.get(activity.toString())).dismiss();
                    registry.dialogs.remove(activity.toString());
                    Log.e("Delog------->>>>>>", "dismiss");
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            activity.toString();
            currentActivity = activity;
        }
        @Override
        public void onActivityStarted(Activity activity) {
            activity.toString();

            String pageURL = activity.toString();
            // previousPage only advances when a current page exists, so on the first start it
            // stays null and the PageRecord is built without a referer.
            if (!TextUtils.isEmpty(PageTracker.getInstance().currentPage)) {
                PageTracker.getInstance().previousPage = PageTracker.getInstance().currentPage;
            }
            PageTracker.getInstance().currentPage = pageURL;

            startedCount++;
            // foreground starts as true, so the first start takes the page-event branch; after the
            // started count reaches zero it is false, and the next start takes the foreground
            // branch.
            if (foreground) {   // 已在前台，发送页面事件并记录页面开始
                Event event = Event.createPageEvent(0L);
                MessageDispatcher.dispatch(event);
                Context context = SdkContext.context;
                ResponseSender.send(event);
                if (TextUtils.isEmpty(PageTracker.getInstance().previousPage)) {
                    pageRecords.put(pageURL, new PageRecord(System.currentTimeMillis(), pageURL, event.messageId));
                } else {
                    pageRecords.put(pageURL, new PageRecord(System.currentTimeMillis(), pageURL, PageTracker.getInstance().previousPage, event.messageId));
                }
            } else {    //后台转到前台， 发送前台事件
                // This branch stores no PageRecord, so when this activity later stops, no page
                // duration event is sent for it.
                foreground = true;
                Request ev1025 = new Request();
                ev1025.setCode(1025);
                Attribute attribute = new Attribute();
                // Hidden time as a float, e.g. backgroundTime 10000 and a current time of 13500
                // give 3500.0 under the key hide.
                attribute.put((float) (System.currentTimeMillis() - backgroundTime), "hide");     // 隐藏的时长
                ev1025.setAttribute(attribute);                                                        // 设置事件的属性
                Event foregroundEvent = Event.createEvent(1024, ev1025);
                MessageDispatcher.dispatch(foregroundEvent);
                EventUploader.instance.upload(foregroundEvent);
            }

        }
        @Override
        public void onActivityStopped(Activity activity) {
            String strActivity = activity.toString();
            activity.getLocalClassName();
            //已启动的Activity全部停止时，记录进入后台的时间并发送事件
            startedCount--;
            //应用没有前台界面（处于后台）
            if (0 == startedCount) {
                // startedCount rises with each start and falls with each stop: A starts (1), B
                // starts (2), A stops (1), B stops (0), and only that last stop marks the app as
                // backgrounded.
                foreground = false;
                backgroundTime = System.currentTimeMillis();

                Request ev1026 = new Request();
                ev1026.setCode(1026);
                Attribute attribute = new Attribute();
                ev1026.setAttribute(attribute);
                Event event = Event.createEvent(1024, ev1026);
                MessageDispatcher.dispatch(event);
                EventUploader.instance.upload(event);
            }

            // The stay duration is the current time minus the recorded start, e.g. a start at 1000
            // and a stop at 6000 give 5000; the record is then removed, so a second stop without a
            // new start sends nothing.
            if (pageRecords.get(strActivity) != null) {
                PageRecord tuple = (PageRecord) pageRecords.get(strActivity);
                Event pageEvent = Event.createPageEvent(System.currentTimeMillis() - tuple.startTime);
                String url = tuple.url;
                if (!TextUtils.isEmpty(url)) {
                    pageEvent.put(url, "currentURL");
                    pageEvent.put(Event.routeOf(url), "currentRoute");
                }
                if (!TextUtils.isEmpty(tuple.refererUrl)) {
                    String refererUrl = tuple.refererUrl;
                    pageEvent.put(refererUrl, "refererURL");
                    pageEvent.setRefererRoute(Event.routeOf(refererUrl));
                } else {
                    // With no referer, the refererURL attribute and the referer route are both set
                    // to null explicitly.
                    pageEvent.put(null, "refererURL");
                    pageEvent.setRefererRoute(null);
                }

                // The stop event takes the message ID of the event sent at start, so both events
                // carry the same ID.
                pageEvent.messageId = tuple.messageId;
                pageEvent.put(pageEvent.messageId, "messageID");
                MessageDispatcher.dispatch(pageEvent);
                Context context = SdkContext.context;
                ResponseSender.send(pageEvent);
                pageRecords.remove(strActivity);
            }
        }
        @Override
        public void onActivityPaused(Activity activity) {
            activity.toString();
            activity.getLocalClassName();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            activity.toString();
        }
    }
}
