package com.cyrenix.yfs.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallReceiverTest {

    private void completeDownload(Application app, long id) {
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName());
        done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        app.sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStoredDownloadWithoutAFileSaysItFailed() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putLong(DownloadManager.EXTRA_DOWNLOAD_ID, 7L).commit();

        completeDownload(app, 3L);
        assertNull(ShadowToast.getLatestToast());

        completeDownload(app, 7L);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }
}
