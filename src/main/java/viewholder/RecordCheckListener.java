/*
 * Stores the row check box's state in the record, so the selection stays with the record rather
 * than the recycled view.
 */
package viewholder;

import android.view.View;

import com.cyrenix.yfs.data.db.entity.RecordEntity;

/**
 * 勾选框：记下记录是否选中
 */
public final class RecordCheckListener implements View.OnClickListener {
    public final RecordHolder holder;
    public final RecordEntity record;

    public RecordCheckListener(RecordHolder holder, RecordEntity record) {
        this.holder = holder;
        this.record = record;
    }

    @Override
    public final void onClick(View view) {
        // A check box toggles itself before its click listeners run, so this reads the new state.
        record.isChecked = holder.binding.check.isChecked();
    }
}
