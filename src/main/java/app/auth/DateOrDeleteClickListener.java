/*
 * Handles two RecordActivity buttons, chosen by kind. Kind 0 opens a date picker preset with the
 * activity's start date and reports the choice through RecordDateCallbacks. Every other kind
 * deletes the checked records: it collects the ids of checked RecordEntity items from the adapter
 * and warns with a toast when none are checked. Otherwise it asks for confirmation before the ids,
 * wrapped in an AppTaskFunction, reach the confirm button's handler.
 */
package app.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import account.DialogCancelListener;
import adapter.RecordListAdapter;
import app.util.CollectionUtils;
import app.dialog.DatePickerDialog;
import app.map.DialogActionHandler;
import com.cyrenix.yfs.RecordActivity;
import com.cyrenix.yfs.data.db.entity.RecordEntity;

import java.util.ArrayList;
import java.util.List;

public final class DateOrDeleteClickListener implements View.OnClickListener {
    public final int kind;
    public final RecordActivity activity;

    public DateOrDeleteClickListener(RecordActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override public final void onClick(View v) {
        switch (kind) {
            case 0: {
                RecordActivity activity = this.activity;
                new DatePickerDialog(activity, activity.startDate, new RecordDateCallbacks(activity)).show();
                break;
            }
            default: {
                RecordActivity recordActivity = activity;
                RecordListAdapter measureRecordAdapter = recordActivity.adapter;
                measureRecordAdapter.getClass();
                List<Long> checkedIds = new ArrayList<>();
                // Items that are not RecordEntity instances are skipped. For example, four items
                // where one is not a record and two records are checked give a list of two ids.
                for (Object obj : measureRecordAdapter.items) {
                    if ((obj instanceof RecordEntity) && ((RecordEntity) obj).isChecked) {
                        checkedIds.add(((RecordEntity) obj).id);
                    }
                }
                if (CollectionUtils.isEmpty(checkedIds)) {
                    // The toast asks the user to pick the field records to delete, and no dialog
                    // is shown.
                    Toast.makeText(activity.getApplicationContext(), "请选择要删除的田块记录", Toast.LENGTH_LONG).show();
                } else {
                    AppTaskFunction action = new AppTaskFunction(2, activity, checkedIds);
                    Context context = activity;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The dialog cannot be dismissed with back or an outside touch, so one of its
                    // two buttons must be pressed.
                    builder.setCancelable(false);
                    builder.setTitle("确认删除选中的田块记录吗？");
                    // The positive button carries the cancel label (取消). The negative button
                    // carries the confirm label (确认) and runs the delete action through
                    // DialogActionHandler.
                    builder.setPositiveButton("取消", new DialogCancelListener(2));
                    builder.setNegativeButton("确认", new DialogActionHandler(3, action));
                    builder.show();
                }
                break;
            }
        }
    }
}
