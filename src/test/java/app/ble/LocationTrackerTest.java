package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.cyrenix.yfs.StandIns;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

    /** The tracker's own part of the app's location service. */
    public static class Tracker extends LocationTracker {
    }

    @Test
    public void aGpsFixReachesTheTrackerInTheMapsFrame() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MMKV.defaultMMKV().encode("is_agree_privacy_policy", true);
        LocationTracker tracker = Robolectric.setupService(Tracker.class);

        Location fix = StandIns.gpsFix(30.0, 114.0, 3f);
        fix.setSpeed(1.5f);
        fix.setTime(1700000000000L);
        StandIns.feed(fix);
        shadowOf(Looper.getMainLooper()).idle();

        AMapLocation location = tracker.locationLiveData.getValue();
        assertEquals(3f, location.getAccuracy(), 0f);
        assertEquals(1.5f, location.getSpeed(), 0f);
        assertEquals(1700000000000L, location.getTime());
        LatLng onMap = new LatLng(location.getLatitude(), location.getLongitude());
        // GPS (WGS-84) is moved into the map's GCJ-02 frame, a few hundred metres in China.
        float shift = AMapUtils.calculateLineDistance(new LatLng(30.0, 114.0), onMap);
        assertTrue("shift " + shift, shift > 100 && shift < 1000);
        assertEquals(onMap, tracker.lastPoint);
        assertEquals(3.0, tracker.accuracy, 0);
    }
}
