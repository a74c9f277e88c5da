/*
 * Drives UserRepository and AuthInterceptor against a local YfsServer that is shared by every test
 * in the class. Each test registers and logs in a new user under its own phone number. The current
 * access and refresh tokens are read back from the default MMKV store, and the user rows from the
 * app database.
 */
package v2;

import static com.cyrenix.yfs.StandIns.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyrenix.yfs.LoginActivity;
import com.cyrenix.yfs.StandIns;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.UserEntity;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.auth.SessionPrefs;
import app.network.AuthInterceptor;
import io.reactivex.rxjava3.core.Single;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.HttpException;
import server.YfsServer;

/**
 * The session's token against the stand-in server on localhost, called as the app calls it: refreshed, and when
 * it expired the session ends and the user is sent to login.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoryJobsTest {
    /**
     * Static, so one server and the accounts registered on it last across all tests in the class.
     */
    static final YfsServer server = StandIns.startServer(0);

    private UserRepository repo;

    @Before
    public void pointAtStandIn() {
        // Called before getRepository, so the repository is fetched only after the switch to this
        // server.
        StandIns.pointAt(server);
        repo = YFSApp.getRepository(UserRepository.class);
    }

    /**
     * Asks for an SMS code, registers with the code the server recorded, then logs in. Reusing a
     * phone number already registered on the shared server would break the register assertion.
     */
    private UserEntity newUser(String phone) {
        run(repo.sendSmsCode(phone));
        assertEquals("注册成功", run(repo.register(phone, "secret", server.smsCode(phone))));
        return run(repo.login(phone, "secret"));
    }

    @Test
    public void refreshesTheTokenAndEndsTheSessionWhenItExpired() {
        UserEntity user = newUser("13800000004");
        assertEquals(true, run(repo.refreshToken(user.userId, user.refreshToken)));
        // After a refresh the new access token must differ from the login one and must also be the
        // one saved on the user's database row.
        String fresh = MMKV.defaultMMKV().decodeString("current_token");
        assertFalse(fresh.equals(user.accessToken));
        assertEquals(fresh, run(Single.fromCallable(() -> repo.database.getMeasureRecordDao().getUser(user.userId))).accessToken);
        assertEquals(user.userId, run(repo.loadCurrentUser()).userId);

        server.expireTokens();
        String refresh = MMKV.defaultMMKV().decodeString("current_refresh_token");
        assertEquals(false, run(repo.refreshToken(user.userId, refresh)));
        assertEquals(0, SessionPrefs.getUserId());
        assertTrue(run(Single.fromCallable(() -> repo.database.getMeasureRecordDao().getAllUsers())).isEmpty());
    }

    @Test
    public void theTokensGoInHeadersNotInTheAddress() throws Exception {
        newUser("13800000006");
        Request[] sent = new Request[1];
        // A network interceptor runs after the application interceptor AuthInterceptor, so sent[0]
        // holds the request as it goes out, with the URL and headers AuthInterceptor left.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AuthInterceptor())
                .addNetworkInterceptor(chain -> chain.proceed(sent[0] = chain.request())).build();
        try (okhttp3.Response response = client.newCall(new Request.Builder().url(server.baseUrl() + "user/detail").build()).execute()) {
            assertEquals(200, response.code());
        }
        assertEquals(null, sent[0].url().query());
        assertEquals(MMKV.defaultMMKV().decodeString("current_token"), sent[0].header("X-Token"));
        assertEquals(MMKV.defaultMMKV().decodeString("current_refresh_token"), sent[0].header("R-Token"));
    }

    @Test
    public void aRequestWithAnExpiredTokenSendsTheUserToLogin() {
        newUser("13800000005");
        server.expireTokens();
        // Success becomes null and the error becomes the value, so the HttpException can be
        // inspected without run throwing.
        Throwable error = run(repo.loadCurrentUser().map(u -> (Throwable) null).onErrorReturn(e -> e));
        assertEquals(401, ((HttpException) error).code());
        assertEquals("", MMKV.defaultMMKV().decodeString("current_token"));
        assertEquals(LoginActivity.class.getName(), shadowOf(YFSApp.instance).getNextStartedActivity().getComponent().getClassName());
    }
}
