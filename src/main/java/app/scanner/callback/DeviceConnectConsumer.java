/*
 * Handles the single result of a device binding request on the scanner page. Both outcomes hide
 * the loading view first. Only a success code of 200 sets waitingForConnection and asks the
 * service to connect the device.
 */
package app.scanner.callback;

import android.bluetooth.BluetoothDevice;
import android.widget.Toast;

import com.cyrenix.yfs.ui.devices.ScannerActivity;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 绑定设备的结果（200 绑定成功，其他为失败码）：成功后连接设备
 */
public final class DeviceConnectConsumer implements SingleObserver<Object> {
    public final ScannerActivity activity;
    public final BluetoothDevice device;

    public DeviceConnectConsumer(ScannerActivity activity, BluetoothDevice device) {
        this.activity = activity;
        this.device = device;
    }

    /**
     * The Disposable is not kept, so this observer cannot cancel the request.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(Object code) {
        activity.hideLoading();
        // equals matches only an Integer 200; a Long 200 or the string "200" counts as failure and
        // is shown in the toast.
        if (Integer.valueOf(200).equals(code)) {
            Toast.makeText(activity, "设备绑定成功", Toast.LENGTH_SHORT).show();
            // The flag is set before connectDevice runs, so the page is already waiting if the
            // connection result arrives at once.
            activity.waitingForConnection = true;
            activity.getService().service.connectDevice(device);
        } else {
            Toast.makeText(activity, "设备绑定失败：" + code, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(Throwable e) {
        activity.hideLoading();
        Toast.makeText(activity, "设备绑定失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
    }
}
