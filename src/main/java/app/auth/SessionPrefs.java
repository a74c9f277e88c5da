/*
 * Static accessors over the default MMKV instance for the logged-in session, a per-user sync time
 * and a few settings. Every call looks up MMKV.defaultMMKV(), so MMKV has to be initialised before
 * any accessor runs. Getters fall back to fixed defaults when a key is missing.
 */
package app.auth;

import com.tencent.mmkv.MMKV;

/**
 * 会话与偏好存储（基于 MMKV）。
 */
public final class SessionPrefs {

    //#region ========== 鉴权 / 会话 ==========
    public static long getUserId() {
        // Returns 0 when no user id has been stored, which is MMKV's decodeLong default.
        return MMKV.defaultMMKV().decodeLong("current_user_id");
    }

    public static void setUserId(Long userId) {
        // userId is a boxed Long that is unboxed for encode, so passing null throws a
        // NullPointerException.
        MMKV.defaultMMKV().encode("current_user_id", userId);
    }

    public static void setAccessToken(String accessToken) {
        MMKV.defaultMMKV().encode("current_token", accessToken);
    }

    public static void setRefreshToken(String refreshToken) {
        MMKV.defaultMMKV().encode("current_refresh_token", refreshToken);
    }

    public static String getDeviceId() {
        // Returns null when no device id has been stored.
        return MMKV.defaultMMKV().decodeString("current_device_id");
    }

    public static void setDeviceId(String deviceId) {
        MMKV.defaultMMKV().encode("current_device_id", deviceId);
    }
    //#endregion

    //#region ========== 全量记录同步 ==========
    public static void setLoadAllRecordTime(long time) {
        // The key ends with the current user id, so each user keeps a separate time. For example,
        // user 42 writes load_all_record_time_42, and with no stored user the suffix is 0.
        MMKV.defaultMMKV().encode("load_all_record_time_" + getUserId(), time);
    }
    //#endregion

    //#region ========== 设置项 ==========
    public static boolean isYfsServiceDone() {
        // When a key is absent, the service flag defaults to false, calling to true, price to 100
        // and getMuValue to 667.
        return MMKV.defaultMMKV().decodeBool("yfs_service_done", false);
    }

    public static boolean isCallEnabled() {
        return MMKV.defaultMMKV().decodeBool("setting_call", true);
    }

    public static float getPrice() {
        return MMKV.defaultMMKV().decodeFloat("options_price", 100f);
    }

    public static float getMuValue() {
        return MMKV.defaultMMKV().decodeFloat("options_mu_value", 667f);
    }
    //#endregion
}
