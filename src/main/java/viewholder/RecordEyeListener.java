/*
 * Sends the new visibility through MeasureRepository on an IO thread and applies the answer on the
 * main thread. The record and the icon change together only on success, so a failed call leaves
 * both as they were.
 */
package viewholder;

import android.view.View;
import android.widget.Toast;

import com.cyrenix.yfs.R;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.RecordEntity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import v2.MeasureRepository;

/**
 * 眼睛按钮：切换记录在地图上是否显示，服务器确认后换图标
 */
public final class RecordEyeListener implements View.OnClickListener {
    public final RecordHolder holder;
    public final RecordEntity record;
    public final int mode;

    public RecordEyeListener(RecordHolder holder, RecordEntity record, int mode) {
        this.holder = holder;
        this.record = record;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        // The new value is 1 only when the current value is set and is not 1: 0 gives 1, 1 gives
        // 0, and null gives 0.
        final int visible = record.isVisible != null && record.isVisible != 1 ? 1 : 0;
        YFSApp.getRepository(MeasureRepository.class).updateVisibility(record.id, visible)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> {
                    if (ok) {
                        // The record is changed only after the repository reports true, so its
                        // flag matches what was stored.
                        record.isVisible = visible;
                        holder.binding.eye.setImageResource(visible == 1 ? R.drawable.ic_eye : R.drawable.ic_eye_slash);
                    } else {
                        // A false result and an error end the same way, with the same toast and no
                        // change to the record or the icon.
                        Toast.makeText(view.getContext(), "修改失败", Toast.LENGTH_SHORT).show();
                    }
                }, error -> Toast.makeText(view.getContext(), "修改失败", Toast.LENGTH_SHORT).show());
    }
}
