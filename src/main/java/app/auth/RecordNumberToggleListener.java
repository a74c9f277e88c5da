/*
 * Saves the show-record-number switch state to the default MMKV store under
 * setting_show_record_number, then reloads nearby records so the map reflects the new setting.
 */
package app.auth;

import android.widget.CompoundButton;

import com.cyrenix.yfs.MapActivity;
import com.tencent.mmkv.MMKV;

public final class RecordNumberToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final MapActivity mapActivity;

    public RecordNumberToggleListener(MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MMKV.defaultMMKV().encode("setting_show_record_number", isChecked);
        mapActivity.loadNearbyRecords();
    }
}
