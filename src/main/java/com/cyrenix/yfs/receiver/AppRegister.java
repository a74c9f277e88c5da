/*
 * Each time this receiver gets a broadcast, it creates an IWXAPI client from the context and
 * registers the app id with it; the intent itself is never read.
 */
package com.cyrenix.yfs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 向微信注册本APP
 */
public class AppRegister extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null, false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }
}
