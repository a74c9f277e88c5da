/*
 * Bundles several callbacks behind one class, selected by the kind passed to the constructor:
 * apply runs one branch per kind for Rx chains over database statements, measurement records, HTTP
 * errors, session data and user entities. Some branches turn errors into plain values such as
 * FALSE or an error response, while others log and rethrow through sneakyThrow so checked
 * throwables propagate undeclared. The class also logs Room queries through onQuery and, as a
 * Consumer, logs a failed delete and rethrows it wrapped in a RuntimeException.
 */
package app.callback;

import android.util.Log;

import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.cyrenix.yfs.data.db.entity.UserEntity;
import com.cyrenix.yfs.data.dto.AppUpgradeResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.RecordRemarkAdapter;
import app.auth.SessionPrefs;
import app.device.RecordSerializer;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import okhttp3.ResponseBody;
import v2.DatabaseRepository;
import v2.MeasureRepository;
import v2.UserRepository;
import retrofit2.HttpException;

public final class ResponseHandler implements Function, RoomDatabase.QueryCallback, Consumer {
    // selects which callback body runs
    public final int kind;

    public ResponseHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        try {
            switch (this.kind) {
                case 3:
                    ((SupportSQLiteStatement) obj).execute();
                    return null;
                case 5: {
                    Throwable th = (Throwable) obj;
                    int unused = DatabaseRepository.MAX_RETRY_COUNT;
                    // TRUE only for an HTTP 415 response; any other error, HTTP or not, yields
                    // FALSE instead of being rethrown.
                    return Boolean.valueOf((th instanceof HttpException) && ((HttpException) th).code() == 415);
                }
                case 6: {
                    List list = (List) obj;
                    int unused = MeasureRepository.DEFAULT_VALUE;
                    // Builds a flat list of headers and rows: seenGroups lets each header be added
                    // once, before the first record of its group, so a group's rows stay together
                    // only if the input is already ordered by az. Example: az values b, b, null, B
                    // give header b, two rows, header *, two rows, since uppercase letters fall in
                    // the * group. An empty list gives an empty result.
                    ArrayList items = new ArrayList<>();
                    HashMap seenGroups = new HashMap<>();
                    // groups records under their lowercase letter, everything else under '*'
                    for (MeasureRecordEntity entity : (List<MeasureRecordEntity>) list) {
                        Character az = entity.az;
                        if (az != null && az.charValue() >= 'a' && entity.az.charValue() <= 'z') {
                            if (!seenGroups.containsKey(entity.az)) {
                                Character letter = entity.az;
                                RecordRemarkAdapter.RemarkItem header = new RecordRemarkAdapter.RemarkItem();
                                header.text = "" + letter;
                                header.isTitle = true;
                                items.add(header);
                                seenGroups.put(entity.az, Boolean.TRUE);
                            }
                            RecordRemarkAdapter.RemarkItem row = new RecordRemarkAdapter.RemarkItem();
                            row.entity = entity;
                            row.isTitle = false;
                            items.add(row);
                            continue;
                        }
                        if (!seenGroups.containsKey('*')) {
                            Character character = '*';
                            RecordRemarkAdapter.RemarkItem header = new RecordRemarkAdapter.RemarkItem();
                            header.text = "" + character;
                            header.isTitle = true;
                            items.add(header);
                            seenGroups.put('*', Boolean.TRUE);
                        }
                        RecordRemarkAdapter.RemarkItem row = new RecordRemarkAdapter.RemarkItem();
                        row.entity = entity;
                        row.isTitle = false;
                        items.add(row);
                    }
                    return items;
                }
                case 7: {
                    Throwable th = (Throwable) obj;
                    int unused = MeasureRepository.DEFAULT_VALUE;
                    Log.w("h",
                            new StringBuilder("修改测量记录是否显示失败! ")
                            .append(th.getMessage()).toString(), th);
                    // Logs the failure and converts it into FALSE, so the stream ends with a value
                    // rather than an error.
                    return Boolean.FALSE;
                }
                case 9: {
                    ResponseBody body = (ResponseBody) obj;
                    int unused = UserRepository.DEFAULT_VALUE2;
                    // Ignores the body and reports success.
                    return Boolean.TRUE;
                }
                case 10: {
                    ResponseBody body = (ResponseBody) obj;
                    int unused = UserRepository.DEFAULT_VALUE2;
                    // Clears the stored session, resetting user id to 0 and access token, refresh
                    // token and device id to empty strings, then reports success.
                    SessionPrefs.setUserId(0L);
                    SessionPrefs.setAccessToken("");
                    SessionPrefs.setRefreshToken("");
                    SessionPrefs.setDeviceId("");
                    return Boolean.TRUE;
                }
                case 11: {
                    ResponseBody body = (ResponseBody) obj;
                    int unused = UserRepository.DEFAULT_VALUE2;
                    try {
                        // Reads the body's character stream as JSON into a map and returns its
                        // desc entry; a parse failure or a desc that is not a String throws inside
                        // this try, is logged, and falls through to the body's string form.
                        Map map = (Map) RecordSerializer.gson.fromJson(body.charStream(), HashMap.class);
                        if (map != null && map.containsKey("desc")) {
                            return (String) map.get("desc");
                        }
                    } catch (Exception e) {
                        Log.w("p", e.getMessage(), e);
                    }
                    return "" + body;
                }
                case 12: {
                    Throwable th = (Throwable) obj;
                    int unused = UserRepository.DEFAULT_VALUE2;
                    // Logs only the message, without the stack trace, then rethrows so subscribers
                    // still see the failure.
                    Log.w("p",
                            new StringBuilder("获取用户购买记录失败：")
                            .append(th.getMessage()).toString());
                    throw th;
                }
                case 13: {
                    Throwable th = (Throwable) obj;
                    int unused = UserRepository.DEFAULT_VALUE2;
                    if (th instanceof HttpException) {
                        int code = ((HttpException) th).code();
                        // 404 and 401 become error responses carrying a message, letting the
                        // stream complete normally; other codes and non-HTTP errors are rethrown.
                        if (code == 404) {
                            return AppUpgradeResponse.errorResponse("没有找到版本更新");
                        }
                        if (code == 401) {
                            return AppUpgradeResponse.errorResponse("无法获取版本信息");
                        }
                    }
                    throw th;
                }
                default: {
                    UserEntity entity = (UserEntity) obj;
                    int unused = UserRepository.DEFAULT_VALUE2;
                    // 200 when the user exists, has a positive id and a non-null deviceId, even an
                    // empty one, else 201; e.g. userId 5 with deviceId null gives 201.
                    return Integer.valueOf(entity != null && entity.userId.longValue() > 0 && entity.deviceId != null ? 200 : 201);
                }
            }
        } catch (Throwable thrown) {
            // The throw keyword keeps the compiler satisfied while sneakyThrow rethrows the
            // original throwable, checked or not.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onQuery(String sqlQuery, List<?> bindArgs) {
        // Logs each executed SQL string with its bind arguments at debug level.
        Log.d("a", sqlQuery + " " + bindArgs);
    }

    @Override
    public final void accept(Object obj) {
        Throwable throwable = (Throwable) obj;
        int unused = MeasureRepository.DEFAULT_VALUE;
        StringBuilder logMessage = new StringBuilder("删除测量记录失败：");
        logMessage.append(throwable.getMessage());
        Log.w("h", logMessage.toString(), throwable);
        StringBuilder errorMessage = new StringBuilder("删除测量记录失败：");
        errorMessage.append(throwable.getMessage());
        // The same prefixed message is logged and then carried by this RuntimeException, which
        // keeps the original throwable as its cause so it reaches the subscriber.
        throw new RuntimeException(errorMessage.toString(), throwable);
    }

    // rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
