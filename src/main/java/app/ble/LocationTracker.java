/*
 * Adds positioning to the measuring service. An AMap location client delivers fixes every second
 * through LocationUpdateListener, which stores the latest one and calls handleLocation to extend
 * the measured track. Satellite counts come from the legacy GpsStatus listener, or from
 * GnssCallback when that listener cannot be registered. onCreate starts locating only once the
 * privacy-agreement flag in MMKV is set, and startLocating can be called again later to restart a
 * client that failed or stopped. The track state it updates (lastPoint, points, accuracy) belongs
 * to MeasureViewModel and is shared with that class's tracking and saving methods.
 */
package app.ble;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.LatLng;
import com.tencent.mmkv.MMKV;

import java.util.Arrays;
import java.util.Iterator;

import app.geo.GeoUtils;

public abstract class LocationTracker extends MeasureViewModel {
    public static final String TAG2 = LocationTracker.class.getSimpleName();
    public AMapLocationClient client;
    /**
     * Last error reported by the client, reset to 0 on each successful fix; a nonzero value makes
     * the next startLocating restart the client.
     */
    public int errorCode = 0;
    public final GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public final void onGpsStatusChanged(int event) {
            if (event == GpsStatus.GPS_EVENT_STARTED) {
                Log.w(TAG2, "GpsStatus: started");
            } else if (event == GpsStatus.GPS_EVENT_STOPPED) {
                Log.w(TAG2, "GpsStatus: stopped");
            } else if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                // Counts the listed satellites whether or not they are used in the fix, unlike
                // GnssCallback, which counts only used ones plus constellation 5.
                GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                int maxSatellites = gpsStatus.getMaxSatellites();
                Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
                int count = 0;
                while (iterator.hasNext() && count <= maxSatellites) {
                    count++;
                    iterator.next().getSnr();
                }
                setSatelliteCount(count);
            }
        }
    };
    public final LocationUpdateListener locationListener = new LocationUpdateListener(this);

    /** GnssStatus 回调，重复定位时注销的是同一个实例 */
    public GnssCallback gnssCallback;
    public final MutableLiveData<AMapLocation> locationLiveData = new MutableLiveData<>(null);
    public LocationManager locationManager;
    public AMapLocation lastLocation = null;

    /**
     * Accuracy is posted only when it changes, and a fix at exactly lastPoint is ignored. While
     * tracking and not paused, a point is appended if it is the first one, or in active mode if it
     * lies at least 1 m away, or in inactive mode if accuracy is at most 5 m and the step is
     * between 1 and 200 m. A rejected fix returns before lastPoint moves, so the next fix is
     * measured from the last accepted point. For example, in inactive mode with 3 m accuracy, a
     * 0.6 m step is dropped and a 12 m step is added. When not tracking, lastPoint simply follows
     * each fix.
     */
    public void handleLocation(AMapLocation aMapLocation) {

        double accuracy = aMapLocation.getAccuracy();
        if (this.accuracy != accuracy) {
            this.accuracy = accuracy;
            this.accuracyLive.postValue(Double.valueOf(accuracy));
        }
        LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        boolean skip = true;
        if (!(this.lastPoint != null && this.lastPoint.longitude == latLng.longitude && this.lastPoint.latitude == latLng.latitude)) {
            double pathLength;
            // 正在测距中，且未暂停，则记录点位数据，否则仅定位不进行测距
            if (this.tracking && !this.paused) {
                if (this.lastPoint != null) {
                    pathLength = GeoUtils.pathLength(Arrays.asList(new LatLng[]{this.lastPoint, latLng}));
                    if (!this.active && (this.accuracy > 5.0d || pathLength > 200.0d)) {
                        // 非活动模式下精度不足或两点距离过大的点位抛弃
                        Log.w(TAG, "忽略坐标：精度：" + this.accuracy + "，两点距离 -> " + pathLength + " 米");
                    } else if (!(pathLength < 1.0d)) {
                        Log.i(TAG, "两点距离：" + pathLength + "米");
                        skip = false;
                    }
                } else {
                    skip = false;
                }
                if (skip) {
                    return;
                }
                // After the point is appended, saveRecord may complete the record automatically
                // while the screen is off.
                this.points.add(latLng);
                this.pointsLive.postValue(this.points);
                this.points.size();
                saveRecord(this.points);
            }
            this.lastPoint = latLng;
            this.pointLive.postValue(this.lastPoint);
        }
    }

    /**
     * The first call builds the client with sport purpose, high-accuracy mode and a 1000 ms
     * interval. Later calls return early if the client is started and the last fix had no error;
     * otherwise they stop and restart it. Client failures are only logged and do not stop the
     * satellite-status setup below.
     */
    public final void startLocating() {
        try {
            if (this.client == null) {
                this.client = new AMapLocationClient(getBaseContext());
                AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
                aMapLocationClientOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
                aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                aMapLocationClientOption.setInterval(1000L);
                if (this.client != null) {
                    this.client.setLocationOption(aMapLocationClientOption);
                    this.client.setLocationListener(this.locationListener);
                    this.client.startLocation();
                    Log.w(TAG2, "AMap 定位初始化...");
                }
            } else {
                if (this.errorCode == 0 && this.client.isStarted()) {
                    return;
                }
                this.client.stopLocation();
                this.client.startLocation();
                Log.w(TAG2, "AMap 重新定位...");
            }
        } catch (Exception e) {
            Log.e(TAG2, e.getMessage(), e);
        }
        try {
            if (this.locationManager == null) {
                this.locationManager = (LocationManager) getSystemService("location");
            }
            // Removing the listener before adding it keeps repeated calls from registering it
            // twice.
            this.locationManager.removeGpsStatusListener(this.gpsStatusListener);
            this.locationManager.addGpsStatusListener(this.gpsStatusListener);
            Log.w(TAG2, "监听 GPS 状态 ...");
        } catch (Exception e2) {
            Log.w(TAG2, "listenerGpsStatus: " + e2.getMessage(), e2);
            try {
                // GpsStatus 监听不可用时改用 GnssStatus 回调
                if (Build.VERSION.SDK_INT >= 24) {
                    if (gnssCallback == null) {
                        gnssCallback = new GnssCallback(this);
                    }
                    if (this.locationManager == null) {
                        this.locationManager = (LocationManager) getSystemService("location");
                    }
                    this.locationManager.unregisterGnssStatusCallback(gnssCallback);
                    this.locationManager.registerGnssStatusCallback(gnssCallback);
                }
            } catch (Exception e3) {
                Log.w(TAG2, e3.getMessage(), e3);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until the user agrees to the privacy policy no client is created, and startLocating must
        // be called later.
        if (MMKV.defaultMMKV().decodeBool("is_agree_privacy_policy", false)) startLocating();
    }
}
