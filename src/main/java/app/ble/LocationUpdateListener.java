/*
 * Connects the AMap client to LocationTracker. Each successful fix clears errorCode, becomes
 * lastLocation, is saved to MMKV as the last coordinate, is posted to locationLiveData and is
 * passed to handleLocation. A failed fix only records its error code, which makes the next
 * startLocating restart the client; a null fix is ignored.
 */
package app.ble;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.tencent.mmkv.MMKV;

public final class LocationUpdateListener implements AMapLocationListener {
    public final LocationTracker owner;

    public LocationUpdateListener(LocationTracker locationTracker) {
        owner = locationTracker;
    }

    @Override
    public final void onLocationChanged(AMapLocation aMapLocation) {
        LocationTracker locationTracker = owner;

        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            if (aMapLocation != null) {
                locationTracker.errorCode = aMapLocation.getErrorCode();
                StringBuilder sb = new StringBuilder("定位失败：");
                sb.append(aMapLocation.getErrorCode());
                sb.append(" => ");
                sb.append(aMapLocation.getErrorInfo());
                Log.w(LocationTracker.TAG2, sb.toString());
            }
            return;
        }
        locationTracker.errorCode = 0;
        locationTracker.lastLocation = aMapLocation;
        LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        try {
            // Saving is best effort: any exception is swallowed so that the fix still reaches
            // observers and handleLocation.
            MMKV.defaultMMKV().encode("last_lat_lng", latLng);
        } catch (Exception unused) {
        }
        locationTracker.locationLiveData.postValue(locationTracker.lastLocation);
        locationTracker.handleLocation(aMapLocation);
    }
}
