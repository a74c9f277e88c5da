package app.device;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The app's one Gson: records and request bodies to and from the server, and the point lists
 * stored as text in the record tables. Dates are "yyyy-MM-dd HH:mm:ss" text.
 */
public final class RecordSerializer {
    public static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static String serialize(Object value) {
        return value == null ? null : gson.toJson(value);
    }
}
