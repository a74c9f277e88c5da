/*
 * Reacts to each non-null RSSI value for the service's target device. It speaks one warning when
 * the signal turns weak and stores the value on the target device. It then reposts that device to
 * observers. Separately, it drops the service's connect request once that request finishes.
 */
package app.ble;

import app.device.GpsLogReader;
import app.bluetooth.DeviceConnectionState;
import no.nordicsemi.android.ble.callback.AfterCallback;
import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.Observer;

public final class BatteryLevelListener implements GpsLogReader.GpsListener, Observer, AfterCallback {
    public final BleScanService viewModel;

    public BatteryLevelListener(BleScanService service) {
        this.viewModel = service;
    }

    @Override
    public final void onChanged(Object o) {
        BleScanService service = viewModel;
        Integer rssi = (Integer) o;
        if (rssi != null) {
            // RSSI mapped onto a 0-100 scale; below 20 the signal counts as weak
            if ((int) ((rssi.intValue() + 127.0F) * 100.0F / 127.0F) < 20) {
                // The flag keeps the warning to one utterance per weak spell.
                if (!service.weakSignalWarned) {
                    service.weakSignalWarned = true;
                    service.speak("\u84dd\u7259\u8bbe\u5907\u4fe1\u53f7\u5f31");
                }
            } else {
                // Clearing the flag on recovery lets the next weak spell warn again.
                service.weakSignalWarned = false;
            }
            DeviceConnectionState device = service.targetDevice;
            // Without a target device the value is only used for the warning and is not posted.
            if (device != null) {
                device.rssi = rssi;
                service.connectedDeviceLive.postValue(service.targetDevice);
            }
        }
    }

    /**
     * 连接请求结束（成功或失败）后不再持有它，disconnectDevice 才会断开已建立的连接
     */
    @Override
    public final void onRequestFinished(BluetoothDevice device) {
        viewModel.connectRequest = null;
    }
}
