/*
 * Declares a Retrofit interface that posts a map body to v3/pay/transactions/app, with the
 * Authorization header supplied on each call, and holds a static service field.
 */
package app.network;

import io.reactivex.rxjava3.core.Single;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public final class PayClient {
    public interface PayService {
        //ApiV3 app
        @POST("v3/pay/transactions/app")
        Single<Map<String, Object>> createAppTransaction(@Body Map<String, Object> body, @Header("Authorization") String auth);
    }

    public static PayService service;
}
