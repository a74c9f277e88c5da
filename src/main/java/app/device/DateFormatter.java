/*
 * Formats a Date as year-month-day hour:minute:second text, creating a new SimpleDateFormat on
 * each call and returning an empty string if formatting throws, for example on a null date.
 */
package app.device;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {

    private static final SimpleDateFormat DEFAULT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String result = "";
        try {
            result = sdf.format(date);
        } catch (Exception e) {
        }
        return result;
    }
}
