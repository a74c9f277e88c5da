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

import n7.b0_2;
import n7.d0_2;
import n7.u_2;
import n7.v_2;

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
    public static ApiService service;

    /**
     * The service is built once, on the first call, and reused; a service already assigned is
     * returned unchanged.
     */
    public static ApiService getService() {
        if (service == null) {
            final v_2.a_2 httpClientBuilder = new v_2.a_2();
            // 注入认证拦截器
            httpClientBuilder.c.add(new AuthInterceptor());
            // Bodies use RecordSerializer.gson, so its settings apply to every request and
            // response.
            final Retrofit.Builder builder = new Retrofit.Builder();
            Log.i("b", "https://www.service.example/yfs/");

            // Retrofit requires the base URL to end with "/". Relative paths such as "user/login"
            // then resolve under its path, and a leading "/" on a path would drop that segment.
            service = builder
                    .baseUrl("https://www.service.example/yfs/")
                    .client(new v_2(httpClientBuilder))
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
        // getDefaultUserAgent can throw, for example when WebView is unavailable; the JVM
        // http.agent property is the fallback.
        try {
            userAgent = WebSettings.getDefaultUserAgent(YFSApp.instance);
        } catch (Exception e) {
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

    public interface ApiService {
        @POST(value = "sms/sendCode")
        g5.v_2<d0_2> sendSmsCode(@Body b0_2 body);

        @POST(value = "user/register")
        g5.v_2<d0_2> register(@Body b0_2 body);

        @POST("user/login")
        g5.v_2<UserEntity> login(@Body b0_2 body);

        @POST("user/forgotPwd")
        g5.v_2<d0_2> forgotPassword(@Body b0_2 body);

        @POST("user/modifyPwd")
        g5.v_2<d0_2> modifyPassword(@Body b0_2 body);

        @POST("token/refresh")
        g5.v_2<d0_2> refreshToken(@Body b0_2 body);

        @POST("user/logout")
        g5.v_2<d0_2> logout();

        @GET("user/detail")
        g5.v_2<UserEntity> getUserDetail();

        @POST("user/modify")
        g5.v_2<d0_2> modifyUser(@Body b0_2 body);

        @Multipart
        @POST("upload/{ft}")
        g5.v_2<UploadResponse> uploadFile(
                @Path(value = "ft") String fileType,
                @Part u_2.c part
        );

        @POST(value = "user/measure")
        g5.v_2<d0_2> addMeasure(@Body b0_2 body);

        @PUT(value = "user/measure")
        g5.v_2<d0_2> updateMeasure(@Body b0_2 body);

        @HTTP(method = "DELETE", path = "user/measure", hasBody = true)
        g5.v_2<d0_2> deleteMeasure(@Body b0_2 body);

        /**
         * Null query arguments are left out of the URL, so any filter can be skipped by passing
         * null.
         */
        @GET("user/measure/list")
        g5.v_2<RecordResponse> getMeasures(
                @Query("isVisible") String isVisible,
                @Query("haveName") Integer haveName,
                @Query("beginTime") String beginTime,
                @Query("endTime") String endTime,
                @Query("sortType") Integer sortType,
                @Query("pageIndex") Integer pageIndex,
                @Query("pageSize") Integer pageSize
        );

        /**
         * Call results bypass the RxJava3 adapter; the caller runs them with execute or enqueue.
         */
        @GET("user/independent/measure/date/list")
        Call<List<String>> getMeasureDates(
                @Query("pageIndex") Integer pageIndex,
                @Query("pageSize") Integer pageSize
        );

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
         * This hits the same endpoint as deleteMeasure, wrapped in Response so the status code and
         * headers reach the caller.
         */
        @HTTP(method = "DELETE", path = "user/measure", hasBody = true)
        g5.v_2<Response<BaseResponse>> deleteMeasureWithResponse(@Body b0_2 body);

        @GET("user/measure/list/withNames")
        g5.v_2<List<MeasureRecordEntity>> getMeasuresWithNames(@Query("recordName") String recordName);

        /**
         * voiceCode fills the {activationCode} segment and is path-encoded by Retrofit.
         */
        @PUT("user/device/voice/activation/{activationCode}")
        Call<Map<String, String>> activateVoice(@Path("activationCode") String voiceCode);

        @PUT(value = "user/device/unbound/{unboundCode}")
        g5.v_2<Map<String, Object>> unbindDevice(@Path("unboundCode") String unboundCode);

        @POST(value = "user/device/bound")
        g5.v_2<Map<String, Object>> bindDevice(@Body b0_2 body);

        //会员套餐购买
        @GET("member/record/list")
        g5.v_2<List<BuyVipEntity>> getBuyVipRecords();

        @POST(value = "member/buy")
        g5.v_2<BuyVipResponse> buyVip(@Body b0_2 body);

        @PUT("member/record")
        g5.v_2<d0_2> updateMemberRecord(@Body b0_2 body);

        @GET("connect/info")
        g5.v_2<d0_2> getConnectInfo();

        //微信
        @POST("wxpay/sign")
        g5.v_2<WXPaySignResponse> signWxPay(@Body b0_2 body);

        //检查更新
        @POST("app/upgrade/check")
        g5.v_2<AppUpgradeResponse> checkAppUpgrade(@Body b0_2 body);
    }
}
