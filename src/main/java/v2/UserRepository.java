/*
 * Account operations against the server, each returned as a Single. Request bodies are built with
 * JsonParams. Results pass through mapper objects that write the user into the local database and
 * SessionPrefs, so after login or loadCurrentUser the prefs hold the session user's id and tokens.
 * Several calls turn failures into values with onErrorReturn handlers rather than passing on an
 * error.
 */
package v2;

import android.util.Log;

import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.BuyVipEntity;
import com.cyrenix.yfs.data.db.entity.UserEntity;
import com.cyrenix.yfs.data.dto.AppUpgradeResponse;
import com.cyrenix.yfs.data.dto.BuyVipResponse;

import app.auth.SessionPrefs;
import app.callback.PayResultHandler;
import app.callback.ResponseHandler;
import app.network.ApiClient;
import app.util.StringUtils;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.internal.operators.single.SingleOnErrorReturn;

import java.util.List;

import okhttp3.ResponseBody;

public final class UserRepository extends MeasureRepository {
    public static final int DEFAULT_VALUE2 = 0;

    public UserRepository(YFSApp app) {
        super(app);
    }

    //获取升级日志
    public final Single<AppUpgradeResponse> fetchUpgradeInfo() {
        ApiClient.ApiService service = this.api;
        JsonParams newJsonParams = DatabaseRepository.newJsonParams();
        // The version code sent is the constant 88 with app set to android. Any failure is turned
        // into a value by ResponseHandler(13).
        newJsonParams.put(88, "versionCode");
        newJsonParams.put("android", "app");
        Single single = service.checkAppUpgrade(newJsonParams.build());
        ResponseHandler task = new ResponseHandler(13);
        single.getClass();
        return new SingleOnErrorReturn<>(single, task, null);
    }

    public final Single<String> updateProfile(String str, String str2, String str3) {
        JsonParams newJsonParams = DatabaseRepository.newJsonParams();

        // Only non-empty fields enter the body. For example, updateProfile(name, null, null) sends
        // only portrait.
        if (StringUtils.isNotEmpty(str)) {
            newJsonParams.put(str, "portrait");
        }
        if (StringUtils.isNotEmpty(str2)) {
            newJsonParams.put(str2, "nickName");
        }
        if (StringUtils.isNotEmpty(str3)) {
            newJsonParams.put(str3, "address");
        }
        Single single = this.api.modifyUser(newJsonParams.build());
        ProfileDescFetcher profileDescFetcher = new ProfileDescFetcher(this, str, str2, str3);
        single.getClass();
        // On success, ProfileDescFetcher writes the same non-empty fields into the local row and
        // emits the response's desc text. Failures go to PayResultHandler(6) instead of surfacing
        // as an error.
        SingleMap flatSingle = new SingleMap<>(single, profileDescFetcher);
        PayResultHandler task = new PayResultHandler(6);
        return new SingleOnErrorReturn<>(flatSingle, task, null);
    }

    public final Single<UserEntity> loadCurrentUser() {
        // UserSessionMapper mode 3 inserts the fetched user locally and saves it to prefs before
        // it is emitted.
        return this.api.getUserDetail().map(new UserSessionMapper(this, 3));
    }

    //刷新 Token
    public final Single<Boolean> refreshToken(long id, String refreshToken) {
        ApiClient.ApiService service = this.api;

        JsonParams newJsonParams = DatabaseRepository.newJsonParams();

        newJsonParams.put(refreshToken, "refreshToken");
        Single single = service.refreshToken(newJsonParams.build());
        // On success, ActionHandler stores the new tokens and emits true. On error,
        // WxPayTokenMapper mode 0 emits true for anything but an HTTP 401. On a 401 it deletes the
        // user's row, clears the session prefs and emits false.
        ActionHandler task = new ActionHandler(this, id, 2);
        single.getClass();
        SingleMap flatSingle = new SingleMap<>(single, task);
        WxPayTokenMapper obj = new WxPayTokenMapper(this, id);
        return new SingleOnErrorReturn<>(flatSingle, obj, null);
    }

    public final Single<ResponseBody> sendSmsCode(String phone) {
        JsonParams params = DatabaseRepository.newJsonParams();
        params.put(phone, "phone");
        return this.api.sendSmsCode(params.build());
    }

    public final Single<String> register(String phone, String password, String code) {
        JsonParams params = DatabaseRepository.newJsonParams();
        params.put(phone, "phone");
        params.put(password, "password");
        params.put(code, "code");
        // register and forgotPassword both map their responses to a string through
        // ResponseHandler(11).
        return this.api.register(params.build()).map(new ResponseHandler(11));
    }

    /**
     * The user that logs in is stored locally and becomes the session user with its tokens.
     */
    public final Single<UserEntity> login(String phone, String password) {
        JsonParams params = DatabaseRepository.newJsonParams();
        params.put(phone, "phone");
        params.put(password, "password");
        return this.api.login(params.build()).map(new UserSessionMapper(this, 3));
    }

    public final Single<String> forgotPassword(String phone, String code, String password) {
        JsonParams params = DatabaseRepository.newJsonParams();
        params.put(phone, "phone");
        params.put(code, "code");
        params.put(password, "password");
        return this.api.forgotPassword(params.build()).map(new ResponseHandler(11));
    }

    public final Single<Boolean> logout() {
        return this.api.logout().map(new ResponseHandler(10));
    }

    public final Single<List<BuyVipEntity>> getBuyVipRecords() {
        // Failures are replaced by the value from ResponseHandler(12) rather than passed on as an
        // error.
        return this.api.getBuyVipRecords().map(new PayResultHandler(7)).onErrorReturn(new ResponseHandler(12));
    }

    public final Single<BuyVipResponse> buyVip(int memberType) {
        JsonParams params = DatabaseRepository.newJsonParams();
        params.put(memberType, "memberType");
        return this.api.buyVip(params.build());
    }

    /**
     * Writes the user's id to prefs, and writes accessToken, refreshToken and deviceId only when
     * each is non-empty, so an empty value keeps the stored one. A null user changes nothing.
     */
    public static void saveUserToPrefs(UserEntity user) {
        if (user != null) {
            StringBuilder a = new StringBuilder("\u5f53\u524d\u7528\u6237 Id\uff1a");
            a.append(user.userId);
            Log.w("p", a.toString());
            Log.w("p", "\u5f53\u524d\u7528\u6237 DeviceId\uff1a" + user.deviceId);
            SessionPrefs.setUserId(user.userId);
            if (StringUtils.isNotEmpty(user.accessToken)) {
                SessionPrefs.setAccessToken(user.accessToken);
            }
            if (StringUtils.isNotEmpty(user.refreshToken)) {
                SessionPrefs.setRefreshToken(user.refreshToken);
            }
            if (StringUtils.isNotEmpty(user.deviceId)) {
                SessionPrefs.setDeviceId(user.deviceId);
            }
        }
    }
}
