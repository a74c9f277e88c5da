/*
 * Receives GNSS status events for a LocationTracker and turns each satellite update into a count
 * posted through setSatelliteCount; first-fix and stop events are only logged.
 * LocationTracker.startLocating registers it when the legacy GpsStatus listener cannot be added.
 */
package app.ble;

import android.location.GnssStatus;
import android.util.Log;

public final class GnssCallback extends GnssStatus.Callback {
    public final LocationTracker owner;

    public GnssCallback(LocationTracker locationTracker) {
        super();
        owner = locationTracker;
    }

    @Override
    public final void onFirstFix(int i) {
        super.onFirstFix(i);
        String t = LocationTracker.TAG2;
        StringBuilder sb = new StringBuilder("GnssStatus: ");
        sb.append(i);
        Log.w(t, sb.toString());
    }

    @Override
    public final void onSatelliteStatusChanged(GnssStatus gnssStatus) {
        super.onSatelliteStatusChanged(gnssStatus);
        MeasureViewModel measureViewModel = owner;
        int i = 0;
        // Counts satellites used in the fix plus every constellation-5 satellite. For example, 10
        // satellites with 6 used in the fix and 3 of the other 4 of type 5 give 9. An empty status
        // gives 0.
        if (gnssStatus.getSatelliteCount() > 0) {
            i = 0;
            for (int i2 = 0; i2 < gnssStatus.getSatelliteCount(); i2++) {
                int constellationType = gnssStatus.getConstellationType(i2);
                // 5 为北斗星座，未参与定位也计入
                if (gnssStatus.usedInFix(i2) || 5 == constellationType) {
                    i++;
                }
            }
        }
        measureViewModel.setSatelliteCount(i);
    }

    @Override
    public final void onStarted() {
        super.onStarted();
    }

    @Override
    public final void onStopped() {
        super.onStopped();
        Log.w(LocationTracker.TAG2, "GnssStatus: stopped");
    }
}
