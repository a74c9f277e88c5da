/*
 * Builds one shared Retrofit service for the app's REST API and declares its endpoints. getService
 * creates the service on its first call, wiring OkHttp with AuthInterceptor, a Gson converter
 * taken from RecordSerializer and an RxJava 3 call adapter, and then reuses it. getUserAgent
 * produces the User-Agent value that the interceptors set on requests, escaping every character
 * outside printable ASCII. Most ApiService methods return a Single through the Rx adapter; a few
 * return a plain Call, which the caller must execute or enqueue.
 */
package app.network;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.WebSettings;

import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.BuyVipEntity;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.cyrenix.yfs.data.db.entity.UserEntity;
import com.cyrenix.yfs.data.dto.AppUpgradeResponse;
import com.cyrenix.yfs.data.dto.BaseResponse;
import com.cyrenix.yfs.data.dto.BuyVipResponse;
import com.cyrenix.yfs.data.dto.RecordGroupResponse;
import com.cyrenix.yfs.data.dto.RecordResponse;
import com.cyrenix.yfs.data.dto.UploadResponse;
import com.cyrenix.yfs.data.dto.WXPaySignResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Single;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import app.device.RecordSerializer;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

 public final class ApiClient {
    /**
     * This holds the cached service. While it is non-null, getService returns it as it is, so the
     * base URL and the interceptors are read only when it is built.
     */
    public static ApiService service;

    public static ApiService getService() {
        // The service is built only on the first call, so changing yfs.base.url after that has no
        // effect on the cached service.
        if (service == null) {
            final OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            // 注入认证拦截器
            httpClientBuilder.addInterceptor(new AuthInterceptor());
            final Retrofit.Builder builder = new Retrofit.Builder();
            // The system property yfs.base.url points runs and tests at another server.
            String baseUrl = System.getProperty("yfs.base.url", "https://www.service.example/yfs/");
            Log.i("b", baseUrl);

            // The Gson instance from RecordSerializer both writes request objects and parses typed
            // responses such as UserEntity. The Rx adapter is what lets interface methods return
            // Single.
            service = builder
                    .baseUrl(baseUrl)
                    .client(httpClientBuilder.build())
                    .addConverterFactory(GsonConverterFactory.create(RecordSerializer.gson))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    // 获取默认 User-Agent，非可打印 ASCII 字符转为 Unicode 转义序列
    @SuppressLint("ObsoleteSdkInt")
    public static String getUserAgent() {
        String userAgent;
        try {
            userAgent = WebSettings.getDefaultUserAgent(YFSApp.instance);
        } catch (Exception e) {
            // If the WebView default cannot be obtained, this falls back to the JVM http.agent
            // property.
            userAgent = System.getProperty("http.agent");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Paths are relative to the base URL. A Single of a body type fails with an HttpException on a
     * non-2xx status, while a Single of Response delivers that status instead of failing.
     */
    public interface ApiService {
        @POST(value = "sms/sendCode")
        Single<ResponseBody> sendSmsCode(@Body RequestBody body);

        @POST(value = "user/register")
        Single<ResponseBody> register(@Body RequestBody body);

        @POST("user/login")
        Single<UserEntity> login(@Body RequestBody body);

        @POST("user/forgotPwd")
        Single<ResponseBody> forgotPassword(@Body RequestBody body);

        @POST("user/modifyPwd")
        Single<ResponseBody> modifyPassword(@Body RequestBody body);

        @POST("token/refresh")
        Single<ResponseBody> refreshToken(@Body RequestBody body);

        @POST("user/logout")
        Single<ResponseBody> logout();

        @GET("user/detail")
        Single<UserEntity> getUserDetail();

        @POST("user/modify")
        Single<ResponseBody> modifyUser(@Body RequestBody body);

        /**
         * The {ft} segment is filled from fileType, URL-encoded, and the single part becomes the
         * multipart request body.
         */
        @Multipart
        @POST("upload/{ft}")
        Single<UploadResponse> uploadFile(
                @Path(value = "ft") String fileType,
                @Part MultipartBody.Part part
        );

        @POST(value = "user/measure")
        Single<ResponseBody> addMeasure(@Body RequestBody body);

        @PUT(value = "user/measure")
        Single<ResponseBody> updateMeasure(@Body RequestBody body);

        @HTTP(method = "DELETE", path = "user/measure", hasBody = true)
        Single<ResponseBody> deleteMeasure(@Body RequestBody body);

        /**
         * Retrofit leaves out any query parameter whose argument is null, so callers pass null to
         * skip a filter or paging value.
         */
        @GET("user/measure/list")
        Single<RecordResponse> getMeasures(
                @Query("isVisible") String isVisible,
                @Query("haveName") Integer haveName,
                @Query("beginTime") String beginTime,
                @Query("endTime") String endTime,
                @Query("sortType") Integer sortType,
                @Query("pageIndex") Integer pageIndex,
                @Query("pageSize") Integer pageSize
        );

        /**
         * This returns a Call rather than a Single, so nothing is sent until the caller calls
         * execute or enqueue.
         */
        @GET("user/independent/measure/date/list")
        Call<List<String>> getMeasureDates(
                @Query("pageIndex") Integer pageIndex,
                @Query("pageSize") Integer pageSize
        );

        /**
         * It takes the same filters as getMeasures but returns grouped records, again as a Call.
         */
        @GET("user/measure/group/list")
        Call<RecordGroupResponse> getMeasureGroups(
                @Query("isVisible") String isVisible,
                @Query("haveName") Integer haveName,
                @Query("beginTime") String beginTime,
                @Query("endTime") String endTime,
                @Query("sortType") Integer sortType,
                @Query("pageIndex") Integer pageIndex,
                @Query("pageSize") Integer pageSize
        );

        /**
         * This uses the same endpoint as deleteMeasure. Wrapping the result in Response exposes
         * the HTTP status and lets error statuses reach the subscriber without failing the Single.
         */
        @HTTP(method = "DELETE", path = "user/measure", hasBody = true)
        Single<Response<BaseResponse>> deleteMeasureWithResponse(@Body RequestBody body);

        @GET("user/measure/list/withNames")
        Single<List<MeasureRecordEntity>> getMeasuresWithNames(@Query("recordName") String recordName);

        @PUT("user/device/voice/activation/{activationCode}")
        Call<Map<String, String>> activateVoice(@Path("activationCode") String voiceCode);

        @PUT(value = "user/device/unbound/{unboundCode}")
        Single<Map<String, Object>> unbindDevice(@Path("unboundCode") String unboundCode);

        @POST(value = "user/device/bound")
        Single<Map<String, Object>> bindDevice(@Body RequestBody body);

        //会员套餐购买
        @GET("member/record/list")
        Single<List<BuyVipEntity>> getBuyVipRecords();

        @POST(value = "member/buy")
        Single<BuyVipResponse> buyVip(@Body RequestBody body);

        @PUT("member/record")
        Single<ResponseBody> updateMemberRecord(@Body RequestBody body);

        @GET("connect/info")
        Single<ResponseBody> getConnectInfo();

        //微信
        @POST("wxpay/sign")
        Single<WXPaySignResponse> signWxPay(@Body RequestBody body);

        //检查更新
        @POST("app/upgrade/check")
        Single<AppUpgradeResponse> checkAppUpgrade(@Body RequestBody body);
    }
}
