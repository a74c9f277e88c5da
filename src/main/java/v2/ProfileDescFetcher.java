/*
 * Runs after the server accepts a profile change. It copies each non-empty field (portrait,
 * nickname, address) into the session user's local row, then turns the response into a string.
 * UserRepository.updateProfile maps its modifyUser result through it.
 */
package v2;

import androidx.room.RoomDatabase;

import app.auth.SessionPrefs;
import app.device.RecordSerializer;
import app.util.StringUtils;

import io.reactivex.rxjava3.functions.Function;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public final class ProfileDescFetcher implements Function {
    public final UserRepository owner;
    public final String portrait;
    public final String nickName;
    public final String address;

    public ProfileDescFetcher(UserRepository owner, String str, String str2, String str3) {
        this.owner = owner;
        this.portrait = str;
        this.nickName = str2;
        this.address = str3;
    }

    @Override
    public final Object apply(Object obj) throws IOException {
        UserRepository userRepository = this.owner;
        String str = this.portrait;
        String str2 = this.nickName;
        String str3 = this.address;
        ResponseBody success = (ResponseBody) obj;
        RoomDatabase db = userRepository.database;
        // begin transaction
        db.beginTransaction();
        try {
            long userId = SessionPrefs.getUserId();
            // With no session user (an id of 0 or less), nothing is written, but the empty
            // transaction still commits and the body is still returned.
            if (userId > 0L) {
                if (StringUtils.isNotEmpty(str)) {
                    userRepository.database.getMeasureRecordDao().updatePortrait(userId, str);
                }
                if (StringUtils.isNotEmpty(str2)) {
                    userRepository.database.getMeasureRecordDao().updateNickName(userId, str2);
                }
                if (StringUtils.isNotEmpty(str3)) {
                    userRepository.database.getMeasureRecordDao().updateAddress(userId, str3);
                }
            }
            // mark transaction successful
            db.setTransactionSuccessful();
        } finally {
            // end transaction
            db.endTransaction();
        }
        // The body is read into a string once, because the raw text is also needed as the fallback
        // result.
        String body = success.string();
        try {
            Reader charStream = new StringReader(body);
            Map map = RecordSerializer.gson.fromJson(charStream, HashMap.class);
            // For example, {"desc":"ok"} yields ok. A body without desc, or one that fails to
            // parse or cast, is returned exactly as it arrived.
            if (map != null && map.containsKey("desc")) {
                return (String) map.get("desc");
            }
        } catch (Exception e) {
            // falls back to the raw body
        }
        return body;
    }
}
