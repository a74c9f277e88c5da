/*
 * Serves the width screen in two ways. As an observer of a Boolean measuring state, it copies the
 * value to the screen and disables both mark-way radio buttons while measuring. As a dialog cancel
 * callback, it closes the dialog and finishes the screen.
 */
package app.measure;

import android.content.DialogInterface;

import androidx.lifecycle.Observer;

import com.cyrenix.yfs.ui.test.TestWidthActivity;

import app.dialog.DialogHelper;

public final class WidthResultObserver implements Observer, DialogHelper.DialogCallback {

    public final TestWidthActivity activity;

    public WidthResultObserver(TestWidthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object o) {
        TestWidthActivity activity = this.activity;
        // The value must be a Boolean; a null value throws NullPointerException when unboxed into
        // the measuring flag.
        Boolean start = (Boolean)o;

        activity.measuring = start;
        activity.binding.markWay.rbMap.setEnabled(!activity.measuring);
        activity.binding.markWay.rbGps.setEnabled(!activity.measuring);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        BaseMeasureActivity activity = this.activity;

        dialog.cancel();
        // BaseMeasureActivity's finish also stops the service.
        activity.finish();
    }
}
