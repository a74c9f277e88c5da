/*
 * RadioGroup listener whose mode, fixed at construction, picks its job. Mode 0 turns the checked
 * button of the map-type group into an AMap type and passes it with the owner's map to
 * MeasureOverlays.switchMapType. Any other mode treats the owner as a TestWidthActivity: it clears
 * the marked points, then switches between picking points by moving the map and picking them by
 * walking with GPS, speaking a prompt for each.
 */
package app.map;

import android.widget.RadioGroup;

import com.amap.api.maps.AMap;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.ui.test.TestWidthActivity;

import app.device.MeasureOverlays;

public final class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final int mode;
    public final MapActivity2 owner;

    public CheckedChangeListener(MapActivity2 owner, int index) {
        this.mode = index;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (this.mode) {
            case 0: // 地图类型
                {
                    MapActivity2 activity = owner;

                    // Any checked id other than the satellite and 42 buttons, including the normal
                    // button, selects the normal map.
                    int mapType = AMap.MAP_TYPE_NORMAL;
                    if (checkedId == R.id.rb_map_type_satellite) {
                        mapType = AMap.MAP_TYPE_SATELLITE;
                    } else if (checkedId == R.id.rb_map_type_42) {
                        mapType = 42;
                    }
                    MeasureOverlays.switchMapType(activity.aMap, mapType);

                    return;
                }
            default:
                {
                    // Modes other than 0 require the owner to be a TestWidthActivity, or this cast
                    // throws ClassCastException.
                    TestWidthActivity activity = (TestWidthActivity) this.owner;
                    // The points are cleared on every change, even one whose id matches neither
                    // button.
                    activity.markedPoints.clear();
                    if (checkedId == R.id.rb_map) {

                        activity.speak("地图选点，移动地图采点");
                        activity.setMapMarkMode(true);
                    } else if (checkedId == R.id.rb_gps) {
                        activity.speak("卫星选点，拿着手机移动采点");
                        activity.setMapMarkMode(false);
                    }
                }
        }
    }

}
