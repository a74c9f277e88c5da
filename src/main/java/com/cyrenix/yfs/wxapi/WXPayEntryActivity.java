/*
 * Receives WeChat Pay results: onCreate builds the WeChat API object and hands it the launching
 * intent, after which the SDK calls onResp with the payment response. Cancel and error codes only
 * change the on-screen message. A success code builds an RxJava Single chain that reports the
 * payment to the server and then runs record, session, order-filter and user-refresh steps in
 * sequence. The chain delivers its final outcome to a PayResultObserver bound to this activity.
 */
package com.cyrenix.yfs.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import account.AccountViewModel;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.map.BaseActivity;

import app.callback.ResponseHandler;

import com.cyrenix.yfs.R;
import com.cyrenix.yfs.YFSApp;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.util.Objects;

import app.network.ApiClient;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.internal.operators.single.SingleOnErrorReturn;

import payresult.PayResultObserver;

import v2.DatabaseRepository;
import v2.OrderStatusFilter;
import v2.UserInfoRefresher;
import v2.UserRepository;
import v2.UserSessionMapper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.auth.RecordDeleteHandler;
import app.auth.SessionPrefs;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public static final int SUCCESS_CODE = 0;
    public IWXAPI wxApi;

    public AccountViewModel viewModel;

    /**
     * Writes to tv_msg only when the current layout contains that view; if the view is missing,
     * the message is dropped without error.
     */
    public final void showMessage(String message) {
        TextView tvMsg = findViewById(R.id.tv_msg);
        if (tvMsg != null) {
            tvMsg.setText(message);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        viewModel = new ViewModelProvider(this).get(AccountViewModel.class);

        initViews();

        // The API object must exist before handleIntent below, because the SDK dispatches the
        // intent's content through it to onReq or onResp.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        new WeakHandler(this);

        // Any exception thrown while handling the intent is printed and swallowed, so the activity
        // stays open showing the layout's default text.
        try {
            Intent intent = getIntent();
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final class WeakHandler extends Handler {
        public WeakHandler(WXPayEntryActivity act) {
            new WeakReference<>(act);
        }
    }

    @Override
    public final void onReq(BaseReq baseReq) {}

    @Override
    public final void onResp(BaseResp baseResp) {
        // The response is cast to PayResp so extData and prepayId can be read; the type check
        // below limits handling to pay-by-WeChat commands.
        PayResp resp = (PayResp) baseResp;
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // extData is used as the order number and prepayId as the payment number; both are
            // sent to the server and given to the order filter.
            String orderNumber = resp.extData;
            String payOrderNumber = resp.prepayId;

            Log.d("WXPayEntryActivity", "微信支付订单号：" + orderNumber);

            // -2 shows a cancel message and -1 shows an error with errStr; any other code except 0
            // produces no message and no server call.
            switch (resp.errCode) {
                case -2:
                    showMessage("用户取消了支付");
                    break;
                case -1:
                    showMessage("支付错误：" + baseResp.errStr);
                    break;
                case SUCCESS_CODE:
                    // Report the successful payment to the server and pass the outcome to the result observer
                    UserRepository userRepository = YFSApp.getRepository(UserRepository.class);
                    // The refresh token and user id are read once here and shared by the
                    // record-delete and user-refresh steps further down the chain.
                    String refreshToken = MMKV.defaultMMKV().decodeString("current_refresh_token");
                    Long lastUserId = SessionPrefs.getUserId();
                    ApiClient.ApiService service = userRepository.api;
                    DatabaseRepository.JsonParams params = DatabaseRepository.newJsonParams();
                    params.put(orderNumber, "recordSn");
                    params.put(payOrderNumber, "paySn");
                    // payResult is always sent as 1, because this branch runs only when errCode is
                    // 0.
                    params.put(1, "payResult");
                    Single status = service.updateMemberRecord(params.build());
                    ResponseHandler responseHandler = new ResponseHandler(9);
                    SingleMap mapped = new SingleMap<>(status, responseHandler);
                    Boolean fallback = Boolean.TRUE;
                    Objects.requireNonNull(fallback, "item is null");
                    // If the update call or ResponseHandler fails, SingleOnErrorReturn emits
                    // Boolean.TRUE instead, so a failed report still lets the later steps run.
                    SingleOnErrorReturn withDefault = new SingleOnErrorReturn<>(mapped, null, fallback);
                    RecordDeleteHandler recordDeleteHandler = new RecordDeleteHandler(userRepository, lastUserId, refreshToken);
                    // Each SingleFlatMap starts its step only after the previous Single emits, so
                    // record deletion, session mapping and the user refresh run strictly in order.
                    SingleFlatMap deleted = new SingleFlatMap<>(withDefault, recordDeleteHandler);
                    UserSessionMapper userSessionMapper = new UserSessionMapper(userRepository, 1);
                    SingleFlatMap userRxDefault = new SingleFlatMap<>(deleted, userSessionMapper);
                    OrderStatusFilter orderStatusFilter = new OrderStatusFilter(orderNumber, payOrderNumber);
                    SingleMap filtered = new SingleMap<>(userRxDefault, orderStatusFilter);
                    UserInfoRefresher userInfoRefresher = new UserInfoRefresher(userRepository, lastUserId, refreshToken);
                    // subscribeOn runs the subscription, including the network calls, on the io
                    // scheduler, while observeOn delivers the final value or error to
                    // PayResultObserver on the main thread.
                    new SingleFlatMap<>(filtered, userInfoRefresher)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new PayResultObserver(this));
                    break;
            }
        }
    }
}
