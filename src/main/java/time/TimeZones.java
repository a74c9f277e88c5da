package time;

import java.time.ZoneId;

/**
 * 时区
 */
public final class TimeZones {
    /** 本机时区 */
    public static final ZoneId DEFAULT = ZoneId.systemDefault();
}
