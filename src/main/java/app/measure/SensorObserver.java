/*
 * Second LiveData observer for MeasureActivity, which also acts as the pause countdown's cancel
 * callback. Kind 0 converts an NMEA position from GPS coordinates to the map's system and creates
 * or moves the location marker and accuracy circle. Kind 1 forwards the satellite count and kind 2
 * the signal level. Any other kind rotates the marker by heading, with throttling.
 */
package app.measure;

import android.content.DialogInterface;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.YFSApp;

import net.sf.marineapi.nmea.util.Position;

import app.dialog.DialogHelper;
import app.map.BaseActivity;

public final class SensorObserver implements Observer
    ,
        DialogHelper.DialogCallback
{
    public final int kind;
    public final MeasureActivity activity;

    /**
     * Instantiates a new sensor observer.
     *
     * @param activity the activity
     * @param kind     which event this instance handles
     */
    public SensorObserver(final MeasureActivity activity, int kind)
    {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Observe changes of the service data and update UI
     *
     * @param eventString the changed value
     */
    @Override
    public final void onChanged(final Object eventString)
    {
        switch (kind) {
            case 0:
                MeasureActivity activity = this.activity;
                Position position = (Position)eventString;
                if (position == null) {
                    return;
                }

                LatLng rawLatLng = new LatLng(position.getLatitude(), position.getLongitude());

                // The conversion and the currentLatLng update happen even when there is no map, so
                // getCurrentLatLng has the converted point before the map exists.
                CoordinateConverter converter = new CoordinateConverter(YFSApp.instance);
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(rawLatLng);
                LatLng correctLatLng = converter.convert();
                activity.currentLatLng = correctLatLng;
                if (activity.aMap == null || correctLatLng == null) {
                    return;
                }

                if (activity.locationMarker2 == null) {
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(correctLatLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point))
                            .anchor(0.5f, 0.5f)
                            .infoWindowEnable(false);
                    activity.locationMarker2 = activity.aMap.addMarker(markerOptions);
                } else {
                    activity.locationMarker2.setPosition(correctLatLng);
                }

                // The circle is only moved here. MeasureEventObserver creates it once an accuracy
                // value arrives.
                if (activity.accuracyCircle2 != null) {
                    activity.accuracyCircle2.setCenter(correctLatLng);
                }
                return;
            case 1:
                BaseActivity activity1 = this.activity;
                Integer num = (Integer)eventString;

                if (num == null)
                    return;

                activity1.updateSatelliteCount(num);
                return;
            case 2:
                activity = this.activity;
                num = (Integer)eventString;
                if (num == null) {
                    return;
                }

                activity.setSignalLevel(num);
                return;
            default:
                activity = this.activity;
                Double angle = (Double) eventString;
                Log.w(MeasureActivity.TAG4, "磁力北角度：" + angle);
                long currentTime = System.currentTimeMillis();
                // Rotation is limited to one update per 600 ms, counted from the last applied
                // rotation rather than the last reading.
                if (angle == null || currentTime - activity.lastRotationTime < 600) {
                    return;
                }

                // Brings the angle into -180..180. For example, 370 gives 10 and 200 gives -160.
                // Java's % keeps the sign, so -200 gives 160.
                Double normalized = angle % 360.0;

                if (normalized > 180.0)
                    normalized -= 360.0;
                else if (normalized < -180.0)
                    normalized += 360.0;

                // Changes under 3 degrees are dropped without resetting the throttle; for example,
                // 10.0 followed by 12.5 is skipped. A NaN angle fails this comparison and is
                // stored as 0.
                if (Math.abs(activity.displayAngle - normalized) < 3.0) {
                    return;
                }

                activity.displayAngle = Double.isNaN(normalized) ? 0.0 : normalized;

                Log.w(MeasureActivity.TAG4, "图片显示角度：" + activity.displayAngle);
                // The marker turns by 360 minus the heading. For example, a heading of 90 gives
                // 270.
                double rotationAngle = 360.0 - activity.displayAngle;

                if (activity.locationMarker2 != null) {
                    activity.locationMarker2.setRotateAngle((float) rotationAngle);
                }

                activity.lastRotationTime = System.currentTimeMillis();
                return;
        }
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface)
    {
        // Clearing the flag and the count lets maybeShowPauseDialog fire again. resumeMeasure can
        // still refuse if the service is not stationary.
        activity.pauseDialogShown = false;
        activity.pauseCount = 0;
        activity.resumeMeasure();
        dialogInterface.cancel();
    }
}
