package v2;

import com.cyrenix.yfs.YFSApp;

import app.auth.AppTaskFunction;
import app.callback.CallbackDispatcher;
import app.callback.TaskAdapter;
import app.device.RecordSerializer;
import app.network.HeaderInterceptor;
import app.network.PayClient;

import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.rxjava3.core.Single;

import java.util.Map;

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
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // application interceptors
            builder.addInterceptor(httpLoggingInterceptor);
            HeaderInterceptor headerInterceptor = new HeaderInterceptor();
            builder.addInterceptor(headerInterceptor);
            // Uses RecordSerializer's Gson, so pay requests and responses share the app's JSON
            // settings.
            // The system property yfs.pay.url points runs and tests at another pay server.
            PayClient.service = new Retrofit.Builder().baseUrl(System.getProperty("yfs.pay.url", "https://api.mch.weixin.qq.com/")).client(builder.build()).addConverterFactory(GsonConverterFactory.create(RecordSerializer.gson)).addCallAdapterFactory(RxJava3CallAdapterFactory.create()).build().create(PayClient.PayService.class);
        }
        this.wxPayApi = PayClient.service;
    }

    /**
     * Signs the v3 app order (its Authorization header) on the app's server, creates it at WeChat
     * pay, then signs the prepay id for payReq, which comes back ready for IWXAPI.sendReq.
     */
    public final Single<PayReq> prepay(Map<String, Object> order, PayReq payReq) {
        long timestamp = Long.parseLong(payReq.timeStamp);
        JsonParams params = DatabaseRepository.newJsonParams();
        params.put("POST\n/v3/pay/transactions/app\n" + timestamp + "\n" + payReq.nonceStr + "\n" + RecordSerializer.serialize(order) + "\n", "source");
        return this.api.signWxPay(params.build())
                .map(new WxPayTokenMapper(timestamp, payReq.nonceStr))
                .flatMap(new AppTaskFunction(4, this, order))
                .flatMap(new TaskAdapter(5, this, payReq))
                .flatMap(new CallbackDispatcher(15, payReq));
    }
}
