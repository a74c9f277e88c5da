// Stand-in for AMap's com.amap.api.location.AMapLocationClient (AMap location SDK, not served here): hands on to
// Android's LocationManager (GPS provider) and passes each fix, moved from WGS-84 to the map's GCJ-02 frame as AMap's
// client does, to its listener as an AMapLocation. Without permission the listener gets AMap's error 12.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final LocationListener gpsListener = this::onGpsLocation;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private AMapLocation lastLocation;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        try {
            // Only the GPS provider is requested here. AMap's own client also locates by network
            // in its default high-accuracy mode, so where GPS gets no fix this stub reports
            // nothing.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0, gpsListener,
                    Looper.getMainLooper());
            started = true;
        } catch (SecurityException | IllegalArgumentException e) {
            AMapLocation failed = new AMapLocation(new Location(LocationManager.GPS_PROVIDER));
            failed.errorCode = 12;
            failed.errorInfo = String.valueOf(e.getMessage());
            if (listener != null) {
                listener.onLocationChanged(failed);
            }
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(gpsListener);
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastLocation() {
        return lastLocation;
    }

    private void onGpsLocation(Location location) {
        AMapLocation fix = new AMapLocation(location);
        LatLng gcj = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(location.getLatitude(), location.getLongitude())).convert();
        fix.setLatitude(gcj.latitude);
        fix.setLongitude(gcj.longitude);
        lastLocation = fix;
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
    }
}
