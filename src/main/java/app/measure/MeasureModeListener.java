/*
 * Reacts to the map-or-GPS radio choice on two measuring screens: mode 0 drives the length screen
 * and any other mode drives the point screen. Each recognised choice speaks a prompt and switches
 * the screen between picking points by moving the map and picking them by walking with the phone.
 */
package app.measure;

import android.widget.RadioGroup;

import com.cyrenix.yfs.R;
import com.cyrenix.yfs.ui.test.TestLengthActivity;
import com.cyrenix.yfs.ui.test.TestPointActivity;

public final class MeasureModeListener implements RadioGroup.OnCheckedChangeListener {

    public final int mode;
    public final BaseMeasureActivity activity;

    public MeasureModeListener(BaseMeasureActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int id) {
        // The cast must match the mode: a mode 0 listener attached to a screen that isn't a length
        // screen throws ClassCastException.
        switch (mode) {
            case 0:
                TestLengthActivity activity = (TestLengthActivity)this.activity;
                // The length screen's marked points are cleared on every change, even for an id
                // that matches neither button.
                activity.markedPoints.clear();
                // An id other than the two radio buttons leaves the mode unchanged.
                if (id == R.id.rb_map) {
                    activity.speak("地图选点，移动地图采点");
                    activity.setMapMode(true);
                } else if (id == R.id.rb_gps) {
                    activity.speak("卫星选点，拿着手机移动采点");
                    activity.setMapMode(false);
                }
                break;
            default:
                TestPointActivity activity2 = (TestPointActivity)this.activity;
                if (id == R.id.rb_map) {
                    activity2.speak("地图选点，移动地图采点");
                    activity2.setMarkMode(true);
                } else if (id == R.id.rb_gps) {
                    activity2.speak("卫星选点，拿着手机移动采点");
                    activity2.setMarkMode(false);
                }
                break;
        }
    }
}
