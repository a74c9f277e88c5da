package converters;

import cn.hutool.core.convert.impl.EnumConverter;
import cn.hutool.core.convert.impl.NumberConverter;
import cn.hutool.core.convert.impl.ReferenceConverter;

/**
 * Converts to a number class (any Number when no class is given); with kind 2 to that
 * Reference class, with kind 0 to that enum class.
 */
public final class TargetTypeConverter extends KindConverter {
    public TargetTypeConverter() {
        super(new NumberConverter());
    }

    public TargetTypeConverter(Class targetType) {
        super(new NumberConverter(targetType));
    }

    public TargetTypeConverter(Class targetType, int kind) {
        super(kind == 2 ? new ReferenceConverter(targetType) : new EnumConverter(targetType));
    }

    public Object convert(Object value) {
        return convert(value, null);
    }
}
