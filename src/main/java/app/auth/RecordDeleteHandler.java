/*
 * Serves two unrelated roles, and each role casts target, value and key differently. As an Rx
 * Function it treats them as a UserRepository, a user id and a string, and maps any incoming value
 * to the result of refreshToken. As a dialog confirm listener it treats them as a MapActivity, a
 * measurement record and a cache key, and deletes the record's draft off the main thread.
 */
package app.auth;

import android.content.DialogInterface;
import android.util.Log;

import app.dialog.DialogHelper;
import v2.MeasureRepository;
import v2.UserRepository;
import com.cyrenix.yfs.MapActivity;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class RecordDeleteHandler implements DialogHelper.DialogConfirmListener, Function {
    public final Object target;
    public final Object value;
    public final String key;

    public RecordDeleteHandler(Object target, Object value, String key) {
        this.target = target;
        this.value = value;
        this.key = key;
    }

    @Override public final Object apply(Object obj) {
        UserRepository repository = (UserRepository) target;
        Long userId = (Long) value;
        String cachedAssetsLevel = key;
        Boolean reload = (Boolean) obj;
        Log.i("p", "刷新用户信息");
        return repository.refreshToken(userId, cachedAssetsLevel);
    }

    @Override public final void onConfirm(DialogInterface iv, Number which) {
        MapActivity activity = (MapActivity) target;
        MeasureRecordEntity entity = (MeasureRecordEntity) value;
        String key = this.key;
        MeasureRepository repository = YFSApp.getRepository(MeasureRepository.class);
        // The result arrives on the main thread in RecordDeleteObserver, which is given the key
        // and the dialog so it can clean up the overlays and close the dialog.
        repository.deleteDraftSync(entity.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RecordDeleteObserver(activity, key, entity, iv));
    }
}
