/*
 * Starts LoginActivity from the given activity, which stays on the back stack.
 */
package app.device;

import android.app.Activity;
import android.content.Intent;

import com.cyrenix.yfs.LoginActivity;

/**
 * 页面跳转
 */
public final class AppUtils {

    public static void navigateToLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
