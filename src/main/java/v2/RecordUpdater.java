/*
 * Maps a successful response to true after writing the title, latitude, accuracy and longitude
 * into the record's local row through updateRecord. The response body is never read, so the stored
 * values are the ones given at construction.
 */
package v2;

import io.reactivex.rxjava3.functions.Function;

import okhttp3.ResponseBody;

public final class RecordUpdater implements Function {
    public final MeasureRepository repository;
    public final Long recordId;
    public final String title;
    public final double latitude;
    public final float accuracy;
    public final double longitude;

    public RecordUpdater(MeasureRepository repository, Long l, String charSequence, double d, float f, double d2) {
        this.repository = repository;
        this.recordId = l;
        this.title = charSequence;
        this.latitude = d;
        this.accuracy = f;
        this.longitude = d2;
    }

    @Override
    public final Object apply(Object obj) {
        MeasureRepository this_uploadRecord = this.repository;
        Long id = this.recordId;
        String title = this.title;
        double latitude = this.latitude;
        float accuracy = this.accuracy;
        double longitude = this.longitude;
        ResponseBody success = (ResponseBody) obj;
        this_uploadRecord.database.getRemoteKeysDao().updateRecord(id, title, latitude, accuracy, longitude);
        return true;
    }
}
