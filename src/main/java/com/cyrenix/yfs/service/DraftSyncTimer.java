/*
 * Spreads draft uploads over time: each tick, every 3000 ms, passes one list entry to
 * YFSService.saveDraft. onFinish clears the service's draftSyncTimer so that another sync can
 * start.
 */
package com.cyrenix.yfs.service;

import android.os.CountDownTimer;
import android.util.Log;

import com.cyrenix.yfs.data.db.entity.DraftRecordEntity;

import java.util.List;

/**
 * 每隔3秒逐条保存一条草稿
 */
public final class DraftSyncTimer extends CountDownTimer {
    public final YFSService service;
    public final int count;
    public final List drafts;

    public DraftSyncTimer(YFSService service, long millisInFuture, int count, List drafts) {
        super(millisInFuture, 3000);
        this.service = service;
        this.count = count;
        this.drafts = drafts;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Maps the remaining time to an index, so drafts run from last to first. With count 3 and
        // 9000 ms, ticks near 9000, 6000 and 3000 give 8999/3000=2, then 1, then 0.
        int index = (int) ((millisUntilFinished - 1) / 3000);
        if (index >= 0 && index < count)
            try {
                // An entry that throws is skipped, and later ticks still run.
                DraftRecordEntity entity = (DraftRecordEntity) drafts.get(index);
                YFSService.saveDraft(service, entity);
            } catch (Exception ex) {
            }
    }

    @Override
    public final void onFinish() {
        Log.w("YFSService", "草稿同步完成");
        service.draftSyncTimer = null;
    }
}
