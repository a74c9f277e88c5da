/*
 * Measure-record operations against the server, each returned as a Single built from an API call
 * and mapped through callback objects that write the results into the local database. Request
 * bodies are JSON from DatabaseRepository. uploadRecord and updateVisibility add onErrorReturn
 * handlers that turn a failure into a value instead of an error.
 */
package v2;

import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

import app.callback.ResponseHandler;
import app.callback.TaskAdapter;
import app.auth.AppTaskFunction;
import app.device.RecordSerializer;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.ResponseBody;

import java.util.Arrays;
import java.util.List;

public class MeasureRepository extends DatabaseRepository {
    public static final int DEFAULT_VALUE = 0;

    public MeasureRepository(YFSApp app) {
        super(app);
    }

    public final Single<Boolean> deleteDraftSync(Long id) {
        // The id is wrapped in a one-element list, so the body is a JSON array such as [5]. The
        // call is subscribed on the io scheduler.
        Single<ResponseBody> subscribeOn = api.deleteMeasure(DatabaseRepository.toJsonBody(Arrays.asList(id))).subscribeOn(Schedulers.io());
        TaskAdapter task = new TaskAdapter(3, this, id);
        return new SingleMap<>(subscribeOn, task);
    }

    public final Single<String> uploadRecord(MeasureRecordEntity record) {
        // The record is serialized before the call, so the error handler receives the same JSON
        // that was sent.
        String jsonRequest = RecordSerializer.serialize(record);
        Single upload = api.addMeasure(DatabaseRepository.toJsonBody(record));
        TaskAdapter adapter = new TaskAdapter(1, this, record);
        AppTaskFunction function = new AppTaskFunction(3, this, jsonRequest);
        return upload.map(adapter).onErrorReturn(function);
    }

    public final Single<Boolean> updateVisibility(Long id, int isVisible) {
        JsonParams params = DatabaseRepository.newJsonParams();
        params.put(id, "id");
        params.put(isVisible, "isVisible");
        // On a failure, ResponseHandler(7) supplies the result instead of an error, and the local
        // row is left unchanged.
        return api.updateMeasure(params.build()).map(new DraftDeleter(this, id, isVisible)).onErrorReturn(new ResponseHandler(7));
    }

    /**
     * All named records, kept where name, full spelling or initials start with the query, and
     * grouped under their first letters.
     */
    public final Single<List> searchByName(String query) {
        return api.getMeasuresWithNames(null).map(new TaskAdapter(2, this, query)).map(new ResponseHandler(6));
    }
}
