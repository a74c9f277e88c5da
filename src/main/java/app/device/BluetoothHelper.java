/*
 * Shows a short toast, through the application instance, saying Bluetooth is unavailable until its
 * permission is granted.
 */
package app.device;

import android.widget.Toast;

import com.cyrenix.yfs.YFSApp;

/**
 * 蓝牙提示
 */
public final class BluetoothHelper {

    /** 蓝牙权限被拒绝时提示 */
    public static void showBluetoothUnavailable() {
        Toast.makeText(YFSApp.instance, "蓝牙不可用，请允许蓝牙权限后重试", Toast.LENGTH_SHORT).show();
    }
}
