/*
 * Function with two uses, chosen by the constructor. Built with a repository and a user id (mode
 * 0), it handles a failed token refresh: any error except HTTP 401 yields true, while a 401
 * deletes the user's local row, resets the session prefs and yields false. Built with a timestamp
 * and a nonce (mode 1), it turns a sign response into an Authorization header value.
 */
package v2;

import android.util.Log;

import app.auth.SessionPrefs;
import app.util.StringUtils;

import com.cyrenix.yfs.data.dto.WXPaySignResponse;

import io.reactivex.rxjava3.functions.Function;

import retrofit2.HttpException;

public final class WxPayTokenMapper implements Function {
    public final int mode;
    public final long recordId;
    public final Object payload;

    public WxPayTokenMapper(UserRepository owner, long recordId) {
        this.mode = 0;
        this.payload = owner;
        this.recordId = recordId;
    }

    public WxPayTokenMapper(long recordId, String nonceStr) {
        this.mode = 1;
        this.recordId = recordId;
        this.payload = nonceStr;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        switch (this.mode) {
            default:
                long j = this.recordId;
                String str = (String) this.payload;
                WXPaySignResponse response = (WXPaySignResponse) obj;
                int i = WxPayRepository.DEFAULT_VALUE;
                // A null response or an empty sign throws, which fails the Single instead of
                // producing a header without a signature.
                if (response == null || !StringUtils.isNotEmpty(response.sign)) {
                    throw new Exception("\u8c03\u7528\u63a5\u53e3\u5fae\u4fe1\u7b7e\u540d\u5931\u8d25");
                }
                // The fields appear in the order mchid, nonce_str, timestamp, serial_no,
                // signature. In WxPayRepository.prepay, the timestamp and nonce are the same
                // values used in the text that was sent for signing.
                String sb = "WECHATPAY2-SHA256-RSA2048 mchid=\"YOUR_MCH_ID\",nonce_str=\"" + str + "\",timestamp=\"" + j
                        + "\",serial_no=\"YOUR_CERT_SERIAL_NO\",signature=\"" + response.sign + "\"";
                return sb;
            case 0:
                UserRepository userRepository = (UserRepository) this.payload;
                long j2 = this.recordId;
                Throwable th = (Throwable) obj;
                userRepository.getClass();
                if (!(th instanceof HttpException)) {
                    return true;
                }
                int code = ((HttpException) th).code();
                Log.w("p", "\u7f51\u7edc\u5f02\u5e38");
                // Only a 401 clears the session. Every other HTTP code, like a non-HTTP error,
                // still yields true.
                if (code != 401) {
                    return true;
                }
                Log.w("p", "Token \u8fc7\u671f: " + th.getMessage(), th);
                userRepository.database.getMeasureRecordDao().deleteUser(j2);
                // The user id resets to 0, which fails the userId > 0 checks in OrderStatusFilter
                // and ProfileDescFetcher.
                SessionPrefs.setUserId(0L);
                SessionPrefs.setAccessToken("");
                SessionPrefs.setRefreshToken("");
                SessionPrefs.setDeviceId("");
                return false;
        }
    }
}
