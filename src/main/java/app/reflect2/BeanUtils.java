/*
 * Reflection helpers. getProperties returns per-class field and accessor metadata from the shared
 * weak cache, building and storing it on a miss; isBean decides whether a class looks like a
 * settable bean.
 */
package app.reflect2;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import app.reflect.LockedWeakCache;

public final class BeanUtils {
    /**
     * Building ClassProperties scans every field against every method, so the cache keyed by Class
     * spares repeated calls that cost.
     */
    public static ClassProperties getProperties(Class<?> cls) {
        LockedWeakCache<Class<?>, ClassProperties> cache = ClassPropertyCache.INSTANCE.cache;
        ClassProperties classProperties = cache.get(cls);
        if (classProperties != null) {
            return classProperties;
        }
        classProperties = new ClassProperties(cls);
        cache.put(cls, classProperties);
        return classProperties;
    }

    /**
     * Requires a concrete class that is not an enum, array, annotation, synthetic or primitive
     * type and has at least one public one-argument method starting with "set"; getMethods
     * includes inherited public methods. Null gives false.
     */
    public static boolean isBean(Class<?> cls) {
        if (cls == null || cls.isInterface() || Modifier.isAbstract(cls.getModifiers()) || cls.isEnum() || cls.isArray() || cls.isAnnotation() || cls.isSynthetic() || cls.isPrimitive()) {
            return false;
        }
        for (Method method : cls.getMethods()) {
            if (method.getParameterTypes().length == 1 && method.getName().startsWith("set")) {
                return true;
            }
        }
        return false;
    }
}
