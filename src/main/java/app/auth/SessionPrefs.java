package app.auth;

import com.tencent.mmkv.MMKV;

/**
 * 会话与偏好存储（基于 MMKV）。
 */
public final class SessionPrefs {

    //#region ========== 鉴权 / 会话 ==========
    public static long getUserId() {
        return MMKV.i().f("current_user_id");
    }

    public static void setUserId(Long userId) {
        MMKV.i().k(userId, "current_user_id");
    }

    public static void setAccessToken(String accessToken) {
        MMKV.i().n("current_token", accessToken);
    }

    public static void setRefreshToken(String refreshToken) {
        MMKV.i().n("current_refresh_token", refreshToken);
    }

    public static String getDeviceId() {
        return MMKV.i().h("current_device_id");
    }

    public static void setDeviceId(String deviceId) {
        MMKV.i().n("current_device_id", deviceId);
    }
    //#endregion

    //#region ========== 全量记录同步 ==========
    public static void setLoadAllRecordTime(long time) {
        MMKV.i().k(time, "load_all_record_time_" + getUserId());
    }
    //#endregion

    //#region ========== 设置项 ==========
    public static boolean isYfsServiceDone() {
        return MMKV.i().a("yfs_service_done", false);
    }

    public static boolean isCallEnabled() {
        return MMKV.i().a("setting_call", true);
    }

    public static float getPrice() {
        return MMKV.i().c("options_price", 100f);
    }

    public static float getMuValue() {
        return MMKV.i().c("options_mu_value", 667f);
    }
    //#endregion
}
