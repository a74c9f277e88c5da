package com.cyrenix.yfs.service;

import a0.r_2;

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

import androidx.lifecycle.t_2;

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

import g5.v_2;
import g5.w_2;

import h5.b_2;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import n7.d0_2;

import u5.e_2;
import u5.f_2;
import u5.h_2;
import u5.i_2;

import w5.d_2;

/**
 * 程序运行后台服务
 */
public class YFSService extends BleScanService {
    public static final int DEFAULT_INDEX = 0;

    public UserRepository dataRepository;

    public NotificationManager notificationManager = null;
    public r_2 notificationBuilder = null;
    public Notification notification = null;
    public RemoteViews remoteViews = null;

    public final t_2<Boolean> runningState = new t_2<>(true);

    public CountDownTimer pollTimer = null;
    public CountDownTimer draftSyncTimer = null;

    public boolean running = false;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final StatusUpdater statusUpdater = new StatusUpdater();

    @Override
    public final void setRunning(boolean running) {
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
        if (Build.VERSION.SDK_INT >= 23) {
            int result = 0;
            for (int index = 0; index < permissions.length; index++) {
                String permission = permissions[index];
                result = b0.a_2.a(application, permission);
                if (result != 0) {
                    Log.w("i", permission + " => " + result);
                    break;
                }
            }
            if (result != 0) {
                proceed = true;
            }
        } else {
            proceed = true;
        }
        if (!proceed) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            startForeground(101010101, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        else
            startForeground(101010101, buildNotification());

        Log.w("YFSService", "服务创建成功：" + getClass().getName());

        if (pollTimer == null) {
            pollTimer = new KeepAliveTimer(this);
        }
        pollTimer.start();

        mainHandler.post(statusUpdater);
    }

    /**
     * 服务停止时调用
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }

        mainHandler.removeCallbacks(statusUpdater);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        super.onBind(intent);
        return new LocalBinder();
    }

    public final class LocalBinder extends MeasureBinder<YFSService> {

        public LocalBinder() {
            super(YFSService.this);
        }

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
            synchronized (service) {
                if (record != null) {
                    this.service.measureRecord = record;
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

            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            r_2 builder = new r_2(this, "YFSService");
            builder.l.icon = R.drawable.img;
            if (remoteViews == null) {
                remoteViews = new RemoteViews(getPackageName(), R.layout.notification_service);
            }
            Notification builtNotification = builder.l;
            builtNotification.contentView = remoteViews;
            int flags = Notification.FLAG_ONGOING_EVENT | builtNotification.flags;
            builder.g = pendingIntent;
            builder.j = "YFSService";
            builder.h = false;
            // 通知栏不允许手动清除
            builtNotification.flags = ~Notification.FLAG_AUTO_CANCEL & flags;
            notificationBuilder = builder;
        }

        if (notification == null) {
            notification = notificationBuilder.a();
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
        e_2 source = v_2.c(SessionPrefs.getSession());
        UserFlowMapper mapper = new UserFlowMapper(repository, 0);
        new f_2<>(source, mapper)
            .h(d6.a_2.b)
            .e(f5.c.a(Looper.myLooper()))
            .a(new w_2() {
                @Override
                public void a(Object value) {
                    List drafts = (List) value;
                    if (drafts != null && drafts.size() > 0 && draftSyncTimer == null) {
                        int count = drafts.size();
                        draftSyncTimer = new DraftSyncTimer(YFSService.this, 3000L * count, count, drafts);
                        draftSyncTimer.start();
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onSubscribe(b_2 d) {
                }
            });
    }

    public static void saveDraft(YFSService service, DraftRecordEntity drafts) {
        if (drafts != null) {
            long id = drafts.id;

            // 保存草稿
            if (service.dataRepository == null)
                service.dataRepository = YFSApp.getRepository(UserRepository.class);

            UserRepository repository = service.dataRepository;
            long draftId = drafts.id;
            drafts.id = null;
            v_2<d0_2> request = repository.api.addMeasure(DatabaseRepository.toJsonBody(drafts));
            d_2 io = d6.a_2.b;
            i_2 subscribed = request.h(io);
            ActionHandler mapper = new ActionHandler(repository, draftId, 0);
            f_2 mapped = new f_2<>(subscribed, mapper);
            Boolean fallback = Boolean.FALSE;
            Objects.requireNonNull(fallback, "item is null");
            new h_2<>(mapped, null, fallback)
                .h(io)
                .e(f5.c.a(Looper.myLooper()))
                .a(new DraftDeleteObserver(id));
        }
    }

    private class StatusUpdater implements Runnable {

        @Override
        public final void run() {
            if (remoteViews != null && notification != null) {
                remoteViews.setTextViewText(R.id.tv_satellite_count, String.format("%d", satelliteCount));
                remoteViews.setTextColor(R.id.tv_satellite_count, MeasureFormatter.satelliteColor(YFSService.this, satelliteCount));
                remoteViews.setTextViewText(R.id.tv_accuracy, MeasureFormatter.format("%1.1f", accuracy, " 米"));
                remoteViews.setTextColor(R.id.tv_accuracy, MeasureFormatter.accuracyColor(YFSService.this, accuracy));
                remoteViews.setTextViewText(R.id.tv_point_count, String.format("%d", trackLive.m().size()));
                remoteViews.setTextColor(R.id.tv_point_count, b0.a_2.b(YFSService.this, (trackLive.m().size() > 0) ? R.color.good : R.color.gray));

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
