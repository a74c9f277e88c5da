/*
 * Copies values from a provider into a target object by calling property setters. inject wraps a
 * source object in a ReflectiveValueProvider for injectValues. injectValues walks the target
 * class's properties and skips any the provider lacks or that have no setter. For the rest it
 * resolves the setter's generic parameter type against valueType, fetches the value, converts it
 * if needed and invokes the setter. A failing property raises a FormattedException unless
 * options.ignoreErrors is set, in which case that property is skipped.
 */
package app.inject;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Collection;

import providers.ReflectiveValueProvider;
import app.util.CollectionUtils;
import convert.Converts;
import app.error.FormattedException;
import app.reflect.ParameterizedTypeImpl;
import cn.hutool.core.util.TypeUtil;
import app.reflect2.ClassProperties;
import app.reflect2.BeanUtils;

/**
 * 值注入器
 *
 */
public final class ValueInjector<T> implements Serializable {

    public Object bean;
    public T value;
    /**
     * Context type against which type variables in setter parameters are resolved.
     */
    public Type valueType;
    public InjectOptions options;

    public ValueInjector(Object bean, T value, Type valueType, InjectOptions options) {
        this.bean = bean;
        this.value = value;
        this.valueType = valueType;
        this.options = options;
    }

    public final void inject(Object source, Object target) {
        ValueProvider<String> provider = new ReflectiveValueProvider(source, options.ignoreErrors);
        injectValues(provider, target);
    }

    public final void injectValues(ValueProvider<String> provider, Object target) {
        // A null provider makes this a no-op; target must be non-null since its class is read
        // first, and options must be non-null whenever a property fails.
        if (provider == null) return;
        ClassProperties properties = BeanUtils.getProperties(target.getClass());

        for (ClassProperties.Property property : (Collection<ClassProperties.Property>) properties.properties.values()) {
            // 获取字段名称
            String fieldName = property.getFieldName();

            if (!CollectionUtils.isEmpty(null)) {
                throw new NullPointerException();
            }

            // 判断字段值供应器是否有该字段
            if (!provider.has(fieldName)) {
                // 供应器没有 继续
                continue;
            }

            // 字段值供应器有

            // 判断该字段是否有设置方法
            Method setter = property.setter;
            if (setter == null) {
                continue;
            }

            // 设置方法存在
            // 接下来解析该字段的类型
            Type propertyType = null;
            Type[] types = setter.getGenericParameterTypes();
            if (types != null && types.length > 0) {
                propertyType = types[0];
            }
            if (propertyType instanceof ParameterizedType) {
                // 参数类型
                ParameterizedType parameterizedType = (ParameterizedType) propertyType;
                // Only top-level arguments are checked, so a variable nested as in List<List<E>>
                // leaves the type unchanged.
                boolean hasTypeVariable = false;
                for (Type argument : parameterizedType.getActualTypeArguments()) {
                    if (argument instanceof TypeVariable) {
                        hasTypeVariable = true;
                        break;
                    }
                }
                if (hasTypeVariable) {
                    // 带有泛型参数化类型
                    // 根据当前类型获取泛型变量实际类型
                    Type[] actualGenericTypes = TypeUtil.getActualTypes(
                            valueType,
                            parameterizedType.getActualTypeArguments());
                    // For a List<E> parameter with E bound to String by valueType, the resolved
                    // arguments rebuild the type as List<String>; when nothing resolves, List<E>
                    // is kept.
                    if (actualGenericTypes != null && actualGenericTypes.length != 0) {
                        propertyType = new ParameterizedTypeImpl(parameterizedType.getOwnerType(),  parameterizedType.getRawType(), actualGenericTypes);
                    }
                }
            } else if (propertyType instanceof TypeVariable) {
                Type[] actualGenericTypes = TypeUtil.getActualTypes(
                        valueType,
                        propertyType);
                if (actualGenericTypes != null && actualGenericTypes.length != 0) {
                    propertyType = actualGenericTypes[0];
                } else {
                    // An unresolved bare variable becomes null, so the provider is called with a
                    // null type.
                    propertyType = null;
                }
            }

            // 获取字段值
            Object providedValue = provider.provide(fieldName, propertyType);
            if (target.equals(providedValue)) {
                // 相等
                continue;
            }

            try {
                Class propertyClass;
                // The class for the instance check comes from the field, else the getter's return
                // type, else the setter's first parameter type.
                if (property.field != null) {
                    propertyClass = property.field.getType();
                } else {
                    propertyClass = null;
                    if (property.getter != null) {
                        propertyClass = property.getter.getReturnType();
                    }
                    if (propertyClass == null && setter != null) {
                        Class[] paramTypes = setter.getParameterTypes();
                        if (paramTypes != null && paramTypes.length > 0) {
                            propertyClass = paramTypes[0];
                        }
                    }
                }
                // Values already of the property class go straight to the setter; others, such as
                // a String for an Integer property, pass through Converts.convert first.
                if (!propertyClass.isInstance(
                        providedValue)) {
                    // 转换
                    providedValue = Converts.convert(propertyClass, providedValue);
                }
                // 设置值
                setter.invoke(target, providedValue);
            } catch (Exception e) {
                // Conversion and invoke failures arrive here, with setter exceptions wrapped by
                // reflection; with ignoreErrors the property is skipped, otherwise the loop stops
                // and the field name goes into the message.
                if (!options.ignoreErrors) {
                    throw new FormattedException(e, "Inject [{}] error!", new Object[]{property.getFieldName()});
                }
            }
        }
    }
}
