/*
 * Observes the request that sends a password-reset verification code. Success shows a toast and
 * starts the activity's code countdown; failure shows an error and re-enables the send button.
 */
package app.auth;

import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.cyrenix.yfs.ForgotPwdActivity;

import app.device.MeasureFormatter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import okhttp3.ResponseBody;

public final class ForgotPwdSendCallback implements SingleObserver<Object> {

    public final ForgotPwdActivity activity;
    public final Button           btnValidCode;
    public ForgotPwdSendCallback(ForgotPwdActivity activity, Button btnValidCode) {
        this.activity = activity;
        this.btnValidCode = btnValidCode;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        Log.w("ForgotPwdActivity", "开始采用 subscribe 连接");
    }

    @Override
    public final void onSuccess(Object o) {
        // The result must be a ResponseBody; it is only logged, never read.
        ResponseBody t = (ResponseBody) o;
        Log.i("ForgotPwdActivity", t + "");
        Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
        // 开始倒计时
        activity.codeCountDown.start();
    }

    @Override
    public final void onError(final Throwable e) {
        Log.w("ForgotPwdActivity", "请求失败", e);
        Toast.makeText(activity, "验证码发送失败", Toast.LENGTH_LONG).show();
        // Only the failure path re-enables the button; on success the countdown runs instead.
        MeasureFormatter.enableButton(activity, btnValidCode);
    }
}
