package v2;

import com.cyrenix.yfs.YFSApp;

import app.device.RecordSerializer;
import app.network.HeaderInterceptor;
import app.network.PayClient;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class WxPayRepository extends DatabaseRepository {
    public static final int DEFAULT_VALUE = 0;

    public PayClient.PayService wxPayApi;

    public WxPayRepository(YFSApp app) {
        super(app);
        // The pay service is built only once and then reused by every later instance.
        if (PayClient.service == null) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            // logging level
            httpLoggingInterceptor.c = 4;
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // application interceptors
            builder.c.add(httpLoggingInterceptor);
            HeaderInterceptor headerInterceptor = new HeaderInterceptor();
            builder.c.add(headerInterceptor);
            // Uses RecordSerializer's Gson, so pay requests and responses share the app's JSON
            // settings.
            PayClient.service = new Retrofit.Builder().baseUrl("https://api.mch.weixin.qq.com/").client(new OkHttpClient(builder)).addConverterFactory(GsonConverterFactory.create(RecordSerializer.gson)).addCallAdapterFactory(RxJava3CallAdapterFactory.create()).build().create(PayClient.PayService.class);
        }
        this.wxPayApi = PayClient.service;
    }
}
