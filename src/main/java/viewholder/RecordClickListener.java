/*
 * Opens the result screen for the tapped record, passing three extras: the view action, the record
 * type and the record serialized to a string.
 */
package viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.device.RecordSerializer;

import com.cyrenix.yfs.data.db.entity.RecordEntity;
import com.cyrenix.yfs.ui.test.TestResultActivity;

/**
 * 点击一条记录：打开结果页查看详情；mode 1 是已上传的记录，0 是草稿
 */
public final class RecordClickListener implements View.OnClickListener {
    public final RecordHolder holder;
    public final RecordEntity record;
    public final int mode;

    public RecordClickListener(RecordHolder holder, RecordEntity record, int mode) {
        this.holder = holder;
        this.record = record;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        // The context comes from the holder's item view, so the screen is started from whatever
        // hosts the list.
        Context context = holder.itemView.getContext();
        Intent intent = new Intent(context, TestResultActivity.class);
        // Any mode other than 1 opens as detail_draft; for example, mode 0 and mode 2 both open
        // the draft view.
        intent.putExtra("test_result_action", mode == 1 ? "detail" : "detail_draft");
        intent.putExtra("test_type", record.type);
        // The result screen must read this string back with RecordSerializer's matching format.
        intent.putExtra("measure_record_entity", RecordSerializer.serialize(record));
        context.startActivity(intent);
    }
}
