package converters;

import cn.hutool.core.convert.Converter;

import java.io.Serializable;

/**
 * Base of the converters whose kind is chosen at construction: every conversion is handed on
 * to the Hutool converter of that kind.
 */
public abstract class KindConverter implements Converter<Object>, Serializable {
    public final Converter converter;

    public KindConverter(Converter converter) {
        this.converter = converter;
    }

    @Override
    public Object convert(Object value, Object defaultValue) {
        return converter.convert(value, defaultValue);
    }
}
