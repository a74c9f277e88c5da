package v2;

import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

import app.callback.TaskAdapter;
import app.auth.AppTaskFunction;
import app.device.RecordSerializer;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;

import java.util.Arrays;

public class MeasureRepository extends DatabaseRepository {
    public static final int DEFAULT_VALUE = 0;

    public MeasureRepository(YFSApp app) {
        super(app);
    }

    public final Single<Boolean> deleteDraftSync(Long id) {
        // The server takes a list of ids, so a single id is wrapped in a one-element list.
        u5.i_2 subscribeOn = api.deleteMeasure(DatabaseRepository.toJsonBody(Arrays.asList(id))).h(d6.a_2.b);
        TaskAdapter task = new TaskAdapter(3, this, id);
        return new SingleMap<>(subscribeOn, task);
    }

    public final Single<String> uploadRecord(MeasureRecordEntity record) {
        // The record is serialized twice: once as the request body, and once as a string kept for
        // AppTaskFunction.
        String jsonRequest = RecordSerializer.toJson(record);
        Single upload = api.addMeasure(DatabaseRepository.toJsonBody(record));
        TaskAdapter adapter = new TaskAdapter(1, this, record);
        AppTaskFunction function = new AppTaskFunction(3, this, jsonRequest);
        return upload.d(adapter).f(function);
    }
}
