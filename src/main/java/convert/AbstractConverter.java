/*
 * Base for converters whose target class is read from the subclass's generic type argument.
 * convert returns null for null input, casts values that already have the target type (except when
 * the target is a Map type), and otherwise hands the value to the subclass's doConvert.
 * convertToString gives subclasses a common text form for a value.
 */
package convert;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Map;

import cn.hutool.core.text.ASCIIStrCache;
import cn.hutool.core.util.ArrayUtil;
import app.util.StringUtils;
import cn.hutool.core.util.TypeUtil;

public abstract class AbstractConverter<T> implements Converter<T>, Serializable {
    public String convertToString(Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof CharSequence) {
            return value.toString();
        } else if (ArrayUtil.isArray(value)) {
            return ArrayUtil.toString(value);
        } else {
            boolean isChar;
            if (!(value instanceof Character) && value.getClass() != Character.TYPE) {
                isChar = false;
            } else {
                isChar = true;
            }

            if (isChar) {
                char charValue = (Character) value;
                // ASCII characters are taken from a cached table
                return charValue < '\u0080' ? ASCIIStrCache.toString(charValue) : String.valueOf(charValue);
            }
            return value.toString();
        }
    }

    public Class<T> getTargetType() {
        // Works only when a concrete subclass fixes T to a class, as in extends
        // AbstractConverter<Long>. A parameterized or variable type argument yields null.
        Type type = TypeUtil.getTypeArgument(this.getClass(), 0);
        return type instanceof Class ? (Class) type : null;
    }

    public final Object convert(Object value) {
        Class<T> type = this.getTargetType();
        if (type == null) {
            String message = StringUtils.format("[type] and [defaultValue] are both null for Converter [{}], we can not know what type to convert !", this.getClass().getName());
            throw new NullPointerException(message);
        } else if (value == null) {
            return null;
        } else if (type.isInstance(value) && !Map.class.isAssignableFrom(type)) {
            return type.cast(value);
        } else {
            T targetValue = this.doConvert(value);
            return targetValue != null ? targetValue : null;
        }
    }

    public abstract T doConvert(Object value);
}
