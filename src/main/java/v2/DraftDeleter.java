/*
 * Maps a successful update response to true after storing the new visibility for the record
 * locally through setVisibility. MeasureRepository.updateVisibility uses it, so the local row
 * changes only after the server call succeeds.
 */
package v2;

import android.util.Log;

import io.reactivex.rxjava3.functions.Function;

import okhttp3.ResponseBody;

public final class DraftDeleter implements Function {
    public final MeasureRepository repository;
    public final Long recordId;
    public final int status;

    public DraftDeleter(MeasureRepository repository, Long l, int i) {
        this.repository = repository;
        this.recordId = l;
        this.status = i;
    }

    @Override
    public final Object apply(Object obj) {
        MeasureRepository this_uploadRecord = this.repository;
        Long id = this.recordId;
        int i = this.status;
        ResponseBody success = (ResponseBody) obj;
        this_uploadRecord.getClass();
        Log.w("h", "" + success);
        this_uploadRecord.database.getRemoteKeysDao().setVisibility(i, id);
        return true;
    }
}
