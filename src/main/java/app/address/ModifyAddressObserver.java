/*
 * Handles the single String result of an address change. On success it toasts that text,
 * re-enables the button and closes the activity. On error it toasts a fixed failure message and
 * only re-enables the button, so the screen stays open.
 */
package app.address;

import android.view.View;
import android.widget.Toast;

import com.cyrenix.yfs.ui.account.modify.ModifyAddressActivity;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 修改地址的结果：提示服务器的说明，按钮恢复可点，成功后关闭界面
 */
public final class ModifyAddressObserver implements SingleObserver<String> {

    public final ModifyAddressActivity activity;
    public final View button;

    public ModifyAddressObserver(ModifyAddressActivity activity, View button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(String desc) {
        Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
        button.setEnabled(true);
        activity.finish();
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(activity, "修改地址失败", Toast.LENGTH_SHORT).show();
        button.setEnabled(true);
    }
}
