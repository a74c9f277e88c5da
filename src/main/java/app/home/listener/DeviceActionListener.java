/*
 * Handles two unrelated clicks, chosen by kind. Kind 0 pastes a comma pair from the clipboard into
 * two EditTexts of a HomeFragment. Any other kind handles a tap on a scanned Bluetooth device row.
 * An already connected item only shows a toast. A device whose address matches the stored device
 * id is connected directly through the scanner activity's service. Any other device is first bound
 * on the server through an Rx chain that runs on the io scheduler and delivers to
 * DeviceConnectConsumer on the main thread.
 */
package app.home.listener;

import android.bluetooth.BluetoothDevice;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.ui.devices.ScannerActivity;
import com.cyrenix.yfs.ui.home.HomeFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.util.StringUtils;

import app.auth.SessionPrefs;

import v2.DatabaseRepository;
import v2.UserFlowMapper;
import v2.UserRepository;

import app.callback.PayResultHandler;
import app.callback.ResponseHandler;

import app.scanner.callback.ScannerCallback;
import app.scanner.callback.DeviceConnectConsumer;

import app.scanner.DeviceViewHolder;

import app.bluetooth.DeviceConnectionState;

import app.map.BaseActivity;

/**
 * 剪贴板坐标粘贴及设备条目点击监听
 */
public final class DeviceActionListener implements View.OnClickListener {

    /**
     * 0 selects the clipboard paste, and every other value selects the device-row branch. This
     * decides how host, first and second are cast.
     */
    public final int kind;

    /**
     * A HomeFragment for kind 0, otherwise a DeviceViewHolder. The cast in onClick is unchecked,
     * so a mismatch throws ClassCastException.
     */
    public final Object host;

    /**
     * The EditText that receives the first coordinate for kind 0, otherwise a
     * DeviceConnectionState.
     */
    public final Object first;

    /**
     * The EditText that receives the second coordinate for kind 0, otherwise a BluetoothDevice,
     * which may be null.
     */
    public final Object second;

    public DeviceActionListener(Object host, Object first, Object second, int kind) {
        this.kind = kind;
        this.host = host;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View v) {

        if (kind == 0){

            ClipboardManager myThis = (ClipboardManager) ((HomeFragment) host).requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Only the first clip item is read. An empty clipboard or a non-text item leaves both
            // fields unchanged.
            if (myThis.hasPrimaryClip() && myThis.getPrimaryClip().getItemCount() > 0) {
                ClipData clipText = myThis.getPrimaryClip();
                CharSequence text = clipText.getItemAt(0).getText();
                if (text != null) {
                    String coordinate = text.toString();
                    final String[] coords = coordinate.split(",");
                    // Exactly two parts are required. "116.4,39.9" fills both fields, while
                    // "116.4" or "1,2,3" changes nothing. The parts are neither trimmed nor parsed
                    // here.
                    if (coords.length == 2) {
                        ((EditText) first).setText(coords[0]);
                        ((EditText) second).setText(coords[1]);
                    }
                }
            }

        } else {
            DeviceViewHolder holder = (DeviceViewHolder) host;
            DeviceConnectionState item = (DeviceConnectionState) first;
            BluetoothDevice device = (BluetoothDevice) second;
            // 状态 2 表示设备已连接
            if (2 == item.connectionState) {
                Toast.makeText(holder.itemView.getContext(), "设备已连接", Toast.LENGTH_LONG).show();
            } else {
                String address = SessionPrefs.getDeviceId();
                // The stored id is compared with the device's address. A null device never
                // matches, so it goes to the binding path below.
                if (StringUtils.isNotEmpty(address)) {
                    // 已绑定的设备直接连接
                    if (address.equals(device == null ? null : device.getAddress())) {
                        DeviceViewHolder.Callback callback = holder.callback;
                        if (callback != null) {
                            // The callback is cast to ScannerCallback, and its activity owns the
                            // service used to connect.
                            BaseActivity baseActivity = ((ScannerCallback) callback).activity;
                            // A connect failure is told; the method still logs and returns without
                            // binding.
                            try {
                                baseActivity.getService().service.connectDevice(device);
                            } catch (Exception e) {
                                Toast.makeText(baseActivity, "连接设备失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // This log runs whether or not a callback exists. The return keeps a known
                        // device out of the binding path.
                        Log.w(holder.tag, "连接设备");
                        return;
                    }
                }
                // 未绑定的设备先向服务端绑定
                DeviceViewHolder.Callback callback = holder.callback;
                if (callback != null) {
                    ScannerCallback scannerCallback = (ScannerCallback) callback;
                    // The row is disabled and a loading view is shown before the request is sent.
                    // Nothing in this method enables the row again or hides the loading view.
                    v.setEnabled(false);
                    scannerCallback.activity.showLoading();
                    ScannerActivity activity = scannerCallback.activity;
                    UserRepository repository = YFSApp.getRepository(UserRepository.class);
                    String deviceAddress = device == null ? null : device.getAddress();
                    DatabaseRepository.JsonParams builder = DatabaseRepository.newJsonParams();
                    builder.put(deviceAddress, "deviceId");
                    Single request = repository.api.bindDevice(builder.build());
                    // The response passes through UserFlowMapper and ResponseHandler.
                    // onErrorReturn turns any error into a value from PayResultHandler, so the
                    // subscriber receives a value instead of an error. The subscription is not
                    // kept, so it cannot be disposed from here.
                    request.flatMap(new UserFlowMapper(repository, 6)).map(new ResponseHandler(14)).onErrorReturn(new PayResultHandler(8))
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DeviceConnectConsumer(activity, device));
                }
                // This log runs even when no callback is attached and no request was sent.
                Log.w(holder.tag, "绑定设备");
            }
        }
    }
}
