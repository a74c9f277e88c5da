/*
 * Handles the confirm button of angle-screen dialogs, with the constructor's mode picking the
 * action. Mode 0 stores an entered slope on the screen and its record and displays it. Any other
 * mode stamps the end time, runs the end-of-measurement confirmation, restyles the action button,
 * stops the service and speaks a prompt.
 */
package app.measure;

import android.content.DialogInterface;
import android.widget.TextView;

import com.cyrenix.yfs.ui.test.TestAngleActivity;

import java.util.Date;

import app.device.MeasureFormatter;
import app.dialog.DialogHelper;

public final class AngleDialogConfirmListener implements DialogHelper.DialogConfirmListener {

    public final int mode;
    public final TestAngleActivity activity;

    public AngleDialogConfirmListener(TestAngleActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onConfirm(DialogInterface dialog, Number value) {
        switch (mode) {
            case 0:
                TestAngleActivity activity = this.activity;
                // A null value leaves the slope untouched; a non-null value must be a Float, or
                // the cast throws ClassCastException.
                if (value != null) {
                    activity.slope = ((Float) value).floatValue();
                    // Keeps the record's slope in step with the screen's field.
                    activity.measureRecord.slope = activity.slope;
                    TextView tv = activity.slopeText;
                    // The text view is optional, and a missing one only skips the display update.
                    if (tv != null)
                        tv.setText(MeasureFormatter.format(Float.valueOf(activity.slope), "%1.1f°"));
                }
                break;
            default:
                TestAngleActivity activity1 = this.activity;
                // Stamps the end time before the end-of-measurement confirmation runs.
                activity1.measureRecord.endTime = new Date();
                activity1.confirmEndMeasure(null);
                MeasureFormatter.setFinishedStyle(activity1, activity1.btnAction);
                activity1.stopService();
                activity1.speak("结束测量");
                break;
        }
    }
}
