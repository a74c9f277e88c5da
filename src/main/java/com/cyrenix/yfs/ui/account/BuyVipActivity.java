package com.cyrenix.yfs.ui.account;

import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrenix.yfs.R;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.dto.BuyVipResponse;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.map.BaseActivity;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import v2.UserRepository;
import v2.WxPayRepository;

/**
 * 购买会员：下单（member/buy），微信支付下单并签名，再由微信完成支付（结果见 WXPayEntryActivity）
 */
public class BuyVipActivity extends BaseActivity {

    public IWXAPI wxApi;
    public RadioGroup rgMemberType;
    public Button btnPay;
    public TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);
        initViews();
        setTitle("购买会员");

        rgMemberType = findViewById(R.id.rg_member_type);
        btnPay = findViewById(R.id.btn_pay);
        tvMsg = findViewById(R.id.tv_msg);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        btnPay.setOnClickListener(v -> buy());
    }

    public final void buy() {
        int checked = rgMemberType.getCheckedRadioButtonId();
        // 会员类型：1、月卡；2、季卡；3、年卡
        int memberType = checked == R.id.rb_year ? 3 : checked == R.id.rb_quarter ? 2 : 1;
        btnPay.setEnabled(false);
        tvMsg.setText("正在下单...");
        WxPayRepository payRepository = YFSApp.getRepository(WxPayRepository.class);
        YFSApp.getRepository(UserRepository.class).buyVip(memberType)
                .flatMap(response -> payRepository.prepay(newOrder(response), newPayReq(response)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::pay, e -> showResult("下单失败：" + e.getMessage()));
    }

    /** 微信支付 v3 APP 下单参数，金额单位为分 */
    public static Map<String, Object> newOrder(BuyVipResponse response) {
        Map<String, Object> amount = new HashMap<>();
        amount.put("total", Math.round(response.price * 100));
        amount.put("currency", "CNY");
        Map<String, Object> order = new HashMap<>();
        order.put("appid", "YOUR_WECHAT_APP_ID");
        order.put("mchid", "YOUR_MCH_ID");
        order.put("description", "测亩仪会员");
        order.put("out_trade_no", response.recordSn);
        order.put("amount", amount);
        return order;
    }

    /** extData 带回购买编号，WXPayEntryActivity 用它提交支付结果 */
    public static PayReq newPayReq(BuyVipResponse response) {
        PayReq payReq = new PayReq();
        payReq.appId = "YOUR_WECHAT_APP_ID";
        payReq.partnerId = "YOUR_MCH_ID";
        payReq.packageValue = "Sign=WXPay";
        payReq.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        payReq.nonceStr = UUID.randomUUID().toString().replace("-", "");
        payReq.extData = response.recordSn;
        return payReq;
    }

    public final void pay(PayReq payReq) {
        // 没有安装微信时请求发不出去，订单保持未支付
        if (wxApi.sendReq(payReq)) {
            tvMsg.setText("请在微信中完成支付");
            btnPay.setEnabled(true);
        } else {
            showResult("未能打开微信支付，订单未支付");
        }
    }

    public final void showResult(String message) {
        tvMsg.setText(message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        btnPay.setEnabled(true);
    }
}
