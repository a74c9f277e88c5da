/*
 * Dialog where the user enters an unbind code on the device info screen. Clicks on its confirm
 * button go to a ClickHandler of kind 5 that holds this dialog. activity is public so that
 * UnbindObserver can show toasts, disconnect the device and finish the screen through it.
 */
package com.cyrenix.yfs.ui.devices;

import android.app.Dialog;
import android.view.View;

import com.cyrenix.yfs.R;

import app.map.ClickHandler;

/**
 * 输入解绑授权码解除设备绑定
 */
public final class UnbindCodeDialog extends Dialog {
    public final DeviceInfoActivity activity;
    public final Binding binding;

    public static final class Binding {
        public final View codeInput;
        public final View confirmButton;

        Binding(Dialog dialog) {
            codeInput = dialog.findViewById(R.id.et_code);
            confirmButton = dialog.findViewById(R.id.btn_confirm);
        }
    }

    public UnbindCodeDialog(DeviceInfoActivity activity) {
        super(activity);
        this.activity = activity;
        setTitle("解除绑定");
        setContentView(R.layout.dialog_unbind_code);
        // This is built after setContentView because findViewById only finds et_code and
        // btn_confirm once the layout is set. Built earlier, both fields would be null.
        binding = new Binding(this);
        binding.confirmButton.setOnClickListener(new ClickHandler(5, this));
    }
}
