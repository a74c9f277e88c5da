/*
 * Adapts the BLE library's FailCallback so that any failed request, whatever its device or status,
 * ends in reportSendFailure.
 */
package listener;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.callback.FailCallback;

/**
 * 向设备写入命令帧失败
 */
public interface SendFailureListener extends FailCallback {
    void reportSendFailure();

    @Override
    default void onRequestFailed(BluetoothDevice device, int status) {
        reportSendFailure();
    }
}
