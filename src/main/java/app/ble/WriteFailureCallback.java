/*
 * Logs a failed command-frame write at error level, with its kind, the GATT status and the frame
 * formatted as bytes. It only logs; it makes no retry.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import bits.ByteUtils;
import no.nordicsemi.android.ble.callback.FailCallback;

/**
 * 命令帧写入失败：kind 0 为时间段请求，2 为补发记录请求
 */
public final class WriteFailureCallback implements FailCallback {
    public final int kind;
    public final byte[] frame;

    public WriteFailureCallback(int kind, byte[] frame) {
        this.kind = kind;
        this.frame = frame;
    }

    @Override
    public void onRequestFailed(BluetoothDevice device, int status) {
        Log.e("YFS-BLE", "发送失败[" + kind + "] " + status + "：" + ByteUtils.format(frame));
    }
}
