package v2;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.cyrenix.yfs.data.db.entity.UserEntity;

/**
 * Reads the user from the database off the main thread.
 */
public final class UserLoadTask extends AsyncTask {
    public final UserRepository owner;
    public final long userId;
    public final MutableLiveData liveData;

    public UserLoadTask(UserRepository owner, long userId, MutableLiveData liveData) {
        super();
        this.owner = owner;
        this.userId = userId;
        this.liveData = liveData;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public final Object doInBackground(Object[] objects) {
        UserEntity findByUserId = owner.database.getMeasureRecordDao().getUser(userId);
        // When no row exists, the live data and prefs are left untouched.
        if (findByUserId != null) {
            liveData.postValue(findByUserId);
            UserRepository.saveUserToPrefs(findByUserId);
        }
        return null;
    }

}
