/*
 * Receives the start date picked in RecordActivity's date dialog, and also observes a Boolean that
 * toggles the search button. A chosen date is stored with " 00:00:00" appended so the range begins
 * at midnight. An empty date clears the start date and restores the placeholder label. Records
 * reload only when both the start and end dates are set.
 */
package app.auth;

import androidx.lifecycle.Observer;

import app.dialog.DatePickerDialog;
import app.util.StringUtils;
import com.cyrenix.yfs.RecordActivity;

public final class RecordDateCallbacks implements Observer, DatePickerDialog.DatePickerCallback {
    public final RecordActivity activity;

    public RecordDateCallbacks(RecordActivity activity) {
        this.activity = activity;
    }

    @Override public final void onDateSelected(String date) {
        RecordActivity recordActivity = activity;
        if (StringUtils.isNotEmpty(date)) {
            recordActivity.startDate = date + " 00:00:00";
            recordActivity.binding.startDateText.setText(date);
        } else {
            recordActivity.startDate = null;
            recordActivity.binding.startDateText.setText("开始时间");
        }
        if (StringUtils.isNotEmpty(activity.endDate) && StringUtils.isNotEmpty(activity.startDate)) {
            activity.reloadRecords();
        }
    }

    @Override public final void onChanged(Object obj) {
        // The search button is enabled only while the observed value is false.
        Boolean loading = (Boolean) obj;
        activity.binding.searchButton.setEnabled(!loading);
    }
}
