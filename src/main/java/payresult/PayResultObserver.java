/*
 * Ends a single-result reactive chain by showing exactly one message on the pay entry page,
 * whether the chain succeeds or fails.
 */
package payresult;

import com.cyrenix.yfs.wxapi.WXPayEntryActivity;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 支付成功后提交结果、刷新用户信息，结束时在支付结果页显示结果。
 * 收到的是最后一次刷新 Token 的结果：false 表示登录已过期。
 */
public final class PayResultObserver implements SingleObserver<Object> {
    public final WXPayEntryActivity activity;

    public PayResultObserver(WXPayEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(Object refreshed) {
        // Only Boolean.TRUE counts as refreshed; null or any other value shows the expired-login
        // text.
        activity.showMessage(Boolean.TRUE.equals(refreshed) ? "支付结果已提交，会员信息已更新" : "登录已过期，请重新登录");
    }

    @Override
    public void onError(Throwable e) {
        // The error's own text is appended, so an exception without a message shows as null.
        activity.showMessage("支付结果提交失败：" + e.getMessage());
    }
}
