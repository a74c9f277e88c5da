/*
 * Attaches the stored session tokens and an escaped User-Agent to each request it intercepts, and
 * on a 401 reply clears the session and opens the login screen. The tokens are read from the
 * default MMKV store on every call, so a newly stored token applies to the next request without
 * rebuilding the client.
 */
package app.network;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyrenix.yfs.LoginActivity;
import com.cyrenix.yfs.YFSApp;
import com.tencent.mmkv.MMKV;

import java.io.IOException;

import app.auth.SessionPrefs;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        MMKV kv = MMKV.defaultMMKV();
        String currentToken = kv.decodeString("current_token");
        String refreshToken = kv.decodeString("current_refresh_token");

        Request.Builder builder = originalRequest.newBuilder();
        // 确保 User-Agent 始终存在
        builder.removeHeader("User-Agent");
        builder.addHeader("User-Agent", ApiClient.getUserAgent());

        // 附加令牌
        // Without a token the request still goes out, only without the Authorization and X-Token
        // headers.
        if (currentToken != null) {
            builder.addHeader("Authorization", "Bearer " + currentToken);
            builder.addHeader("X-Token", currentToken);
        } else {
            Log.w("b", "token is null ！");
        }
        // 添加 R-Token
        if (refreshToken != null) {
            builder.addHeader("R-Token", refreshToken);
        }

        Response response = chain.proceed(builder.build());

        // 401 处理
        if (response.code() == 401) {
            try {
                // This resets the stored user id, tokens and device id. Any exception here or
                // while starting the activity is swallowed, and the 401 response is still returned
                // to the caller.
                SessionPrefs.setUserId(0L);
                SessionPrefs.setAccessToken("");
                SessionPrefs.setRefreshToken("");
                SessionPrefs.setDeviceId("");
                Context context = YFSApp.instance;

                Intent intent = new Intent(context, LoginActivity.class);
                // NEW_TASK is required because the activity is started from an application context
                // rather than an Activity. CLEAR_TASK drops the existing back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            } catch (Exception ignored) {}
        }
        return response;
    }
}
