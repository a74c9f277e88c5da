/*
 * Receives the result of the password-reset request on the forgot-password screen. A string result
 * is logged, a success toast is shown and the login screen is opened. An error shows a failure
 * toast and re-enables the submit button so the user can try again.
 */
package app.auth;

import android.content.Intent;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.cyrenix.yfs.ForgotPwdActivity;
import com.cyrenix.yfs.LoginActivity;

import app.device.MeasureFormatter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

public final class ResetPasswordCallback implements SingleObserver<Object> {

    public final ForgotPwdActivity activity;
    public final Button button;
    public ResetPasswordCallback(ForgotPwdActivity activity, Button button) {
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
     * 重写方法：修改成功
     *
     * @param o the value
     */
    @Override
    public final void onSuccess(final Object o) {
        // The success value must be a String; it is only logged.
        String t = (String) o;
        Log.w("ForgotPwdActivity", "" + t);
        Toast.makeText(activity, "修改成功，请登录", Toast.LENGTH_SHORT).show();
        // The forgot-password activity is not finished, so it stays on the back stack beneath the
        // login screen.
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * 重写方法：修改失败
     *
     * @param e the exception
     */
    @Override
    public final void onError(final Throwable e) {
        Toast.makeText(activity, "重置密码失败", Toast.LENGTH_SHORT).show();
        MeasureFormatter.enableButton(activity, button);
    }

}
