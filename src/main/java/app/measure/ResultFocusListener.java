/*
 * Puts the result screen into edit mode, with null as the second argument, whenever the watched
 * view gains focus; losing focus does nothing at all.
 */
package app.measure;

import android.view.View;

import com.cyrenix.yfs.ui.test.TestResultActivity;

public final class ResultFocusListener implements View.OnFocusChangeListener {

    public final TestResultActivity activity;

    public ResultFocusListener(TestResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        TestResultActivity activity = this.activity;
        if (hasFocus) {
            activity.setEditMode(true, null);
        }
    }
}
