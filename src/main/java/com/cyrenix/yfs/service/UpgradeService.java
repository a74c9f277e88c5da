/*
 * Runs an APK download as a started service and reports it in notification 10. onStartCommand
 * makes sure the target file exists in the external cache and shows a notification built on a
 * RemoteViews layout. It then runs AppTaskFunction with the URL and file on the IO scheduler and
 * observes the result on the main thread. On success that same notification becomes a
 * tap-to-install entry that opens the file through a FileProvider URI. On error its status text
 * reports the failure, and in both cases the service stops itself. updateProgress rewrites the
 * notification's status text and bar from downloadedBytes and contentLength.
 */
package com.cyrenix.yfs.service;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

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

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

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
    /**
     * Divisor in updateProgress, so it has to hold the positive total size before the first
     * progress call.
     */
    public long contentLength = 0;
    public long downloadedBytes = 0;
    public Notification notification;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips all work, and the default start mode from Service is still returned.
        if (intent != null) {
            intent.getStringExtra("appName");
            downloadUrl = intent.getStringExtra("downUri");

            // The name is fixed, so every download targets the same cache file.
            File apkFile = new File(getExternalCacheDir().getAbsoluteFile() + "/yfs-last.apk");

            if (!apkFile.exists()) {
                // Creates the file ahead of the download; a failure here is only printed.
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

            // While downloading, a tap on the notification brings up MainActivity, reusing it when
            // it is already on top.
            pi = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE);

            // Notification channels exist only from Android O; the builder below uses this same
            // channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("yfs-upgrade", "测亩仪-更新", NotificationManager.IMPORTANCE_HIGH);
                mChannel.enableLights(true);
                mChannel.setShowBadge(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
            }

            // 此处新建通知
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "yfs-upgrade");
            builder.setSmallIcon(R.drawable.img); // 设置下载过程中 ， 状态栏的图标
            builder.setTicker("开始下载中");
            builder.setContentText("开始下载中...");
            builder.setContentTitle("测亩仪-更新"); // 设置标题
            builder.setContentIntent(pi);
            builder.setContent(remoteViews); // 通知视图
            builder.setChannelId("yfs-upgrade");

            notification = builder.build();
            // Every later update posts with id 10, so it replaces this notification instead of
            // adding a new one.
            m.notify(10, notification); // 显示通知

            /* 下载完毕后变换通知形式 */
            Single<String> source = Single.just(downloadUrl);
            // The map runs on an IO thread through subscribeOn. The observer runs on the main
            // thread, where the views and notification are changed.
            AppTaskFunction downloadFunction = new AppTaskFunction(5, this, apkFile);
            source.map(downloadFunction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object path) {
                        // A content URI is needed to hand an app-private file to the installer;
                        // the authority must match the app's FileProvider.
                        Uri uri = FileProvider.getUriForFile(UpgradeService.this, getPackageName() + ".fileprovider", apkFile);

                        String type = "*/*";
                        String sub = apkFile.getName().substring(apkFile.getName().lastIndexOf(".") + 1, apkFile.getName().length());
                        if (sub.equals("apk")) {
                            type = "application/vnd.android.package-archive";
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Lets the installer read the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, type);

                        // Replaces the MainActivity intent, so a tap on the finished notification
                        // opens the installer.
                        pi = PendingIntent.getActivity(UpgradeService.this, DEFAULT_CODE, intent, PendingIntent.FLAG_IMMUTABLE);

                        notification.contentIntent = pi;
                        // Auto-cancel removes the notification once it is tapped.
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        remoteViews.setTextViewText(R.id.tv_status, "下载成功，点击安装");

                        m.notify(10, notification);
                        stopService(mainIntent);
                        stopSelf();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.w("UpgradeService", "下载文件完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reports the failure on the same notification; its tap intent still opens
                        // MainActivity.
                        remoteViews.setTextViewText(R.id.tv_status, "下载失败");
                        m.notify(10, notification);
                        stopSelf();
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
        // The ratio is rounded to two decimals and then truncated. 1000 of 3000 bytes gives
        // "0.33", which times 100 is 33, and 512 of 2048 gives 25. The value is kept as text
        // because it is both shown and parsed back to an int for the bar.
        String temp = "" + (int) (Float.parseFloat(df.format(downloadedBytes * 1.0 / (contentLength * 1.0))) * 100.0F);

        // Stays null until onStartCommand has built the views, so earlier calls only log.
        if (remoteViews != null) {
            remoteViews.setTextViewText(R.id.tv_status, String.format(YFSApp.instance.getString(R.string.app_name) + " - 更新已下载：%s %%", temp));
            remoteViews.setProgressBar(R.id.pb_status, 100, Integer.parseInt(temp), false);
            m.notify(10, notification);
        }
        Log.i("UpgradeService", "下载进度: " + temp);
    }
}
