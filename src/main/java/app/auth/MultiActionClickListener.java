/*
 * Shared click listener that casts target according to kind and runs one of six actions: clearing
 * the map selection, saving a new address, starting a Bluetooth scan, cancelling a countdown,
 * submitting a voice activation code, or dismissing an AlertDialog. The address and activation
 * paths read and trim text input and show a toast when it is empty. Otherwise they call the user
 * repository asynchronously, with their controls disabled until the observer or callback receives
 * the result.
 */
package app.auth;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import app.address.ModifyAddressObserver;
import app.dialog.ActivationCallback;
import app.dialog.ActivationPresenter;
import app.dialog.CountdownHelper;
import app.device.AppConstants;
import v2.UserRepository;
import app.util.StringUtils;
import com.cyrenix.yfs.MapActivity;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.ui.account.modify.ModifyAddressActivity;
import com.cyrenix.yfs.ui.devices.ScannerActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MultiActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override public final void onClick(View v) {
        switch (kind) {
            case 0:
                MapActivity mapActivity = (MapActivity) target;
                mapActivity.clearSelection();
                break;
            case 1: {
                ModifyAddressActivity activity = (ModifyAddressActivity) target;
                // The button is disabled before validation so repeat taps cannot send a second
                // update. It is re-enabled here only when the input is empty; otherwise it is
                // handed to ModifyAddressObserver with the activity.
                v.setEnabled(false);
                Editable addressEditText = ((EditText) activity.binding.addressInput).getText();
                // Concatenating with an empty string turns the Editable into a String before
                // trimming.
                String address = (addressEditText + "").trim();
                if (StringUtils.isNotEmpty(address)) {
                    UserRepository repository = YFSApp.getRepository(UserRepository.class);
                    // Only the address argument is given, with the other two passed as null. The
                    // request runs on the io scheduler and its result is delivered on the main
                    // thread.
                    repository.updateProfile(null, null, address).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ModifyAddressObserver(activity, v));
                } else {
                    v.setEnabled(true);
                    Toast.makeText(activity, "请输入地址", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2: {
                ScannerActivity activity = (ScannerActivity) target;
                if (AppConstants.hasBluetoothPermission(activity)) {
                    activity.startScan();
                } else {
                    Toast.makeText(activity, "未获取到蓝牙权限", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 3: {
                CountdownHelper helper = (CountdownHelper) target;
                // Any exception from cancelling the timer is ignored so that the callback below
                // still runs.
                try {
                    if (helper.timer != null) {
                        helper.timer.cancel();
                    }
                } catch (Exception ignored) {
                }
                // The callback receives the helper itself and is skipped when none is set.
                if (helper.callback != null) {
                    helper.callback.onCancel(helper);
                }
                break;
            }
            case 4: {
                Editable code = ((EditText) ((ActivationPresenter) target).binding.codeInput).getText();
                String text = (code + "").trim();
                if (StringUtils.isEmpty(text)) {
                    Toast.makeText(((ActivationPresenter) target).getContext(), "请输入设备语音激活码", Toast.LENGTH_LONG).show();
                } else {
                    // The code input and all buttons are disabled, and the activate button shows
                    // an in-progress label, before the call is queued. This keeps the code from
                    // being edited or resent while the request is pending. ActivationCallback
                    // receives the presenter.
                    UserRepository repository = YFSApp.getRepository(UserRepository.class);
                    ((EditText) ((ActivationPresenter) target).binding.codeInput).setEnabled(false);
                    ((AppCompatButton) ((ActivationPresenter) target).binding.activateButton).setEnabled(false);
                    ((AppCompatButton) ((ActivationPresenter) target).binding.activateButton).setText("激活中...");
                    ((AppCompatButton) ((ActivationPresenter) target).binding.cancelButton).setEnabled(false);
                    repository.api.activateVoice(text).enqueue(new ActivationCallback((ActivationPresenter) target));
                }
                break;
            }
            // Any other kind expects target to be an androidx AlertDialog and closes it.
            default:
                ((androidx.appcompat.app.AlertDialog) target).dismiss();
                break;
        }
    }
}
