/*
 * Receives each characteristic notification from a device, wrapped as PacketData.
 */
package app.callback;

import android.bluetooth.BluetoothDevice;

import app.packet.PacketData;

/**
 * 特征值通知（设备 → 应用）
 */
public interface DataChangedCallback {
    void onDataChanged(BluetoothDevice device, PacketData data);
}
