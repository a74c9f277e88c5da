/*
 * Bundles several callbacks into one type that picks its behavior by kind and casts the untyped
 * target and payload to whatever that branch needs. reportSendFailure logs a frame that failed to
 * send and reports false to the waiting write callback. apply serves as an RxJava Function: kinds
 * 1 to 4 store a server-assigned record id, filter and sort records by a name query, or delete
 * records locally after a server reply, and any other kind turns a prepay id into a signing
 * request. onConfirm reacts to a dialog confirmation, and checked exceptions from apply reach the
 * caller unchanged through sneakyThrow.
 */
package app.callback;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import account.LoginNavigator;

import app.ble.BleMeasureService;
import app.ble.measure.WriteCallback;
import app.device.MeasureFormatter;
import app.device.RecordSerializer;
import app.error.FormattedException;
import app.measure.DeleteRecordCallback;
import app.network.ApiClient;

import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.cyrenix.yfs.data.dto.BaseResponse;
import com.cyrenix.yfs.ui.account.AccountFragment;
import com.cyrenix.yfs.ui.test.TestResultActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.dialog.DialogHelper;
import helper.VoiceActivator;

import listener.SendFailureListener;

import pinyin.Encoding;
import app.util.StringUtils;
import pinyin.Types;

import v2.DatabaseRepository;
import v2.MeasureRepository;
import v2.RecordCharComparator;
import v2.WxPayRepository;

import task.TaskCallback;

import bits.ByteUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;
import retrofit2.Response;

public final class TaskAdapter implements SendFailureListener, Function, TaskCallback, DialogHelper.DialogConfirmListener {

    /**
     * The caller must pair each kind with a target and payload of the types its branch casts to,
     * or a ClassCastException follows; apply and onConfirm each read kind on their own.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public TaskAdapter(int kind, Object obj, Object obj2) {
        this.kind = kind;
        this.target = obj;
        this.payload = obj2;
    }

    @Override
    public void reportSendFailure() {
        // target must be the frame that failed to send and payload the callback waiting for the
        // write result.
        byte[] frame = (byte[]) this.target;
        WriteCallback callback = (WriteCallback) this.payload;
        UUID uuid = BleMeasureService.serviceUuid;
        // The frame is logged in formatted form before any callback is told.
        Log.e("YFS-BLE", "发送语音激活码帧失败：" + ByteUtils.format(frame));
        // A null callback only logs.
        if (callback != null) {
            callback.onResult(false);
        }
    }

    @Override
    public Object apply(Object obj) {
        try {
            switch (this.kind) {
                case 1:
                    MeasureRepository measureRepository = (MeasureRepository) this.target;
                    MeasureRecordEntity measureRecordEntity = (MeasureRecordEntity) this.payload;
                    ResponseBody body = (ResponseBody) obj;
                    int defaultValue = MeasureRepository.DEFAULT_VALUE;
                    measureRepository.getClass();
                    // The whole body is read as text and parsed as a BaseResponse, and its desc
                    // becomes the record id, so the row is inserted locally with the server's id.
                    String json = body.string();
                    measureRecordEntity.id = Long.valueOf(RecordSerializer.gson.fromJson(json, BaseResponse.class).desc);
                    measureRepository.database.getRemoteKeysDao().insertMeasure(measureRecordEntity);
                    return "保存成功";

                case 2:
                    MeasureRepository measureRepository2 = (MeasureRepository) this.target;
                    String str = (String) this.payload;
                    List<MeasureRecordEntity> list = (List) obj;
                    int defaultValue2 = MeasureRepository.DEFAULT_VALUE;
                    measureRepository2.getClass();
                    // Each record is spelled out and reduced to initials, tagged with its first
                    // spelled letter, and kept only if it matches the query.
                    ArrayList arrayList = new ArrayList();
                    for (MeasureRecordEntity measureRecordEntity2 : list) {
                        String str2 = measureRecordEntity2.name;
                        // Builds the full spelling of the name, character by character, from the code table.
                        StringBuilder spellingBuilder = new StringBuilder();
                        int length = str2.length();
                        int next;
                        for (int index = 0; index < length; index = next) {
                            next = index + 1;
                            // Each character is encoded on its own: one byte keeps it as a plain
                            // code, two bytes form a signed code, and any other length throws.
                            byte[] bytes = str2.substring(index, next).getBytes(Encoding.CHARSET);
                            int byteCount = bytes.length;
                            int code;
                            if (byteCount != 1) {
                                if (byteCount != 2) {
                                    throw new FormattedException("Illegal resource string");
                                }
                                // Adding 256 to each signed byte and subtracting 65536 gives a
                                // negative code for a two-byte character: bytes 0xB0 and 0xA1,
                                // read as -80 and -95, give 176*256 + 161 - 65536 = -20319.
                                code = (bytes[0] + 256) * 256 + (bytes[1] + 256) - 65536;
                            } else {
                                code = bytes[0];
                            }
                            // Scanning down from index 395, the first table entry not above code
                            // supplies the spelling, and if none qualifies nothing is appended.
                            // Positive codes come from single-byte characters and are kept as the
                            // character itself.
                            if (code <= 0) {
                                for (int tableIndex = 395; tableIndex >= 0; tableIndex--) {
                                    if (Types.codes[tableIndex] <= code) {
                                        spellingBuilder.append(Types.spellings[tableIndex]);
                                        break;
                                    }
                                }
                            } else {
                                spellingBuilder.append((char) code);
                            }
                        }
                        String spelling = spellingBuilder.toString();
                        String str3 = measureRecordEntity2.name;
                        String initials;
                        // An empty name yields empty initials and skips the range lookup.
                        if (StringUtils.isEmpty(str3)) {
                            initials = "";
                        } else {
                            int length3 = str3.length();
                            // Maps each character to its initial letter by its two-byte code range.
                            StringBuilder initialBuilder = new StringBuilder(length3);
                            for (int position = 0; position < length3; position++) {
                                char charAt = str3.charAt(position);
                                // Lowercase letters pass as they are and uppercase ones are
                                // lowered; only other characters are encoded and looked up by
                                // range.
                                if (charAt < 'a' || charAt > 'z') {
                                    if (charAt >= 'A' && charAt <= 'Z') {
                                        charAt = Character.toLowerCase(charAt);
                                    } else {
                                        byte[] bytes2 = String.valueOf(charAt).getBytes(Encoding.CHARSET);
                                        if (bytes2.length != 1) {
                                            // Unlike the spelling code, this one stays positive:
                                            // bytes 0xB0 and 0xA1 give 176*256 + 161 = 45217, the
                                            // lowest value mapped to 'a'. Single-byte characters
                                            // and codes below 45217 or at least 55290 keep the
                                            // original character.
                                            int charCode = (bytes2[0] + 256) * 256 + bytes2[1] + 256;
                                            if (charCode >= 45217) {
                                                if (charCode < 45253) {
                                                    charAt = 'a';
                                                } else if (charCode < 45761) {
                                                    charAt = 'b';
                                                } else if (charCode < 46318) {
                                                    charAt = 'c';
                                                } else if (charCode < 46826) {
                                                    charAt = 'd';
                                                } else if (charCode < 47010) {
                                                    charAt = 'e';
                                                } else if (charCode < 47297) {
                                                    charAt = 'f';
                                                } else if (charCode < 47614) {
                                                    charAt = 'g';
                                                } else if (charCode < 48119) {
                                                    charAt = 'h';
                                                } else if (charCode < 49062) {
                                                    charAt = 'j';
                                                } else if (charCode < 49324) {
                                                    charAt = 'k';
                                                } else if (charCode < 49896) {
                                                    charAt = 'l';
                                                } else if (charCode < 50371) {
                                                    charAt = 'm';
                                                } else if (charCode < 50614) {
                                                    charAt = 'n';
                                                } else if (charCode < 50622) {
                                                    charAt = 'o';
                                                } else if (charCode < 50906) {
                                                    charAt = 'p';
                                                } else if (charCode < 51387) {
                                                    charAt = 'q';
                                                } else if (charCode < 51446) {
                                                    charAt = 'r';
                                                } else if (charCode < 52218) {
                                                    charAt = 's';
                                                } else if (charCode < 52698) {
                                                    charAt = 't';
                                                } else if (charCode < 52980) {
                                                    charAt = 'w';
                                                } else if (charCode < 53689) {
                                                    charAt = 'x';
                                                } else if (charCode < 54481) {
                                                    charAt = 'y';
                                                } else if (charCode < 55290) {
                                                    charAt = 'z';
                                                }
                                            }
                                        }
                                    }
                                }
                                initialBuilder.append(charAt);
                            }
                            initials = initialBuilder.toString();
                        }
                        if (spelling.length() > 0) {
                            // az takes the first character of the full spelling; an empty spelling
                            // leaves az as it was.
                            measureRecordEntity2.az = spelling.subSequence(0, 1).charAt(0);
                        }
                        // A non-empty query keeps a record whose name starts with the query as
                        // typed, or whose spelling or initials start with the lowercased query; a
                        // null or empty query keeps every record. For example, query "ZS" keeps a
                        // record whose initials start with "zs".
                        if (str != null && str.length() > 0) {
                            if (!measureRecordEntity2.name.startsWith(str) && !spelling.startsWith(str.toLowerCase()) && !initials.startsWith(str.toLowerCase())) {
                                continue;
                            }
                            arrayList.add(measureRecordEntity2);
                            continue;
                        }
                        arrayList.add(measureRecordEntity2);
                    }
                    // Sorting happens after filtering, so only the kept records are ordered by
                    // RecordCharComparator.
                    Collections.sort(arrayList, new RecordCharComparator());
                    return arrayList;
                case 3:
                    MeasureRepository measureRepository3 = (MeasureRepository) this.target;
                    Long l = (Long) this.payload;
                    ResponseBody deleteBody = (ResponseBody) obj;
                    int defaultValue3 = MeasureRepository.DEFAULT_VALUE;
                    // The local row with the payload id is deleted without looking at the response
                    // body, and true is returned.
                    measureRepository3.database.getRemoteKeysDao().deleteRecord(l);
                    return true;
                case 4:
                    MeasureRepository measureRepository4 = (MeasureRepository) this.target;
                    // payload holds the ids that are removed locally when the response succeeds.
                    List list2 = (List) this.payload;
                    Response response = (Response) obj;
                    int defaultValue4 = MeasureRepository.DEFAULT_VALUE;
                    measureRepository4.getClass();
                    // Records are deleted locally only on an HTTP 200 response; otherwise false is
                    // returned and nothing is deleted.
                    if (response == null) {
                        return false;
                    }
                    if (response.code() != 200) {
                        return false;
                    }
                    measureRepository4.database.getRemoteKeysDao().deleteByIds(list2);
                    return true;
                default:
                    WxPayRepository wxPayRepository = (WxPayRepository) this.target;
                    PayReq payReq = (PayReq) this.payload;
                    String str4 = (String) obj;
                    int defaultValue5 = WxPayRepository.DEFAULT_VALUE;
                    wxPayRepository.getClass();
                    // The upstream value is the prepay id, and it is stored on the request before
                    // the signing text is built from it.
                    payReq.prepayId = str4;
                    // The signing text is four lines in this order: appId, timeStamp, nonceStr and
                    // prepayId, each ending in a newline.
                    StringBuilder signSource = new StringBuilder();
                    signSource.append(payReq.appId);
                    signSource.append("\n");
                    signSource.append(payReq.timeStamp + "\n");
                    signSource.append(payReq.nonceStr + "\n");
                    signSource.append(payReq.prepayId + "\n");
                    Log.w("q", "待签名字符串: " + ((Object) signSource));
                    ApiClient.ApiService api = wxPayRepository.api;
                    DatabaseRepository.JsonParams params = DatabaseRepository.newJsonParams();
                    params.put(signSource.toString(), "source");
                    // The text goes into the JSON params with "source" and is posted through
                    // signWxPay.
                    Single single = api.signWxPay(params.build());
                    // The signing response is mapped to its sign by PayResultHandler(10).
                    PayResultHandler signHandler = new PayResultHandler(10);
                    // For this kind apply returns a Single rather than a plain value.
                    return new SingleMap<>(single, signHandler);
            }
        } catch (Throwable thrown) {
            // Any Throwable, including checked ones from reading the body or encoding text, leaves
            // apply as it was thrown.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onConfirm(DialogInterface dialogInterface, Number number) {
        // Kind 7 shows the account popup, and every other kind deletes a test-result draft.
        switch (this.kind) {
            case 7:
                AccountFragment accountFragment = (AccountFragment) this.target;
                View view = (View) this.payload;
                int accountDefault = AccountFragment.DEFAULT_VALUE;
                // The popup is anchored at the payload view, and its navigator is built around the
                // fragment.
                MeasureFormatter.showPopup(accountFragment.requireActivity(), view, new LoginNavigator(accountFragment));
                return;
            default:
                TestResultActivity testResultActivity = (TestResultActivity) this.target;
                MeasureRecordEntity record = (MeasureRecordEntity) this.payload;
                int zero = TestResultActivity.ZERO;
                testResultActivity.getClass();
                // The draft is deleted on the IO scheduler, and its outcome is delivered on the
                // main thread to a DeleteRecordCallback that holds the activity and this dialog.
                YFSApp.getRepository(MeasureRepository.class).deleteDraftSync(record.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DeleteRecordCallback(testResultActivity, dialogInterface));
                return;
        }
    }

    // Rethrows checked exceptions (encoding, body reading) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time and the original Throwable
        // propagates unchanged; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...) so the compiler sees the branch end.
        throw (T) thrown;
    }
}
