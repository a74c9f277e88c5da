// Stand-in for Alibaba NUI's com.alibaba.idst.nui.DateUtil (NUI speech SDK, not served here): the one date parser
// the app calls.
package com.alibaba.idst.nui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** Parses "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
    public static Date getDateByDateFormat(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
    }
}
