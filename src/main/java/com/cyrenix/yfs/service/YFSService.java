/*
 * Runs a foreground service on top of BleScanService and shows the scan state in an ongoing
 * notification. onCreate starts the foreground work only when every listed permission is granted.
 * startForegroundWork posts the cached notification, starts the keep-alive timer and begins a
 * StatusUpdater loop on the main looper. Bound clients get a LocalBinder to stop scanning or to
 * start tracking a record. syncDrafts loads the user's drafts and hands them to a DraftSyncTimer,
 * which uploads one every three seconds through saveDraft. onDestroy cancels both timers and the
 * update loop.
 */
package com.cyrenix.yfs.service;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import app.auth.SessionPrefs;
import app.ble.BleScanService;
import app.ble.DraftDeleteObserver;
import app.ble.KeepAliveTimer;
import app.ble.MeasureBinder;
import v2.ActionHandler;
import v2.DatabaseRepository;
import v2.UserFlowMapper;
import v2.UserRepository;
import app.device.MeasureFormatter;

import com.cyrenix.yfs.R;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.DraftRecordEntity;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

/**
 * 程序运行后台服务
 */
public class YFSService extends BleScanService {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Fetched from YFSApp on first use by syncDrafts or saveDraft.
     */
    public UserRepository dataRepository;

    public NotificationManager notificationManager = null;
    public NotificationCompat.Builder notificationBuilder = null;
    public Notification notification = null;
    /**
     * These are built once by buildNotification and then reused, so StatusUpdater can edit
     * remoteViews and re-post the same notification.
     */
    public RemoteViews remoteViews = null;

    public final MutableLiveData<Boolean> runningState = new MutableLiveData<>(true);

    /**
     * Set by the measuring screens: true while none of them is running.
     */
    public boolean inactive = false;

    /**
     * The keep-alive timer is created once in startForegroundWork and restarted on every later
     * call.
     */
    public CountDownTimer pollTimer = null;
    /**
     * Set while a DraftSyncTimer runs: syncDrafts starts no new timer while it is non-null, and
     * DraftSyncTimer.onFinish clears it.
     */
    public CountDownTimer draftSyncTimer = null;

    /**
     * Written by setTracking and read by StatusUpdater to pick the status icon.
     */
    public boolean running = false;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final StatusUpdater statusUpdater = new StatusUpdater();

    @Override
    public final void setTracking(boolean running) {
        this.running = running;
    }

    @SuppressLint("MissingPermission")
    @Override
    public final void onCreate() {
        super.onCreate();

        Application application = getApplication();
        String[] permissions = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_BACKGROUND_LOCATION"};
        boolean proceed = false;
        // A result of 0 is PERMISSION_GRANTED. The loop stops at the first permission that is not
        // granted and logs it, keeping its nonzero result, so proceed is set only when all five
        // are granted.
        if (Build.VERSION.SDK_INT >= 23) {
            int result = 0;
            for (int index = 0; index < permissions.length; index++) {
                String permission = permissions[index];
                result = ContextCompat.checkSelfPermission(application, permission);
                if (result != 0) {
                    Log.w("i", permission + " => " + result);
                    break;
                }
            }
            if (result == 0) {
                proceed = true;
            }
        } else {
            proceed = true;
        }
        if (!proceed) {
            // Without permissions, no foreground notification, timer or update loop is started
            // here.
            return;
        }
        startForegroundWork();
    }

    /**
     * 前台通知、保活计时与状态更新；创建时缺少权限的，在权限授予后由 MainActivity.initService 启动
     */
    public final void startForegroundWork() {
        // From Android Q the location service type is passed with the notification. Id 101010101
        // is the one StatusUpdater re-posts, so its updates replace this notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            startForeground(101010101, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        else
            startForeground(101010101, buildNotification());

        Log.w("YFSService", "服务创建成功：" + getClass().getName());

        // An existing timer is reused, and start() restarts its countdown, so repeated calls never
        // create a second timer.
        if (pollTimer == null) {
            pollTimer = new KeepAliveTimer(this);
        }
        pollTimer.start();

        // Removing the updater first keeps a repeated call from running two update loops at once.
        mainHandler.removeCallbacks(statusUpdater);
        mainHandler.post(statusUpdater);
    }

    /**
     * 服务停止时调用
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Cancelling and clearing the timers stops keep-alive ticks and pending draft uploads;
        // removing the updater ends its two-second loop.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (draftSyncTimer != null) {
            draftSyncTimer.cancel();
            draftSyncTimer = null;
        }

        mainHandler.removeCallbacks(statusUpdater);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Runs BleScanService's bind logic, but its return value is discarded and a new
        // LocalBinder is returned instead.
        super.onBind(intent);
        return new LocalBinder();
    }

    public final class LocalBinder extends MeasureBinder<YFSService> {

        public LocalBinder() {
            super(YFSService.this);
        }

        /**
         * Disconnects the device and stops scanning; this method starts no tracking.
         */
        public final void startRecording() {
            // 取消搜索设备
            service.disconnectDevice();

            // 停止扫描
            service.stopScan();
        }

        /**
         * 开始测量
         */
        public final void setMeasureRecord(MeasureRecordEntity record) {
            // Locks on the service so the record and its startTime are set before startTracking. A
            // null record keeps the previous one, and tracking still starts.
            synchronized (service) {
                if (record != null) {
                    this.service.record = record;
                    record.startTime = new Date();
                }

                this.service.startTracking();
            }
        }
    }

    /**
     * 创建常驻通知
     *
     * @return Notification
     */
    public final Notification buildNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The channel, tap intent and builder are set up only on the first call.
        if (notificationBuilder == null) {
            String appName = getString(R.string.app_name);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel chn = new NotificationChannel("YFSService", appName, NotificationManager.IMPORTANCE_DEFAULT);
                chn.enableLights(false);
                chn.enableVibration(false);
                chn.setSound(null, null);
                chn.setShowBadge(true);
                notificationManager.createNotificationChannel(chn);
            }

            // A tap opens the app's launch activity, reusing it when it is already on top.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "YFSService");
            builder.setSmallIcon(R.drawable.img);
            if (remoteViews == null) {
                remoteViews = new RemoteViews(getPackageName(), R.layout.notification_service);
            }
            builder.setContentIntent(pendingIntent);
            builder.setChannelId("YFSService");
            builder.setShowWhen(false);
            notificationBuilder = builder;
        }

        // Built once and cached, so every call returns the same Notification object.
        if (notification == null) {
            notification = notificationBuilder.build();
            Notification builtNotification = notification;
            builtNotification.contentView = remoteViews;
            // Adds FLAG_ONGOING_EVENT to the builder's flags, and the next line masks out
            // FLAG_AUTO_CANCEL so that a tap does not dismiss it either.
            int flags = Notification.FLAG_ONGOING_EVENT | builtNotification.flags;
            // 通知栏不允许手动清除
            builtNotification.flags = ~Notification.FLAG_AUTO_CANCEL & flags;
        }

        return notification;
    }

    /**
     * 同步草稿
     */
    public final void syncDrafts() {
        if (dataRepository == null)
            dataRepository = YFSApp.getRepository(UserRepository.class);

        UserRepository repository = dataRepository;
        // Maps the user id from SessionPrefs through UserFlowMapper on an IO thread; the result
        // arrives on the calling thread's looper.
        Single.just(SessionPrefs.getUserId()).map(new UserFlowMapper(repository, 0))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.from(Looper.myLooper()))
            .subscribe(new SingleObserver() {
                @Override
                public void onSuccess(Object value) {
                    List drafts = (List) value;
                    // Nothing starts for a null or empty list or while a sync timer is still set.
                    // For 4 drafts the timer runs 12000 ms and uploads one every 3 seconds.
                    if (drafts != null && drafts.size() > 0 && draftSyncTimer == null) {
                        int count = drafts.size();
                        draftSyncTimer = new DraftSyncTimer(YFSService.this, 3000L * count, count, drafts);
                        draftSyncTimer.start();
                    }
                }

                // A failed load starts no timer.
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onSubscribe(Disposable d) {
                }
            });
    }

    /**
     * Uploads one draft and hands the outcome to DraftDeleteObserver. The local id is read first,
     * then the entity's id is set to null before the JSON body is built from it, so the caller's
     * entity is changed in place.
     */
    public static void saveDraft(YFSService service, DraftRecordEntity drafts) {
        if (drafts != null) {
            long id = drafts.id;

            // 保存草稿
            if (service.dataRepository == null)
                service.dataRepository = YFSApp.getRepository(UserRepository.class);

            UserRepository repository = service.dataRepository;
            long draftId = drafts.id;
            drafts.id = null;
            Single<ResponseBody> request = repository.api.addMeasure(DatabaseRepository.toJsonBody(drafts));
            Scheduler io = Schedulers.io();
            // ActionHandler and DraftDeleteObserver both get the id value read before it was
            // cleared.
            Single<Boolean> mapped = request.subscribeOn(io).map(new ActionHandler(repository, draftId, 0));
            Boolean fallback = Boolean.FALSE;
            Objects.requireNonNull(fallback, "item is null");
            // Any error in the request or the mapping becomes FALSE, so the observer receives a
            // result instead of an error.
            mapped.onErrorReturnItem(fallback)
                .subscribeOn(io)
                .observeOn(AndroidSchedulers.from(Looper.myLooper()))
                .subscribe(new DraftDeleteObserver(id));
        }
    }

    /**
     * Refreshes the resident notification's views from the scan state and re-posts it. It
     * reschedules itself every 2000 ms until onDestroy removes it, even while no notification
     * exists.
     */
    private class StatusUpdater implements Runnable {

        @Override
        public final void run() {
            if (remoteViews != null && notification != null) {
                remoteViews.setTextViewText(R.id.tv_satellite_count, String.format("%d", satelliteCount));
                remoteViews.setTextColor(R.id.tv_satellite_count, MeasureFormatter.satelliteColor(YFSService.this, satelliteCount));
                remoteViews.setTextViewText(R.id.tv_accuracy, MeasureFormatter.format("%1.1f", accuracy, " 米"));
                remoteViews.setTextColor(R.id.tv_accuracy, MeasureFormatter.accuracyColor(YFSService.this, accuracy));
                remoteViews.setTextViewText(R.id.tv_point_count, String.format("%d", trackLive.getValue().size()));
                // Uses R.color.good once the track has any points and gray when it has none.
                remoteViews.setTextColor(R.id.tv_point_count, ContextCompat.getColor(YFSService.this, (trackLive.getValue().size() > 0) ? R.color.good : R.color.gray));

                // Exactly one icon shows: running without pause shows iv_running, paused shows
                // iv_pause, and neither shows iv_stop.
                remoteViews.setViewVisibility(R.id.iv_running, (running && !paused) ? View.VISIBLE : View.GONE);
                remoteViews.setViewVisibility(R.id.iv_pause, paused ? View.VISIBLE : View.GONE);
                remoteViews.setViewVisibility(R.id.iv_stop, (running || paused) ? View.GONE : View.VISIBLE);
                notificationManager.notify(101010101, notification);
            }

            mainHandler.postDelayed(this, 2000);
        }
    }

    @Override
    public final void onRefresh() {

    }
}
