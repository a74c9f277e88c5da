/*
 * Builds for one class an ordered map from each non-static field name to a Property holding the
 * field and the getter and setter matched to it by name. Matching ignores case. A getter is a
 * no-argument get+field method, or is+field for boolean fields, with extra forms for boolean
 * fields whose names already start with "is". A setter is a one-argument set+field method, or set
 * plus the name without "is" for such boolean fields. Fields and methods come from hutool
 * ReflectUtil, and Property makes the matched methods accessible. BeanUtils.getProperties caches
 * one instance per class.
 */
package app.reflect2;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

import app.reflect.Requires;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.ModifierUtil.ModifierType;
import cn.hutool.core.util.ReflectUtil;
import app.util.StringUtils;

public final class ClassProperties implements Serializable {
    /**
     * Order follows ReflectUtil.getFields; if two fields share a name, the later one replaces the
     * earlier Property but keeps its position.
     */
    public LinkedHashMap properties;
    public Class<?> type;

    public ClassProperties(Class<?> cls) {
        this.properties = new LinkedHashMap();
        Requires.requireNotNull(cls);
        this.type = cls;
        for (Field field : ReflectUtil.getFields(cls)) {
            ModifierType[] staticModifiers = {ModifierType.STATIC};
            // A field counts as static when its modifier bits include the STATIC flag; static
            // fields get no entry.
            boolean isStatic = field != null && !ArrayUtil.isEmpty(staticModifiers)
                    && (field.getModifiers() & staticModifiers[0].getValue()) != 0;
            if (!isStatic) {
                String fieldName = field.getName();
                boolean isBoolean = false;
                Class type = field.getType();
                if (type == Boolean.class || type == Boolean.TYPE) {
                    isBoolean = true;
                }
                Method getter = null;
                Method setter = null;
                // When several methods match, the last one scanned wins each role, and scanning
                // stops as soon as both roles are filled; methods with two or more parameters are
                // skipped. For example, a field "name" pairs with getName and setName.
                for (Method candidate : ReflectUtil.getMethods(this.type)) {
                    Class[] parameterTypes = candidate.getParameterTypes();
                    if (parameterTypes.length > 1) {
                        continue;
                    }
                    String name = candidate.getName();
                    if (parameterTypes.length == 0) {
                        String lowerCase = name.toLowerCase();
                        String lowerField = fieldName.toLowerCase();
                        // For a boolean field "isOpen", isopen, getisopen and isisopen qualify;
                        // for a boolean field "open", isopen or getopen; for a non-boolean field
                        // "count", only getcount. getClass is always excluded.
                        boolean matches = (lowerCase.startsWith("get") || lowerCase.startsWith("is")) && !"getclass".equals(lowerCase)
                                && ((isBoolean && (lowerField.startsWith("is")
                                        ? lowerCase.equals(lowerField) || lowerCase.equals("get" + lowerField) || lowerCase.equals("is" + lowerField)
                                        : lowerCase.equals("is" + lowerField)))
                                    || lowerCase.equals("get" + lowerField));
                        if (matches) {
                            getter = candidate;
                        }
                    } else {
                        String lowerCase = name.toLowerCase();
                        String lowerField = fieldName.toLowerCase();
                        boolean matches;
                        if (!lowerCase.startsWith("set")) {
                            matches = false;
                        } else {
                            boolean prefixedMatch = false;
                            if (isBoolean && lowerField.startsWith("is")) {
                                // Boolean field "isXxx" may have the setter "setXxx"
                                String withoutPrefix;
                                if (!StringUtils.isEmpty(lowerField) && !StringUtils.isEmpty("is")) {
                                    if (lowerField.startsWith("is")) {
                                        withoutPrefix = StringUtils.isEmpty(lowerField) ? null : StringUtils.substring(lowerField, 2, lowerField.length());
                                    } else {
                                        withoutPrefix = lowerField;
                                    }
                                } else {
                                    withoutPrefix = lowerField.toString();
                                }
                                // For the boolean field "isOpen", the prefix is stripped to
                                // "open", so both setopen and setisopen qualify.
                                prefixedMatch = lowerCase.equals("set" + withoutPrefix) || lowerCase.equals("set" + lowerField);
                            }
                            // Any other field needs exactly set+field, ignoring case.
                            matches = prefixedMatch || lowerCase.equals("set" + lowerField);
                        }
                        if (matches) {
                            setter = candidate;
                        }
                    }
                    if (getter != null && setter != null) {
                        break;
                    }
                }
                this.properties.put(fieldName, new Property(field, getter, setter));
            }
        }
    }

    /**
     * getter and setter stay null when no matching method exists; any non-null method is made
     * accessible once here, so later reflective calls do not repeat the access check.
     */
    public static final class Property {
        public Field field;
        public Method getter;
        public Method setter;

        public Property(Field field, Method method, Method method2) {
            this.field = field;
            if (!(method == null || method.isAccessible())) {
                method.setAccessible(true);
            }
            this.getter = method;
            if (!(method2 == null || method2.isAccessible())) {
                method2.setAccessible(true);
            }
            this.setter = method2;
        }

        /**
         * Returns null only when the Property was built without a field.
         */
        public final String getFieldName() {
            Field field = this.field;
            return field == null ? null : field.getName();
        }
    }
}
