/*
 * Persists switch settings to the default MMKV store, with kind choosing the screen. Kind 0 stores
 * the remark-display setting for MapActivity and reloads nearby records. Kind 1 tells the
 * MapActivity2 switches apart by view id, stores the matching key, acquires a wake lock when light
 * mode is turned on, and announces the change. Other kinds do nothing.
 */
package app.auth;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import app.map.BaseActivity;
import app.map.MapActivity2;
import com.cyrenix.yfs.MapActivity;
import com.cyrenix.yfs.R;
import com.google.android.material.chip.Chip;
import com.tencent.mmkv.MMKV;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public SettingToggleListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override public final void onCheckedChanged(CompoundButton compoundButton, boolean v) {
        switch (kind) {
            case 0:
                MapActivity mapActivity = (MapActivity) target;
                MMKV.defaultMMKV().encode("setting_show_record_remark", v);
                mapActivity.loadNearbyRecords();
                break;
            case 1: {
                BaseActivity mapActivity2 = (MapActivity2) target;
                mapActivity2.getClass();
                // The three id checks are independent, so only the key for the switch that fired
                // is written.
                if (compoundButton.getId() == R.id.cb_setting_3d_map) {
                    MMKV.defaultMMKV().encode("setting_3d_map", v);
                }
                if (compoundButton.getId() == R.id.cb_setting_call) {
                    MMKV.defaultMMKV().encode("setting_call", v);
                }
                if (compoundButton.getId() == R.id.cb_setting_light_mode) {
                    MMKV.defaultMMKV().encode("setting_light_mode", v);
                    if (v) {
                        mapActivity2.acquireWakeLock();
                    }
                }
                // The announcement joins 开启 (on) or 关闭 (off) with the switch's label, and
                // SessionPrefs.isCallEnabled() is passed as the second argument.
                mapActivity2.speakOrToast(String.format("%s%s", v ? "开启" : "关闭", compoundButton.getText()), SessionPrefs.isCallEnabled());
                break;
            }
            default: {
                break;
            }
        }
    }
}
