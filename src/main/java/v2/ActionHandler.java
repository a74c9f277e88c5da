/*
 * Rx callback for repository calls whose behaviour depends on mode. As a Consumer it handles
 * request errors: an HTTP 404 records the load-all time for userId and deletes rows for the
 * session user through getRemoteKeysDao. As a Function, mode 0 takes a successful draft-sync
 * response, deletes the local row whose id is userId and emits true. Every other mode reads the
 * response as JSON, stores any accessToken and refreshToken in SessionPrefs and in the user's row,
 * and emits true. Those modes cast the repository to UserRepository, which is what
 * UserRepository.refreshToken passes with mode 2.
 */
package v2;

import android.util.Log;

import app.auth.SessionPrefs;
import app.device.RecordSerializer;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public final class ActionHandler implements Function, Consumer {
    public final int mode;
    public final MeasureRepository repository;
    public final long userId;

    public ActionHandler(MeasureRepository repository, long userId, int mode) {
        this.mode = mode;
        this.repository = repository;
        this.userId = userId;
    }

    @Override
    public final void accept(Object obj) {
        MeasureRepository repository = this.repository;
        long userId = this.userId;
        Throwable throwable = (Throwable) obj;
        repository.getClass();
        // Only a 404 triggers the reset. Any other error, HTTP or not, is ignored here and the
        // Consumer returns normally.
        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 404) {
            SessionPrefs.setLoadAllRecordTime(userId);
            repository.database.getRemoteKeysDao().deleteByUserId(SessionPrefs.getUserId());
        }
    }

    @Override
    public final Object apply(Object obj) {
        switch (mode) {
            default:
                UserRepository userRepository = (UserRepository) this.repository;
                long userId = this.userId;
                ResponseBody userDetailBody = (ResponseBody) obj;
                int DEFAULT_VALUE2 = UserRepository.DEFAULT_VALUE2;
                userRepository.getClass();
                Reader charStream = userDetailBody.charStream();
                // The body is parsed into a plain HashMap. If the map is null, both token updates
                // are skipped, but true is still emitted below.
                Map map = RecordSerializer.gson.fromJson(charStream, HashMap.class);
                if (map != null) {
                    if (map.containsKey("accessToken")) {
                        SessionPrefs.setAccessToken((String) map.get("accessToken"));
                        userRepository.database.getMeasureRecordDao().updateAccessToken(userId, (String) map.get("accessToken"));
                    }
                    if (map.containsKey("refreshToken")) {
                        SessionPrefs.setRefreshToken((String) map.get("refreshToken"));
                        userRepository.database.getMeasureRecordDao().updateRefreshToken(userId, (String) map.get("refreshToken"));
                    }
                    Log.w("p", "\u66f4\u65b0 TOKEN: " + map.keySet());
                }
                return true;
            case 0:
                MeasureRepository measureRepository = this.repository;
                long userId2 = this.userId;
                ResponseBody drafts = (ResponseBody) obj;
                measureRepository.database.getRemoteKeysDao().deleteById(userId2);
                Log.w("h", "\u8349\u7a3f\u540c\u6b65\u6210\u529f\uff0c\u5220\u9664\u8349\u7a3f\uff01" + userId2);
                return true;
        }
    }
}
