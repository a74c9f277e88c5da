/*
 * Handles the cancel button of dialogs on the angle-measurement screen. The mode given at
 * construction picks the action: mode 0 closes the dialog and finishes the screen, and any other
 * mode clears the warning state and resumes measuring.
 */
package app.measure;

import android.content.DialogInterface;

import com.cyrenix.yfs.ui.test.TestAngleActivity;

import app.dialog.DialogHelper;

public final class AngleDialogCancelListener implements DialogHelper.DialogCallback {

    /**
     * Picks the branch in onCancel: 0 finishes the screen and every other value resumes measuring.
     */
    public final int mode;
    public final TestAngleActivity activity;

    public AngleDialogCancelListener(TestAngleActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (mode) {
            case 0:
                BaseMeasureActivity activity = this.activity;
                dialog.cancel();
                activity.finish();
                break;
            default:
                TestAngleActivity activity2 = this.activity;
                // Both warning fields are reset before resumeMeasure, so the screen leaves the
                // dialog with no pending warning state.
                activity2.warningShown = false;
                activity2.warningCount = 0;
                // resumeMeasure only resumes when the service reports stationary and otherwise
                // shows a toast; the dialog is cancelled in either case.
                activity2.resumeMeasure(true);
                dialog.cancel();
                break;
        }
    }
}
