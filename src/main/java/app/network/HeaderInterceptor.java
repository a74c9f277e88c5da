package app.network;

import java.io.IOException;

import n7.c0_2;
import n7.s_2;
import n7.x;

import s7.f_2;

public final class HeaderInterceptor implements s_2 {
    @Override
    public c0_2 a(f_2 chain) throws IOException {
        x originalRequest = chain.e;
        x.a_2 builder = new x.a_2(originalRequest);
        // Accept
        builder.a("Accept", "application/json");
        // User-Agent，确保每次都带上
        builder.c.d("User-Agent");
        // The agent is recomputed on every request, so the header always carries the current
        // escaped default.
        builder.a("User-Agent", ApiClient.getUserAgent());
        return chain.c(builder.b());
    }
}
