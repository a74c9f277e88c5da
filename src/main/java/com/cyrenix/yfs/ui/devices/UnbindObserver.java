/*
 * Receives the result of an unbind request made from an UnbindCodeDialog. On success it tears down
 * the bound device and closes the device screen; on failure it lets the user try again.
 */
package com.cyrenix.yfs.ui.devices;

import android.view.View;
import android.widget.Toast;

import app.auth.SessionPrefs;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 解绑的结果：成功后忘掉并断开设备、关闭设备页，失败时按钮恢复可点
 */
public final class UnbindObserver implements SingleObserver<Object> {
    public final UnbindCodeDialog dialog;
    public final View button;

    public UnbindObserver(UnbindCodeDialog dialog, View button) {
        this.dialog = dialog;
        this.button = button;
    }

    /**
     * The subscription is not kept, so nothing here can cancel the request.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(Object result) {
        Toast.makeText(dialog.activity, "设备解绑成功", Toast.LENGTH_SHORT).show();
        // The dialog closes before the device is cleared and disconnected. Finishing comes last,
        // so the device page closes only after the link has been dropped.
        dialog.dismiss();
        // 不再自动连接这台设备
        SessionPrefs.setDeviceId("");
        dialog.activity.getService().service.disconnectDevice();
        dialog.activity.finish();
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(dialog.activity, "设备解绑失败", Toast.LENGTH_SHORT).show();
        // A null button is allowed and is skipped.
        if (button != null) {
            button.setEnabled(true);
        }
    }
}
