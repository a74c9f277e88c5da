/*
 * Groups several RecordActivity callbacks in one object: the end-date picker result, the outcome
 * of a batch delete, pull-to-refresh, and an observed draft count. The end date is stored with "
 * 23:59:59" appended so the range covers the whole final day. As with the start date, records
 * reload only when both ends are set. A successful delete resets the selection and reloads; a
 * failed one re-enables the delete button.
 */
package app.auth;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.DatePickerDialog;
import app.util.StringUtils;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.RecordActivity;

public final class RecordListCallbacks implements SwipeRefreshLayout.OnRefreshListener, Observer, DatePickerDialog.DatePickerCallback, io.reactivex.rxjava3.functions.Consumer {
    public final RecordActivity activity;

    public RecordListCallbacks(RecordActivity activity) {
        this.activity = activity;
    }

    @Override public final void onDateSelected(String date) {
        RecordActivity recordActivity = activity;
        if (StringUtils.isNotEmpty(date)) {
            recordActivity.endDate = date + " 23:59:59";
            recordActivity.binding.endDateText.setText(date);
        } else {
            recordActivity.binding.endDateText.setText("结束时间");
            recordActivity.endDate = null;
        }
        if (StringUtils.isNotEmpty(activity.endDate) && StringUtils.isNotEmpty(activity.startDate)) {
            activity.reloadRecords();
        }
    }

    @Override public final void accept(Object obj) {
        RecordActivity activity = this.activity;
        Boolean success = (Boolean) obj;
        if (success) {
            Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
            activity.resetSelection();
            activity.reloadRecords();
        } else {
            Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
            activity.binding.deleteButton.setEnabled(true);
        }
    }

    @Override public final void onRefresh() {
        activity.reloadRecords();
    }

    @Override public final void onChanged(Object obj) {
        Integer draftCount = (Integer) obj;
        // A null count counts as zero and hides the draft menu item. For example, a count of 2
        // shows the item and 0 hides it.
        boolean hasDrafts = false;
        if (draftCount != null) {
            hasDrafts = draftCount > 0;
        }
        Menu menu = activity.optionsMenu;
        // The options menu may not exist yet when a count arrives, so the menu and the item are
        // both checked for null.
        if (menu != null) {
            MenuItem draftItem = menu.findItem(R.id.by_draft);
            if (draftItem != null) {
                draftItem.setVisible(hasDrafts);
            }
        }
    }
}
