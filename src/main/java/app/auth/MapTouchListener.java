/*
 * On any touch of the MapActivity map, calls onCameraStopped and hides the map overview panel if
 * it is visible, so the panel goes away as soon as the user interacts with the map.
 */
package app.auth;

import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.cyrenix.yfs.MapActivity;

public final class MapTouchListener implements AMap.OnMapTouchListener {
    public final MapActivity activity;

    public MapTouchListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override public final void onTouch(MotionEvent motionEvent) {
        activity.onCameraStopped();
        if (activity.binding.llMapOverview.getVisibility() == View.VISIBLE) {
            activity.binding.llMapOverview.setVisibility(View.GONE);
        }
    }
}
