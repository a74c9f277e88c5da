/*
 * Callback for data received from a device, delivered as PacketData.
 */
package app.callback;

import android.bluetooth.BluetoothDevice;

import app.packet.PacketData;

public interface DataReceivedCallback {
    void onDataReceived(BluetoothDevice device, PacketData data);
}
