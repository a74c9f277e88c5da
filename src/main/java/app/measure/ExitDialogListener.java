/*
 * Click handler for a measuring screen's exit dialog, where one class serves two buttons and the
 * kind given at construction picks the action. Kind 0 closes the activity. Any other kind cancels
 * the dialog, calls resumeMeasure(true), and, when the action button exists, restores its
 * measuring style and marks both the activity and its view model as measuring.
 */
package app.measure;

import android.content.DialogInterface;
import android.widget.Button;

import app.device.MeasureFormatter;

public final class ExitDialogListener implements DialogInterface.OnClickListener
{
    public final int kind;
    public final BaseMeasureActivity activity;

    /**
     * Instantiates a new Exit dialog listener.
     *
     * @param activity the activity
     * @param kind     which action this instance performs
     */
    public ExitDialogListener(final BaseMeasureActivity activity, final int kind)
    {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int value)
    {
        // Kind is fixed per instance, so each dialog button needs its own listener object.
        switch (kind) {
            case 0:
                activity.finish();
                return;
            default:
                BaseMeasureActivity activity = this.activity;
                dialogInterface.cancel();
                activity.resumeMeasure(true);
                Button actionButton = activity.btnAction;
                if (actionButton != null) {
                    activity.measuring = true;
                    MeasureFormatter.setMeasuringStyle(activity, actionButton);
                    activity.measuring = true;
                    activity.viewModel.setMeasuring(true);
                }
                return;
        }
    }
}
