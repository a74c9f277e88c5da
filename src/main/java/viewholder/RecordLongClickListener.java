/*
 * Forwards a long press on a record row to the page through the holder's RecordActions, passing
 * the record, the selection mode and the position captured when this listener was made.
 */
package viewholder;

import android.view.View;

import com.cyrenix.yfs.data.db.entity.RecordEntity;

/**
 * 长按一条记录，交给页面处理（记录列表进入选择模式）
 */
public final class RecordLongClickListener implements View.OnLongClickListener {
    public final RecordHolder holder;
    public final RecordEntity record;
    public final boolean selectMode;
    public final int position;
    public final int mode;

    public RecordLongClickListener(RecordHolder holder, RecordEntity record, boolean selectMode, int position, int mode) {
        this.holder = holder;
        this.record = record;
        this.selectMode = selectMode;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public final boolean onLongClick(View view) {
        // The page's answer is returned unchanged; true tells Android the long press was consumed.
        return holder.listener.onRecordLongClick(record, selectMode, position);
    }
}
