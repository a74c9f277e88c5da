package converters;

import cn.hutool.core.convert.impl.CalendarConverter;
import cn.hutool.core.convert.impl.PrimitiveConverter;

/**
 * With a class, converts to that primitive type; without one, to Calendar.
 */
public final class BasicConverter extends KindConverter {
    public BasicConverter(Class<?> primitiveClass) {
        super(new PrimitiveConverter(primitiveClass));
    }

    public BasicConverter() {
        super(new CalendarConverter());
    }
}
