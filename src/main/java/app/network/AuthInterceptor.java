package app.network;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyrenix.yfs.LoginActivity;
import com.cyrenix.yfs.YFSApp;
import com.tencent.mmkv.MMKV;

import java.io.IOException;

import app.auth.SessionPrefs;
import n7.c0_2;
import n7.r_2;
import n7.s_2;
import n7.x;

import s7.f_2;

public final class AuthInterceptor implements s_2 {
    @Override
    public c0_2 a(f_2 chain) throws IOException {
        x originalRequest = chain.e;
        MMKV kv = MMKV.i();
        String currentToken = kv.h("current_token");
        String refreshToken = kv.h("current_refresh_token");

        x.a_2 builder = new x.a_2(originalRequest);
        // 确保 User-Agent 始终存在
        builder.c.d("User-Agent");
        builder.a("User-Agent", ApiClient.getUserAgent());

        // 附加令牌
        r_2.a_2 headerBuilder = originalRequest.a.f();
        // Without a token the request still goes out, only without the Authorization and X-Token
        // headers.
        if (currentToken != null) {
            headerBuilder.a("X-Token", currentToken);
            builder.a("Authorization", "Bearer " + currentToken);
            builder.a("X-Token", currentToken);
        } else {
            Log.w("b", "token is null ！");
        }
        // 添加 R-Token
        if (refreshToken != null) {
            headerBuilder.a("R-Token", refreshToken);
            builder.a("R-Token", refreshToken);
        }
        builder.a = headerBuilder.b();

        c0_2 response = chain.c(builder.b());

        // 401 处理
        if (response.d == 401) {
            // Failures while clearing or navigating are swallowed, so the response is returned
            // regardless.
            try {
                SessionPrefs.setUserId(0L);
                SessionPrefs.setAccessToken("");
                SessionPrefs.setRefreshToken("");
                SessionPrefs.setDeviceId("");
                Context context = YFSApp.instance;

                Intent intent = new Intent(context, LoginActivity.class);
                // NEW_TASK is required when starting an activity from the application context;
                // CLEAR_TASK drops the existing back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            } catch (Exception ignored) {}
        }
        return response;
    }
}
