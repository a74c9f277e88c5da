/*
 * Loads one user from the local database on an AsyncTask background thread and posts it to the
 * given LiveData, then stores that user's id and non-empty tokens in prefs through
 * saveUserToPrefs. The task returns null, so its only outputs are the posted value and the prefs.
 */
package v2;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.cyrenix.yfs.data.db.entity.UserEntity;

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
        // When no row exists, the user is posted as null (not logged in) and prefs are left untouched.
        liveData.postValue(findByUserId);
        if (findByUserId != null) {
            UserRepository.saveUserToPrefs(findByUserId);
        }
        return null;
    }

}
