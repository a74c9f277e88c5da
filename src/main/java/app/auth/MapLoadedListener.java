/*
 * Runs once the AMap has loaded, with kind deciding how target, declared as MapActivity2, is cast.
 * Kind 0 treats it as MapActivity and loads nearby records. Any other kind treats it as
 * TestResultActivity, draws its record's outline and moves the camera to fit what drawRecord
 * returns.
 */
package app.auth;

import com.amap.api.maps.AMap;
import app.device.MeasureOverlays;
import app.map.MapActivity2;
import com.cyrenix.yfs.MapActivity;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.cyrenix.yfs.ui.test.TestResultActivity;

public final class MapLoadedListener implements AMap.OnMapLoadedListener {
    public final int kind;
    public final MapActivity2 target;

    public MapLoadedListener(MapActivity2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override public final void onMapLoaded() {
        switch (kind) {
            case 0:
                ((MapActivity) target).loadNearbyRecords();
                break;
            default: {
                TestResultActivity activity = (TestResultActivity) target;
                MeasureRecordEntity entity = activity.record;
                // With no record nothing is drawn and the camera is left where it is.
                if (entity != null) {
                    activity.moveCameraToFit(MeasureOverlays.drawRecord(activity.aMap, entity, true, true, 8, R.color.polygon_line, R.color.polygon_area, false));
                }
                break;
            }
        }
    }
}
