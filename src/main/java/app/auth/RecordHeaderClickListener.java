/*
 * Handles two RecordActivity controls by kind. Kind 0 passes the select-all checkbox's current
 * state to the adapter's setAllChecked. Any other kind opens a date picker preset with the end
 * date, and the choice is reported to RecordListCallbacks.
 */
package app.auth;

import android.view.View;

import app.dialog.DatePickerDialog;
import com.cyrenix.yfs.RecordActivity;

public final class RecordHeaderClickListener implements View.OnClickListener {
    public final int kind;
    public final RecordActivity activity;

    public RecordHeaderClickListener(RecordActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override public final void onClick(View v) {
        switch (kind) {
            case 0: {
                RecordActivity recordActivity = activity;
                recordActivity.adapter.setAllChecked(recordActivity.binding.selectAllCheckBox.isChecked());
                break;
            }
            default: {
                RecordActivity activity = this.activity;
                new DatePickerDialog(activity, activity.endDate, new RecordListCallbacks(activity)).show();
                break;
            }
        }
    }
}
