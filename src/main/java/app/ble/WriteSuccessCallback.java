/*
 * Logs a successful command-frame write with its kind and the frame formatted as bytes. The frame
 * logged is the one given at construction, not the Data the library reports as sent.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import bits.ByteUtils;
import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.data.Data;

/**
 * 命令帧写入成功：kind 0 为时间段请求，2 为补发记录请求
 */
public final class WriteSuccessCallback implements DataSentCallback {
    public final int kind;
    public final byte[] frame;

    public WriteSuccessCallback(int kind, byte[] frame) {
        this.kind = kind;
        this.frame = frame;
    }

    @Override
    public void onDataSent(BluetoothDevice device, Data data) {
        Log.i("YFS-BLE", "发送成功[" + kind + "]：" + ByteUtils.format(frame));
    }
}
