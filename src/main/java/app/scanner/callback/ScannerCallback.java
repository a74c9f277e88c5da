/*
 * Links device list rows to the scanner page by keeping a reference to ScannerActivity.
 */
package app.scanner.callback;

import com.cyrenix.yfs.ui.devices.ScannerActivity;

import app.scanner.DeviceViewHolder;

/**
 * 设备列表行点击的去处：扫描页
 */
public final class ScannerCallback implements DeviceViewHolder.Callback {
    public final ScannerActivity activity;

    public ScannerCallback(ScannerActivity activity) {
        this.activity = activity;
    }
}
