package com.cyrenix.yfs.service;

import a0.r_2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import app.auth.AppTaskFunction;

import com.cyrenix.yfs.MainActivity;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.YFSApp;

import f5.c;

import g5.v_2;
import g5.w_2;

import h5.b_2;

import u5.e_2;
import u5.f_2;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 下载APK文件的后台服务，将在通知栏显示进度，点击按钮安装APK。
 */
public class UpgradeService extends Service {
    public static final int DEFAULT_CODE = 0;
    public NotificationManager m; // 通知管理
    public RemoteViews remoteViews; // 自定义通知视图
    public Intent mainIntent;
    public PendingIntent pi;
    public String downloadUrl; // APP下载路径
    public long totalBytes = 0;
    public long downloadedBytes = 0;
    public Notification notification;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            intent.getStringExtra("appName");
            downloadUrl = intent.getStringExtra("downUri");

            File apkFile = new File(getExternalCacheDir().getAbsoluteFile() + "/yfs-last.apk");

            if (!apkFile.exists()) {
                try {
                    apkFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            m = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // 更新UI
            remoteViews = new RemoteViews(getPackageName(), R.layout.notification_download);

            mainIntent = new Intent(this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            pi = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("yfs-upgrade", "测亩仪-更新", NotificationManager.IMPORTANCE_HIGH);
                mChannel.enableLights(true);
                mChannel.setShowBadge(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
            }

            // 此处新建通知
            r_2 builder = new r_2(this, "yfs-upgrade");
            builder.l.icon = R.drawable.img; // 设置下载过程中 ， 状态栏的图标
            builder.l.tickerText = r_2.b("开始下载中");
            builder.f = r_2.b("开始下载中...");
            builder.e = r_2.b("测亩仪-更新"); // 设置标题
            builder.g = pi;
            builder.l.contentView = remoteViews; // 通知视图
            builder.j = "yfs-upgrade";

            notification = builder.a();
            m.notify(10, notification); // 显示通知

            /* 下载完毕后变换通知形式 */
            e_2 source = v_2.c(downloadUrl);
            AppTaskFunction downloadFunction = new AppTaskFunction(5, this, apkFile);
            new f_2<>(source, downloadFunction)
                .h(d6.a_2.b)
                .e(c.b())
                .a(new w_2() {
                    @Override
                    public void a(Object path) {
                        Uri uri = Uri.fromFile(apkFile);

                        String type = "*/*";
                        String sub = apkFile.getName().substring(apkFile.getName().lastIndexOf(".") + 1, apkFile.getName().length());
                        if (sub.equals("apk")) {
                            type = "application/vnd.android.package-archive";
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(uri, type);

                        pi = PendingIntent.getActivity(UpgradeService.this, DEFAULT_CODE, intent, PendingIntent.FLAG_IMMUTABLE);

                        notification.contentIntent = pi;
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        remoteViews.setTextViewText(R.id.tv_status, "下载成功，点击安装");

                        m.notify(10, notification);
                        stopService(mainIntent);
                    }

                    @Override
                    public void onSubscribe(b_2 d) {
                        Log.w("UpgradeService", "下载文件完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 更新进度条
     *
     * @param currentBytes 当前总共下载的字节数
     */
    public final void updateProgress(long currentBytes) {
        downloadedBytes = currentBytes;

        DecimalFormat df = new DecimalFormat("0.00");
        String temp = "" + (int) (Float.parseFloat(df.format(downloadedBytes * 1.0 / (totalBytes * 1.0))) * 100.0F);

        if (remoteViews != null) {
            remoteViews.setTextViewText(R.id.tv_status, String.format(YFSApp.instance.getString(R.string.app_name) + " - 更新已下载：%s %%", temp));
            remoteViews.setProgressBar(R.id.pb_status, 100, Integer.parseInt(temp), false);
            m.notify(10, notification);
        }
        Log.i("UpgradeService", "下载进度: " + temp);
    }
}
