/*
 * Checks that the download-complete broadcast acts only on the download id kept in the app's
 * default shared preferences. Two downloads are queued, and the second overwrites the stored id.
 * Completing the older one must do nothing. Completing the stored one shows a failure toast while
 * its request is not successful. Once it is marked successful, the receiver starts an activity
 * with the APK MIME type and the downloaded file's URI.
 */
package com.cyrenix.yfs.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallReceiverTest {

    /**
     * Scopes the broadcast to the app's own package, then idles the main looper so the receiver
     * has run before the caller asserts.
     */
    private void completeDownload(Application app, long id) {
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName());
        done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        app.sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyTheStoredDownloadIsInstalledAndWithoutAFileItSaysItFailed() {
        Application app = RuntimeEnvironment.getApplication();
        ApkInstallReceiver.download(app, "http://127.0.0.1/yfs-2.0.9.apk");
        ApkInstallReceiver.download(app, "http://127.0.0.1/yfs-2.1.0.apk");
        // The file named package name plus "_preferences" is the default preferences file. It
        // holds the id of the 2.1.0 download. The test relies on the shadow manager giving
        // consecutive ids, so id - 1 is the 2.0.9 request.
        long id = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://127.0.0.1/yfs-2.1.0.apk", shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());
        // The older request is marked successful, so only the id check can explain why nothing
        // happens for it.
        shadowOf(shadowOf(manager).getRequest(id - 1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Drops activity starts queued earlier, so the null checks below see only what the
        // broadcasts start.
        shadowOf(app).clearNextStartedActivities();

        completeDownload(app, id - 1);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());

        // The stored request still has its initial status, which is not successful, so the
        // receiver takes the failure path.
        completeDownload(app, id);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        completeDownload(app, id);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(manager.getUriForDownloadedFile(id), install.getData());
    }
}
