/*
 * Checks that the number typed into an input dialog is positive, saves it under the setting chosen
 * by kind, passes it to the callback, then closes the dialog. Invalid input keeps the dialog open
 * and shows a toast.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.mmkv.MMKV;

import app.dialog.DialogHelper;

/**
 * 输入框对话框的确定按钮：输入须为大于 0 的数，按 kind 存入 MMKV（0 车载边距，2 车宽，3 等宽测量宽度），
 * 交给 callback 后关闭对话框
 */
public final class InputConfirmListener implements View.OnClickListener {
    public final EditText input;
    public final Activity activity;
    public final DialogHelper.DialogConfirmListener callback;
    public final AlertDialog dialog;
    public final int kind;

    public InputConfirmListener(EditText input, Activity activity, DialogHelper.DialogConfirmListener callback,
                                AlertDialog dialog, int kind) {
        this.input = input;
        this.activity = activity;
        this.callback = callback;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        float value;
        try {
            // Surrounding spaces are ignored, so " 2.5 " is read as 2.5.
            value = Float.parseFloat(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Empty or non-numeric text becomes 0, so the check below rejects it.
            value = 0;
        }
        if (value <= 0) {
            Toast.makeText(activity, "请输入大于 0 的数值", Toast.LENGTH_SHORT).show();
            return;
        }
        // Kinds other than 0, 2 and 3, such as the 1 used by the slope dialog, save nothing.
        switch (kind) {
            case 0:
                MMKV.defaultMMKV().encode("GpsBleAreaOffset", (double) value);
                break;
            case 2:
                MMKV.defaultMMKV().encode("car_width", (double) value);
                break;
            case 3:
                MMKV.defaultMMKV().encode("et_width", (double) value);
                break;
        }
        // The callback runs before dismissal, while the dialog is still showing.
        callback.onConfirm(dialog, value);
        dialog.dismiss();
    }
}
