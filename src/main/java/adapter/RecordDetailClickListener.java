/*
 * Opens the test result screen in detail mode for the record behind a tapped remark row. The click
 * casts the row's host to RecordByNameActivity and passes the record's type and a serialized copy
 * of the record as intent extras, so the adapter's host must be that activity.
 */
package adapter;

import android.content.Intent;
import android.view.View;

import app.device.RecordSerializer;

import com.cyrenix.yfs.data.db.entity.RecordEntity;
import com.cyrenix.yfs.ui.record.RecordByNameActivity;
import com.cyrenix.yfs.ui.test.TestResultActivity;

public final class RecordDetailClickListener implements View.OnClickListener {
    public final RecordRemarkAdapter.RemarkHolder holder;
    public final RecordRemarkAdapter.RemarkItem item;

    public RecordDetailClickListener(RecordRemarkAdapter.RemarkHolder holder, RecordRemarkAdapter.RemarkItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        RecordRemarkAdapter.RemarkHost remarkHost = this.holder.host;
        RecordEntity recordEntity = this.item.entity;
        // Any other RemarkHost implementation makes this cast throw ClassCastException;
        // RemarkHolder.show attaches this listener only when the host is non-null.
        RecordByNameActivity activity = (RecordByNameActivity) remarkHost;
        Intent intent = new Intent(activity, TestResultActivity.class);
        intent.putExtra("test_result_action", "detail");
        intent.putExtra("test_type", recordEntity.type);
        intent.putExtra("measure_record_entity", RecordSerializer.serialize(recordEntity));
        activity.startActivity(intent);
    }
}
