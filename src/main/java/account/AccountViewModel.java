package account;

import androidx.lifecycle.g0_2;
import androidx.lifecycle.t_2;

import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.UserEntity;

import app.auth.SessionPrefs;

import g5.v_2;
import g5.w_2;

import v2.UserFlowMapper;
import v2.UserLoadTask;
import v2.UserRepository;
import v2.UserSessionMapper;

public final class AccountViewModel extends g0_2 {

    public final UserRepository repository;
    public t_2<UserEntity> userLiveData;

    public AccountViewModel() {
        this.repository = YFSApp.getRepository(UserRepository.class);
        loadUser();
    }

    public void loadUser() {
        // The first call loads into new live data; later calls keep the same object, so attached
        // observers receive refreshed users.
        if (this.userLiveData == null) {
            UserRepository userRepository = YFSApp.getRepository(UserRepository.class);
            long userId = SessionPrefs.getUserId();
            t_2<UserEntity> liveData = new t_2<>();
            new UserLoadTask(userRepository, userId, liveData).execute(new Void[0]);
            this.userLiveData = liveData;
        } else {
            // Starts from TRUE, passes through UserSessionMapper then UserFlowMapper, and posts
            // the user with r.
            u5.e_2 source = v_2.c(Boolean.TRUE);
            u5.f_2 sessionStep = new u5.f_2<>(source, new UserSessionMapper(repository, 0));
            new u5.f_2<>(sessionStep, new UserFlowMapper(repository, 1))
                    .h(d6.a_2.b).e(f5.c.b())
                    .a(new w_2(){
                        @Override
                        public void onSubscribe(h5.b_2 d) {
                        }

                        @Override
                        public void a(Object o) {
                            UserEntity entity = (UserEntity) o;
                            userLiveData.r(entity);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
    }

}
