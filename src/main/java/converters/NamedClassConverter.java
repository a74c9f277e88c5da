package converters;

import cn.hutool.core.convert.ConverterRegistry;

/**
 * Converts to one of the java.time classes named in CLASS_NAMES, which are loaded by name so
 * that a missing one can be skipped.
 */
public final class NamedClassConverter extends KindConverter {
    public static final String[] CLASS_NAMES = {"java.time.LocalDateTime", "java.time.LocalDate", "java.time.LocalTime", "java.time.ZonedDateTime",
            "java.time.OffsetDateTime", "java.time.OffsetTime", "java.time.Period", "java.time.Instant"};

    public NamedClassConverter(Class<?> targetType) {
        super(ConverterRegistry.getInstance().getDefaultConverter(targetType));
    }
}
