/*
 * Serves as a switchable callback for payment, membership and user flows: the final kind, fixed by
 * the constructor, picks which branch apply runs, so one instance always behaves the same way.
 * Branches log and pass a value through, map a result or error to a simpler value, or rethrow, and
 * any throwable leaving apply goes through sneakyThrow so it propagates undeclared. The same
 * object also cancels a dialog, counts text length and logs a failed InitListener initialisation.
 */
package app.callback;

import android.content.DialogInterface;
import android.text.Editable;
import android.util.Log;

import com.cyrenix.yfs.data.db.entity.UserEntity;
import com.cyrenix.yfs.data.dto.WXPaySignResponse;
import com.google.android.material.textfield.TextInputLayout;
import com.iflytek.cloud.InitListener;

import java.util.List;
import java.util.Map;

import app.device.IflytekSpeaker;
import app.measure.MeasureActivity;
import app.dialog.DialogHelper;
import io.reactivex.rxjava3.functions.Function;
import okhttp3.ResponseBody;
import v2.DatabaseRepository;
import v2.MeasureRepository;
import v2.UserRepository;
import v2.WxPayRepository;
import retrofit2.HttpException;
import app.util.StringUtils;

public final class PayResultHandler implements Function, DialogHelper.DialogCallback, InitListener {
    // selects which callback body runs
    public final int kind;

    public PayResultHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        String str = MeasureActivity.TAG4;
        dialogInterface.cancel();
    }

    @Override
    public final Object apply(Object obj) {
        try {
            switch (this.kind) {
                case 3: {
                    ResponseBody body = (ResponseBody) obj;
                    int unused = DatabaseRepository.MAX_RETRY_COUNT;
                    // Logs the response body and reports success with TRUE whatever the body
                    // holds.
                    Log.w("a", "Service：" + body);
                    return Boolean.TRUE;
                }
                case 4: {
                    Throwable th = (Throwable) obj;
                    int unused = MeasureRepository.DEFAULT_VALUE;
                    Log.w("h",
                            new StringBuilder("修改测量记录失败：")
                            .append(th.getMessage()).toString(), th);
                    // Rethrowing after logging keeps the failure flowing to the downstream error
                    // handler instead of swallowing it.
                    throw th;
                }
                case 5: {
                    Throwable th = (Throwable) obj;
                    int unused = UserRepository.DEFAULT_VALUE2;
                    Log.w("p", th.getMessage(), th);
                    throw th;
                }
                case 6:
                    // Maps the error to its message text, which is null when the throwable was
                    // built without one.
                    return ((Throwable) obj).getMessage();
                case 7: {
                    List list = (List) obj;
                    int unused = UserRepository.DEFAULT_VALUE2;
                    // Logs only the number of records and hands the same list on unchanged.
                    Log.i("p",
                            new StringBuilder("当前用户购买会员记录：")
                            .append(list.size()).toString());
                    return list;
                }
                case 8: {
                    Throwable th = (Throwable) obj;
                    int unused = UserRepository.DEFAULT_VALUE2;
                    // An HTTP failure becomes its status code as a value, e.g. a 401 response
                    // yields Integer 401; any other throwable is rethrown.
                    if (th instanceof HttpException) {
                        return Integer.valueOf(((HttpException) th).code());
                    }
                    throw th;
                }
                case 9: {
                    UserEntity userEntity = (UserEntity) obj;
                    int unused = UserRepository.DEFAULT_VALUE2;
                    // Requires a deviceId that is not blank, not just a non-null one,
                    // and returns a boolean rather than a status code.
                    return Boolean.valueOf(userEntity != null && userEntity.userId > 0 && !StringUtils.isBlank(userEntity.deviceId));
                }
                case 10: {
                    WXPaySignResponse wXPaySignResponse = (WXPaySignResponse) obj;
                    int unused = WxPayRepository.DEFAULT_VALUE;
                    // A null response or a sign failing StringUtils.isNotEmpty becomes an
                    // exception that the catch below rethrows; otherwise the sign is logged and
                    // returned.
                    if (wXPaySignResponse == null || !StringUtils.isNotEmpty(wXPaySignResponse.sign)) {
                        throw new Exception("调用接口微信签名失败");
                    }
                    Log.w("q",
                            new StringBuilder("签名后字符：")
                            .append(wXPaySignResponse.sign).toString());
                    return wXPaySignResponse.sign;
                }
                default: {
                    Map map = (Map) obj;
                    int unused = WxPayRepository.DEFAULT_VALUE;
                    // The value is turned into a string by concatenation, so {prepay_id=42} gives
                    // "42" and a null value gives "null"; a map without the key is an error.
                    if (map.containsKey("prepay_id")) {
                        return "" + map.get("prepay_id");
                    }
                    throw new Exception("已支付订单失败");
                }
            }
        } catch (Throwable thrown) {
            // Writing throw here satisfies the compiler although sneakyThrow never returns,
            // letting apply pass on the Throwable and Exception raised above without declaring
            // them.
            throw sneakyThrow(thrown);
        }
    }

    public final int countLength(Editable editable) {
        // A null Editable counts as length 0 instead of failing.
        return editable == null ? 0 : editable.length();
    }

    @Override
    public final void onInit(int code) {
        if (code == 0) {
            IflytekSpeaker iflytekSpeaker = IflytekSpeaker.instance;
        } else {
            // Any nonzero init code is treated as a failure and logged as a warning with the code.
            Log.w(IflytekSpeaker.TAG, "errorCode: " + code);
        }
    }

    // rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
