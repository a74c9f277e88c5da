/*
 * Switches the session to another user when a dialog button is clicked. It logs and stores the
 * chosen user id, and sets the access token, refresh token and device id to empty so the old
 * user's credentials are not reused. It then stops the activity's service and relaunches the
 * package's launch activity in a new, cleared task before finishing this activity.
 */
package account;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import app.auth.SessionPrefs;

import com.cyrenix.yfs.ui.account.ChangeAccountActivity;

public final class ChangeAccountClickListener implements DialogInterface.OnClickListener {
    public final ChangeAccountActivity activity;
    public final long userId;

    public ChangeAccountClickListener(ChangeAccountActivity activity, long userId) {
        this.activity = activity;
        this.userId = userId;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ChangeAccountActivity activity = this.activity;
        long userId = this.userId;
        Log.w("ChangeAccountActivity", "切换当前用户为：" + userId);
        SessionPrefs.setUserId(userId);
        SessionPrefs.setAccessToken("");
        SessionPrefs.setRefreshToken("");
        SessionPrefs.setDeviceId("");
        // Any exception from stopping the service is ignored, so the restart still happens.
        try {
            activity.stopService();
        } catch (Exception e) {
            // ignored
        }
        // 重启应用
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
