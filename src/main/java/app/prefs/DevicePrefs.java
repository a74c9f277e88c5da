package app.prefs;

import app.auth.SessionPrefs;

/**
 * 账号绑定的测量设备
 */
public final class DevicePrefs {

    /** 绑定设备的蓝牙地址（登录或绑定后随用户保存） */
    public static String getBoundAddress() {
        return SessionPrefs.getDeviceId();
    }
}
