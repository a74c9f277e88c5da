/*
 * Base LifecycleService that holds the track state: points collected while tracking, lastPoint,
 * accuracy and satellite count, each mirrored in a MutableLiveData. startTracking and stopTracking
 * reset the points, while subclasses feed in fixes that append points and call saveRecord.
 * saveRecord computes the current record's area while the screen is off and, once the start and
 * end points are close enough, finishes the measurement, fills in the record and announces the
 * result. A registered receiver tracks screen state for that check, and speak delivers messages
 * either by voice or by toast.
 */
package app.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.MutableLiveData;

import app.geo.TrackFilter;
import com.amap.api.maps.model.LatLng;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.auth.SessionPrefs;
import app.device.AppConstants;
import app.device.MeasureFormatter;
import app.device.MeasureOverlays;
import app.geo.GeoUtils;

public abstract class MeasureViewModel extends LifecycleService {
    public static final String TAG = MeasureViewModel.class.getSimpleName();
    public double accuracy = 255.0d;
    public MutableLiveData<Double> accuracyLive = new MutableLiveData<>(Double.valueOf(this.accuracy));
    public boolean active = false;
    /**
     * Null until saveRecord completes a record, then TRUE; nothing shown here resets it.
     */
    public Boolean completed = null;
    public boolean paused = false;
    public ArrayList<LatLng> points = new ArrayList<>();
    /**
     * Every post passes the same list instance, so observers hold a list that keeps changing after
     * the post.
     */
    public MutableLiveData<List<LatLng>> pointsLive = new MutableLiveData<>(this.points);
    public LatLng lastPoint = null;
    public MutableLiveData<LatLng> pointLive = new MutableLiveData<>(null);
    public MeasureRecordEntity record;
    public final BroadcastReceiver screenReceiver = new ScreenReceiver();
    /**
     * Set to false on SCREEN_OFF and back to true only on USER_PRESENT, so a screen that is on but
     * still locked still counts as off.
     */
    public boolean screenOn = true;
    public int satelliteCount = 0;
    public MutableLiveData<Integer> satelliteLive = new MutableLiveData<>(Integer.valueOf(this.satelliteCount));
    public boolean tracking = false;

    private final class ScreenReceiver extends BroadcastReceiver {
        ScreenReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                MeasureViewModel.this.screenOn = false;
            } else if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
                MeasureViewModel.this.screenOn = true;
            }
        }
    }

    /**
     * Runs only when the screen is off, a record exists, there are more than 3 points and the
     * record type is 1, 8 or 3. Type 1 adds the offset times the path length to the simplified
     * track's area. Type 8 subtracts a margin of a quarter of the path length. Type 3 does the
     * same after dividing the area by the cosine of the slope. Negative results are clamped to 0.
     * When isTooClose reports that the loop has closed, tracking stops and the record is filled in
     * and completed.
     */
    public final void saveRecord(ArrayList<LatLng> arrayList) {
        if (!this.screenOn && this.record != null && arrayList.size() > 3
                && (this.record.type.intValue() == 1 || this.record.type.intValue() == 8 || this.record.type.intValue() == 3)) {
            double pathLength = GeoUtils.pathLength(arrayList);
            List boundary;
            double area;
            if (this.record.type.intValue() == 2) {
                float areaOffset = this.record.areaOffset;
                ArrayList filtered = GeoUtils.removeNearbyPoints(arrayList);
                boundary = filtered;
                ArrayList hull = GeoUtils.concaveHull(GeoUtils.offsetAllPoints(filtered, areaOffset), 35.0d);
                if (hull.size() > 2) {
                    double hullArea = Math.abs(MeasureOverlays.calculateArea(hull));
                    double offset = areaOffset;
                    area = hullArea - (offset > 0.0d ? MeasureOverlays.toPixels(Math.pow(offset, 2.0d) * 3.141592653589793d) : 0.0d);
                } else {
                    area = 0.0d;
                }
            } else if (this.record.type.intValue() == 1) {
                float areaOffset = this.record.areaOffset;
                boundary = TrackFilter.simplify(arrayList);
                float abs = Math.abs(MeasureOverlays.calculateArea(boundary));
                // For example, an offset of 2 and a path of 100 add toPixels(200) to the absolute
                // polygon area.
                area = MeasureOverlays.toPixels(areaOffset * pathLength) + abs;
            } else {
                double pixels;
                float margin;
                if (this.record.type.intValue() == 8) {
                    boundary = TrackFilter.simplify(arrayList);
                    pixels = MeasureOverlays.calculateArea(boundary);
                    // For example, a path of 400 gives a margin of toPixels(100), subtracted from
                    // the polygon area below.
                    margin = MeasureOverlays.toPixels(0.25d * pathLength);
                } else {
                    if (this.record.type.intValue() != 3) {
                        speak("请联系管理员");
                        return;
                    }
                    // The slope is in degrees. Dividing by the cosine enlarges the area; for
                    // example, a slope of 30 gives a factor of about 1.15.
                    float slope = this.record.slope;
                    boundary = TrackFilter.simplify(arrayList);
                    pixels = (float) (MeasureOverlays.calculateArea(boundary) / Math.abs(Math.cos(Math.toRadians(slope))));
                    margin = MeasureOverlays.toPixels(0.25d * pathLength);
                }
                area = pixels - margin;
            }
            if (area < 0.0d) {
                area = 0.0d;
            }
            if (MeasureOverlays.isTooClose(arrayList.get(0), arrayList.get(arrayList.size() - 1), area)) {
                // stopTracking runs first and stamps endTime; girth and area use the values
                // already computed above.
                stopTracking();
                if (boundary != null) {
                    this.record.addAllLL(boundary);
                }
                this.record.girth = (float) pathLength;
                float areaValue = (float) area;
                this.record.area = areaValue;
                if (this.record.type.intValue() == 1) {
                    this.record.distance = this.record.areaOffset;
                }
                this.record.areaUnit = "亩";
                // Total price is the per-mu price from session prefs times the area; for example,
                // 50 × 2.5 gives 125.
                this.record.totalPrice = SessionPrefs.getPrice() * areaValue;
                this.record.unitPrice = SessionPrefs.getPrice();
                this.record.unitPriceUnit = "元/亩";
                this.record.userId = SessionPrefs.getUserId();
                this.record.duration = AppConstants.calculateDuration(this.record);
                speak("测量完成");
                speak("测量结果：" + MeasureFormatter.format("%1.2f", this.record.area, this.record.areaUnit));
                this.completed = Boolean.TRUE;
            }
        }
    }

    /**
     * True when the last recorded point lies within 3 m of lastPoint. Any exception, such as
     * indexing an empty points list at -1, also counts as stationary.
     */
    public final synchronized boolean isStationary() {
        boolean z;
        try {
            z = GeoUtils.pathLength(Arrays.asList(new LatLng[]{this.points.get(this.points.size() - 1), this.lastPoint})) < 3.0d;
        } catch (Exception e) {
            return true;
        }
        return z;
    }

    /**
     * Posts only on an actual change, so observers are not woken by repeated equal counts.
     */
    public final void setSatelliteCount(int i) {
        if (this.satelliteCount != i) {
            this.satelliteCount = i;
            this.satelliteLive.postValue(Integer.valueOf(i));
        }
    }

    /**
     * When calls are enabled in session prefs the text goes to AppConstants.speak; otherwise it is
     * logged and shown as a short toast, duration 0 being LENGTH_SHORT.
     */
    public final void speak(CharSequence charSequence) {
        boolean isCallEnabled = SessionPrefs.isCallEnabled();
        String str = TAG;
        StringBuilder sb = new StringBuilder("[");
        sb.append(isCallEnabled);
        sb.append("] speak: ");
        sb.append(charSequence);
        Log.i(str, sb.toString());
        if (isCallEnabled) {
            AppConstants.speak(this, charSequence + "");
            return;
        }
        Log.w(TAG, charSequence + "");
        Toast.makeText(this, charSequence, 0).show();
    }

    /**
     * Seeds the new track with lastPoint when one is known, so the track starts at the current
     * position.
     */
    public synchronized void startTracking() {
        this.tracking = true;
        setTracking(true);
        this.points.clear();
        if (this.lastPoint != null) {
            this.points.add(this.lastPoint);
        }
        this.pointsLive.postValue(this.points);
    }

    /**
     * Also clears paused, so a later startTracking begins unpaused, and stamps endTime on any
     * current record.
     */
    public synchronized void stopTracking() {
        this.tracking = false;
        this.paused = false;
        setTracking(false);
        this.points.clear();
        this.pointsLive.postValue(this.points);
        if (this.record != null) {
            this.record.endTime = new Date();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        // Both actions feed screenOn, which gates saveRecord.
        registerReceiver(this.screenReceiver, intentFilter);
    }

    /**
     * Hook that receives each new tracking flag; it does nothing here, and subclasses override it.
     */
    public void setTracking(boolean z) {
    }
}
