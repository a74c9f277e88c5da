package converter;

import com.cyrenix.yfs.data.db.entity.RecordEntity;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.device.RecordSerializer;

/**
 * Column conversions of the record tables: point lists are JSON text ([{la,lo}], written by
 * RecordSerializer.serialize) and dates are "yyyy-MM-dd HH:mm:ss" text. Null stays null.
 */
public final class Converters {
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static List<RecordEntity.LLItem> toLatLngs(String value) {
        if (value == null)
            return null;
        return RecordSerializer.gson.fromJson(value, new TypeToken<List<RecordEntity.LLItem>>() {}.getType());
    }

    public static Date toTime(String value) {
        if (value == null)
            return null;
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String dateToTimestamp(Date date) {
        return date == null ? null : new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
    }
}
