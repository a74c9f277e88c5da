/*
 * Adds an Accept: application/json header and replaces any User-Agent with
 * ApiClient.getUserAgent(), leaving the rest of the request unchanged.
 */
package app.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        // Accept
        builder.addHeader("Accept", "application/json");
        // User-Agent，确保每次都带上
        builder.removeHeader("User-Agent");
        builder.addHeader("User-Agent", ApiClient.getUserAgent());
        return chain.proceed(builder.build());
    }
}
