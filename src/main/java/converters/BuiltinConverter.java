/*
 * Hutool converter chosen once by an integer kind. The constructor asks forKind for the delegate,
 * and KindConverter passes every conversion on to it.
 */
package converters;

import cn.hutool.core.convert.Converter;
import cn.hutool.core.convert.impl.AtomicBooleanConverter;
import cn.hutool.core.convert.impl.CharsetConverter;
import cn.hutool.core.convert.impl.LocaleConverter;
import cn.hutool.core.convert.impl.StackTraceElementConverter;
import cn.hutool.core.convert.impl.TimeZoneConverter;
import cn.hutool.core.convert.impl.URLConverter;

/**
 * Kind 0 converts to AtomicBoolean, 1 Charset, 2 Locale, 3 StackTraceElement, 4 TimeZone, 5 URL.
 */
public final class BuiltinConverter extends KindConverter {
    public BuiltinConverter(int kind) {
        super(forKind(kind));
    }

    /**
     * Each call builds a new converter instance. Kind 5, and any value outside 0 to 4 such as -1
     * or 9, falls through to the URL converter.
     */
    public static Converter forKind(int kind) {
        switch (kind) {
            case 0:
                return new AtomicBooleanConverter();
            case 1:
                return new CharsetConverter();
            case 2:
                return new LocaleConverter();
            case 3:
                return new StackTraceElementConverter();
            case 4:
                return new TimeZoneConverter();
            default:
                return new URLConverter();
        }
    }
}
