/*
 * Dialog button handler that closes a measuring screen while keeping its track points. The
 * captured points go into the activity's record only if the record exists, has no points yet, and
 * the list is not empty, so a record that already has points is not filled twice. It then calls
 * onMeasureStart, resets the action button to the not-measuring state, and finishes the activity.
 */
package app.measure;

import android.content.DialogInterface;
import android.widget.Button;

import com.cyrenix.yfs.data.db.entity.RecordEntity;

import java.util.ArrayList;
import java.util.List;

import app.util.CollectionUtils;

/**
 * The Class SaveTrackListener.
 */
public final class SaveTrackListener implements DialogInterface.OnClickListener
{
    /**
     * The Activity.
     */
    public final BaseMeasureActivity activity;
    /**
     * The Lat lngs.
     */
    public final List latLngs;

    /**
     * Instantiates a new save track listener.
     *
     * @param activity the activity
     * @param latLngs  the track points
     */
    public SaveTrackListener(final BaseMeasureActivity activity, final ArrayList latLngs)
    {
        this.activity = activity;
        this.latLngs = latLngs;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int value)
    {
        BaseMeasureActivity activity = this.activity;
        List latLngs = this.latLngs;
        RecordEntity record = activity.record;
        if (record != null && CollectionUtils.isEmpty(record.getAllLatLng()) && !CollectionUtils.isEmpty(latLngs)) {
            activity.record.addAllLL(latLngs);
        }

        activity.onMeasureStart();

        // The button reset is skipped when the activity has no action button.
        Button actionButton = activity.btnAction;
        if (actionButton != null) {
            activity.measuring = false;
            activity.resetButton(actionButton, true);
        }

        activity.finish();
    }
}
