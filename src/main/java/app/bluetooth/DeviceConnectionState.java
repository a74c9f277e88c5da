/*
 * Holds one Bluetooth device for a device list. setScanResult fills in the device, address, name
 * and RSSI from a scan. setRssi derives the 0-100 signal and keeps the previous signal in
 * lastSignal.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * 扫描到的蓝牙设备及其信号和连接状态（2 表示已连接）
 */
public final class DeviceConnectionState {
    public BluetoothDevice device;
    public String name;
    public String address;
    public int rssi;
    /** 信号强度 0-100，及上一次的值 */
    public int signal;
    public int lastSignal;
    public int connectionState;
    public ScanResult scanResult;

    /**
     * Built from a device alone, name and RSSI keep their defaults until a scan result or setRssi
     * supplies them.
     */
    public DeviceConnectionState(BluetoothDevice device) {
        setDevice(device);
    }

    public DeviceConnectionState(ScanResult scanResult) {
        setScanResult(scanResult);
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
        this.address = device.getAddress();
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
        this.lastSignal = signal;
        // Maps -127..0 dBm linearly onto 0..100 with integer division. For example, -60 gives
        // 67*100/127 = 52.
        this.signal = (rssi + 127) * 100 / 127;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
        setDevice(scanResult.getDevice());
        ScanRecord record = scanResult.getScanRecord();
        // Prefers the name advertised in the scan record and falls back to the device's own name.
        this.name = record != null && record.getDeviceName() != null ? record.getDeviceName() : device.getName();
        setRssi(scanResult.getRssi());
    }

    public void setState(int state) {
        this.connectionState = state;
    }
}
