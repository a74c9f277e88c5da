/*
 * Observes five HomeFragment value streams, chosen by kind: Bluetooth status, two satellite
 * counts, the latest location and an area. Kind 0 writes the fragment's isConnected flag. Kinds 1
 * and 3, and the accuracy kinds of HomeStateObserver, read that flag to decide whether the phone's
 * figures or the connected device's figures fill the shared labels. Kind 2 only stores the
 * location, which the copy and navigation listeners read.
 */
package app.home.listener;

import androidx.lifecycle.Observer;

import com.amap.api.location.AMapLocation;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.ui.home.HomeFragment;

import app.bluetooth.BluetoothStatus;

import app.device.MeasureFormatter;

public final class HomeValueObserver implements Observer<Object> {

    public final HomeFragment fragment;

    public final int kind;

    public HomeValueObserver(HomeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * 蓝牙连接、卫星数、定位与面积观察者
     */
    @Override
    public final void onChanged(Object o) {
        switch (this.kind) {
            case 0:
                // isConnected is stored before the label changes. When disconnected, the label
                // shows the bluetooth_devices string and blinks; when connected, it shows a steady
                // "已连接".
                this.fragment.isConnected = ((BluetoothStatus)o).isConnected();
                if (((BluetoothStatus)o).isConnected()) {
                    this.fragment.binding.bluetoothStatus.setText("已连接");
                    this.fragment.binding.bluetoothStatus.setAnimation(null);
                } else {
                    this.fragment.binding.bluetoothStatus.setText(this.fragment.getString(R.string.bluetooth_devices));
                    this.fragment.binding.bluetoothStatus.setAnimation(MeasureFormatter.blinkAnimation());
                }
                break;

            case 1:
                // The count is shown only while disconnected, and kind 3 covers the connected
                // case, so the two counts do not overwrite each other. The inner break skips the
                // no-satellite text.
                if (!this.fragment.isConnected && this.fragment.binding != null) {
                    if (o != null) {
                        this.fragment.binding.satelliteCountText.setText(MeasureFormatter.format("%s", o, " 个"));
                        break;
                    }
                    this.fragment.binding.satelliteCountText.setText("暂无卫星信息");
                }
                break;

            case 2:

                // A null location is ignored, so the previous location stays in place.
                if ((AMapLocation)o != null) {
                    HomeFragment myThis = this.fragment;
                    myThis.currentLocation = (AMapLocation)o;
                }
                break;

            case 3:
                if (this.fragment.isConnected && this.fragment.binding != null) {
                    if (o != null) {
                        this.fragment.binding.satelliteCountText.setText(MeasureFormatter.format("%s", o, " 个"));
                        break;
                    }
                    this.fragment.binding.satelliteCountText.setText("暂无卫星信息");
                }
                break;

            default:
                // Only positive areas are shown, e.g. 120 becomes "120 平方米". Null or 0 leaves the
                // old text.
                if (o != null && (Integer)o > 0) {
                    if (this.fragment.binding != null) {
                        this.fragment.binding.areaText.setText(o + " 平方米");
                    }
                }
                break;
        }
    }
}
