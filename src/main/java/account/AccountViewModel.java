/*
 * Holds the signed-in user as LiveData for the account screen. The first load creates the LiveData
 * and hands it, with the repository and the session's user id, to a UserLoadTask to fill. Each
 * later load instead runs two mapper steps on an IO thread and posts the result into that same
 * LiveData from the main thread, so observers keep one object.
 */
package account;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.UserEntity;

import app.auth.SessionPrefs;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import v2.UserFlowMapper;
import v2.UserLoadTask;
import v2.UserRepository;
import v2.UserSessionMapper;

public final class AccountViewModel extends ViewModel {

    public final UserRepository repository;
    public MutableLiveData<UserEntity> userLiveData;

    /**
     * Loading here means userLiveData already exists when the fragment first observes it, so the
     * fragment's own loadUser calls take the refresh branch.
     */
    public AccountViewModel() {
        this.repository = YFSApp.getRepository(UserRepository.class);
        loadUser();
    }

    public void loadUser() {
        if (this.userLiveData == null) {
            UserRepository userRepository = YFSApp.getRepository(UserRepository.class);
            long userId = SessionPrefs.getUserId();
            MutableLiveData<UserEntity> liveData = new MutableLiveData<>();
            new UserLoadTask(userRepository, userId, liveData).execute(new Void[0]);
            this.userLiveData = liveData;
        } else {
            // The Boolean only starts the chain: it goes through UserSessionMapper, then
            // UserFlowMapper. A failure reaches the empty onError, so the LiveData keeps its last
            // value.
            Single.just(Boolean.TRUE).map(new UserSessionMapper(repository, 0))
                    .map(new UserFlowMapper(repository, 1))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Object>(){
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(Object o) {
                            UserEntity entity = (UserEntity) o;
                            userLiveData.postValue(entity);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
    }

}
