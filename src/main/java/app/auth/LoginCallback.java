/*
 * Handles the login result on the login screen. Success closes the loading dialog, stores the user
 * id plus the access token, refresh token and device id in SessionPrefs, opens the main activity
 * and finishes the login activity. Failure closes the dialog, reports the error and re-enables the
 * login button. The Disposable from onSubscribe is not kept, so the request cannot be disposed
 * from here.
 */
package app.auth;

import android.content.Intent;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.cyrenix.yfs.LoginActivity;
import com.cyrenix.yfs.MainActivity;
import com.cyrenix.yfs.data.db.entity.UserEntity;

import app.device.MeasureFormatter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

public final class LoginCallback implements SingleObserver<Object> {

    public final LoginActivity activity;
    public final Button button;
    public LoginCallback(LoginActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    /**
     * 重写方法初始化入口
     *
     * @param d the Disposable instance whose upstream source supports disposal
     */
    @Override
    public final void onSubscribe(final Disposable d) {

    }

    /**
     * 重写方法：请求成功
     *
     * @param o : UserEntity
     */
    @Override
    public final void onSuccess(final Object o) {
        UserEntity t = (UserEntity) o;
        try {
            // Closing the dialog is guarded, so an exception there cannot stop the session from
            // being saved or the main screen from opening.
            activity.getLoadingDialog().close();
        } catch (Exception ignored) {
        }
        Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
        // The session values are written before startActivity, so they are already stored when the
        // main activity is launched.
        SessionPrefs.setUserId(t.userId);
        SessionPrefs.setAccessToken(t.accessToken);
        SessionPrefs.setRefreshToken(t.refreshToken);
        SessionPrefs.setDeviceId(t.deviceId);

        // 跳转到首页
        activity.startActivity(new Intent(activity, MainActivity.class));
        // finish removes the login screen, so Back from the main screen does not return to it.
        activity.finish();
    }

    /**
     * 重写方法：请求失败
     *
     * @param e the exception
     */
    @Override
    public final void onError(final Throwable e) {
        activity.getLoadingDialog().close();
        Toast.makeText(activity, "登录失败，请重试!", Toast.LENGTH_SHORT).show();
        Log.w("LoginActivity", "" + e.getMessage(), e);
        System.out.println(e);
        // Re-enables the login button so the user can retry.
        MeasureFormatter.enableButton(activity, button);
    }

}
