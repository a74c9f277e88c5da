/*
 * A dialog for entering a voice activation code on the device info screen, which also receives the
 * result of writing that code to the device. The constructor sets the layout, collects the three
 * views into Binding, and hands the activate and cancel clicks to listeners built with this
 * dialog. onResult closes the dialog on success. On failure it shows a long toast and calls
 * unlock() so the code can be entered again.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cyrenix.yfs.R;
import com.cyrenix.yfs.ui.devices.DeviceInfoActivity;

import app.auth.MultiActionClickListener;
import app.ble.measure.WriteCallback;
import app.map.ClickHandler;

/**
 * 输入设备语音激活码：服务端确认后写入设备
 */
public final class ActivationPresenter extends Dialog implements WriteCallback {
    public final DeviceInfoActivity activity;
    public final Binding binding;

    public static final class Binding {
        public final View codeInput;
        public final View activateButton;
        public final View cancelButton;

        /**
         * The views exist only after setContentView, so the constructor must create Binding after
         * that call; earlier lookups would give null fields.
         */
        Binding(Dialog dialog) {
            codeInput = dialog.findViewById(R.id.et_code);
            activateButton = dialog.findViewById(R.id.btn_activate);
            cancelButton = dialog.findViewById(R.id.btn_cancel);
        }
    }

    public ActivationPresenter(DeviceInfoActivity activity) {
        super(activity);
        this.activity = activity;
        setTitle("语音激活");
        setContentView(R.layout.dialog_voice_activation);
        binding = new Binding(this);
        // The click objects get this dialog, so they can reach activity and binding through its
        // public fields.
        binding.activateButton.setOnClickListener(new MultiActionClickListener(4, this));
        binding.cancelButton.setOnClickListener(new ClickHandler(6, this));
    }

    /** 激活失败后可重新输入 */
    public void unlock() {
        // Turns all three controls back on and puts back the plain activate label, so the user can
        // edit the code and send it again.
        binding.codeInput.setEnabled(true);
        binding.activateButton.setEnabled(true);
        ((Button) binding.activateButton).setText("激活");
        binding.cancelButton.setEnabled(true);
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            Toast.makeText(activity, "语音激活成功", Toast.LENGTH_SHORT).show();
            dismiss();
        } else {
            Toast.makeText(activity, "激活码写入设备失败", Toast.LENGTH_LONG).show();
            unlock();
        }
    }
}
