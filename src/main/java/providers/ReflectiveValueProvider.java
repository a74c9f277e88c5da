/*
 * Reads named values from a target object through the getters in its class's property map, built
 * once at construction. A name with no property falls back to its "is"-prefixed form, but only
 * when a boolean is required. Getter failures are wrapped and rethrown unless errors are ignored.
 */
package providers;

import app.error.FormattedException;
import app.inject.ValueProvider;
import app.reflect2.BeanUtils;
import app.reflect2.ClassProperties;

import cn.hutool.core.util.StrUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;

public final class ReflectiveValueProvider implements ValueProvider<String> {

    public Object a;
    public boolean b;
    public final Map<String, ClassProperties.Property> properties;

    public ReflectiveValueProvider(Object target, boolean ignoreErrors) {
        this.a = target;
        this.b = ignoreErrors;
        this.properties = BeanUtils.getProperties(target.getClass()).properties;
    }

    @Override
    public Object provide(String name, Type requiredType) {
        ClassProperties.Property property = properties.get(name);
        if (property == null) {
            if (Boolean.class == requiredType || boolean.class == requiredType) {
                // For example, "active" becomes "isActive".
                property = properties.get(StrUtil.upperFirstAndAddPre(name, "is"));
            }
        }
        if (property != null) {
            Method getter = property.getter;
            if (getter != null) {
                try {
                    return getter.invoke(a);
                } catch (Exception e) {
                    if (!this.b) {
                        throw new FormattedException(e, "Inject [{}] error!", new Object[]{name});
                    }
                }
            }
        }
        // Null also covers an unknown name, a property without a getter, and an ignored getter
        // failure.
        return null;
    }

    @Override
    public boolean has(String name) {
        // Accepts the "is" form for any type, so this can be true while provide returns null for a
        // non-boolean type.
        return this.properties.containsKey(name) || this.properties.containsKey(StrUtil.upperFirstAndAddPre(name, "is"));
    }
}
