/*
 * Downloads an APK with the system DownloadManager and installs it once that exact download
 * completes. download() enqueues the request and stores the returned id in SharedPreferences.
 * onReceive() reads the id back and acts only on a completion broadcast that carries the same id.
 */
package com.cyrenix.yfs.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

public class ApkInstallReceiver extends BroadcastReceiver {
    /**
     * 用系统下载管理器下载新版本，并保存下载文件id，下载完成时只安装这个id的文件
     */
    public static void download(Context context, String link) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link));
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "yfs-last.apk");
        long id = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // onReceive opens this same file name and key, so the two must stay in step.
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Overwrites any earlier id, so only the newest download is ever installed.
        sp.edit().putLong(DownloadManager.EXTRA_DOWNLOAD_ID, id).apply();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // 接收DownloadManager下载完成的广播
        String action = intent.getAction();
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // 获取下载到本地的文件ID
            long extraDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // 验证下载的文件
            if (extraDownloadId > 0) {
                // 安装apk
                // 这是保存上次下载文件id的key，只有判断最新下载的id是上次保存的id才做安装处理
                SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
                // The default of -1 can never equal the broadcast id, which must be above zero, so
                // a missing saved id installs nothing.
                long savedId = sp.getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Completions of other downloads, including an older one whose id was overwritten,
                // are ignored.
                if (savedId == extraDownloadId) {
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    // This returns null when the download did not finish successfully, which leads
                    // to the failure toast.
                    Uri uriForDownloadedFile = downloadManager.getUriForDownloadedFile(savedId);
                    if (uriForDownloadedFile != null) {
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.setDataAndType(uriForDownloadedFile, "application/vnd.android.package-archive");
                        // A receiver's context is not an activity, so the installer has to start
                        // in a new task.
                        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(installIntent);
                    } else {
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
