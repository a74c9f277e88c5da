/*
 * Dispatches view clicks to one of several screen actions, picked by the kind given at
 * construction and applied to target. Each kind casts target to its own type, so a mismatched pair
 * throws ClassCastException on the first click. Kinds 0 to 6 have their own cases, and any other
 * value toggles a record entity's checked flag.
 */
package app.map;

import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.amap.api.location.AMapLocation;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.RecordEntity;
import com.cyrenix.yfs.ui.ClearCacheActivity;
import com.cyrenix.yfs.ui.account.modify.ModifyAddressActivity;
import com.cyrenix.yfs.ui.devices.DeviceInfoActivity;
import com.cyrenix.yfs.ui.devices.ScannerActivity;
import com.cyrenix.yfs.ui.devices.UnbindCodeDialog;
import com.cyrenix.yfs.ui.devices.UnbindObserver;

import app.dialog.ActivationPresenter;
import app.dialog.CountdownHelper;
import app.dialog.DialogHelper;

import io.reactivex.rxjava3.core.Single;

import app.callback.PayResultHandler;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import no.nordicsemi.android.ble.n;

import app.util.StringUtils;

import app.device.FileUtils;


import v2.UserRepository;
import v2.UserSessionMapper;

/**
 * 统一点击事件分发器
 *
 */
public final class ClickHandler implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                ClearCacheActivity activity = (ClearCacheActivity) target;
                // The internal cache is always removed, the external one only when the storage
                // state equals "mounted", the value of Environment.MEDIA_MOUNTED.
                FileUtils.deleteDir(activity.getCacheDir());
                if (Environment.getExternalStorageState().equals("mounted")) {
                    FileUtils.deleteDir(activity.getExternalCacheDir());
                }
                ((TextView) activity.binding.cacheSizeText).setText("0B");
                break;
            }
            case 1: {
                ModifyAddressActivity activity = (ModifyAddressActivity) target;
                AMapLocation location = activity.location;
                // With no location yet, the click leaves the address input untouched.
                if (location != null) {
                    ((EditText) activity.binding.addressInput).setText(location.getAddress());
                }
                break;
            }
            case 2: {
                DeviceInfoActivity activity = (DeviceInfoActivity) target;
                // The button is disabled before recording starts, so further clicks cannot repeat
                // it; nothing here enables it again.
                v.setEnabled(false);
                activity.dataViewModel.getServiceConnection().startRecording();
                activity.dataViewModel.getServiceConnection().service.getBleManager().connectionState.observe(activity, new n(9, activity));
                break;
            }
            case 3:
                ((ScannerActivity) target).scanOrConnectNew();
                break;
            case 4: {
                CountdownHelper dialog = (CountdownHelper) target;
                try {
                    // The countdown is cancelled first so it cannot fire after the confirm; an
                    // exception from cancel is swallowed so the listener is still called.
                    CountDownTimer timer = dialog.timer;
                    if (timer != null) {
                        timer.cancel();
                    }
                } catch (Exception e) {
                    // ignored
                }
                DialogHelper.DialogConfirmListener listener = dialog.listener;
                if (listener != null) {
                    // The helper itself is passed as the dialog, with 1 as the choice.
                    listener.onConfirm(dialog, 1);
                }
                break;
            }
            case 5: {
                UnbindCodeDialog dialog = (UnbindCodeDialog) target;
                // The code is trimmed before the blank check, so input of only spaces shows the
                // prompt toast instead of sending a request.
                String code = ("" + ((EditText) dialog.binding.codeInput).getText()).trim();
                if (StringUtils.isBlank(code)) {
                    Toast.makeText(dialog.getContext(), "\u8bf7\u8f93\u5165\u89e3\u7ed1\u6388\u6743\u7801", Toast.LENGTH_LONG).show();
                } else {
                    AppCompatButton button = (AppCompatButton) dialog.binding.confirmButton;
                    UserRepository repository = YFSApp.getRepository(UserRepository.class);
                    if (button != null) {
                        // The button stays disabled while the request runs and is handed to
                        // UnbindObserver along with the dialog.
                        button.setEnabled(false);
                    }
                    Single single = repository.api.unbindDevice(code);
                    UserSessionMapper firstMapper = new UserSessionMapper(repository, 4);
                    // The unbind result passes through a UserSessionMapper built with 4, a
                    // PayResultHandler built with 9, then a UserSessionMapper built with 5.
                    Single mapped = single.flatMap(firstMapper).map(new PayResultHandler(9));
                    UserSessionMapper secondMapper = new UserSessionMapper(repository, 5);
                    // The request runs on the io scheduler and results reach UnbindObserver on the
                    // Android main thread, where view updates are allowed.
                    mapped.map(secondMapper)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new UnbindObserver(dialog, button));
                }
                break;
            }
            case 6:
                ((ActivationPresenter) target).dismiss();
                break;
            default:
                ((RecordEntity) target).isChecked ^= true;
                break;
        }
    }

}
