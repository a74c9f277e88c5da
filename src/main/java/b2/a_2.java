package b2;

import app.inject.c;

import o2.h_2;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;

public final class a_2 implements c<String> {

    public Object a;
    public boolean b;
    public final Map<String, z1.a_2.a_3> c_3;

    public a_2(Object target, boolean ignoreErrors) {
        this.a = target;
        this.b = ignoreErrors;
        this.c_3 = z1.c.a(target.getClass()).b;
    }

    @Override
    public Object a(String name, Type requiredType) {
        z1.a_2.a_3 property = c_3.get(name);
        if (property == null) {
            // Only for boolean types does a miss retry with h_2.n(name) as the key.
            if (Boolean.class == requiredType || boolean.class == requiredType) {
                property = c_3.get(h_2.n(name));
            }
        }
        if (property != null) {
            Method getter = property.b;
            if (getter != null) {
                try {
                    return getter.invoke(a);
                } catch (Exception e) {
                    // With ignoreErrors set, a failing getter is swallowed and null returned;
                    // otherwise it is wrapped in h2.a_2.
                    if (!this.b) {
                        throw new h2.a_2(e, "Inject [{}] error!", new Object[]{name});
                    }
                }
            }
        }
        // Unknown names and properties without a getter also give null.
        return null;
    }

    @Override
    public boolean b(String name) {
        // Tries the h_2.n form for any type, unlike a(), which uses it only for booleans.
        return this.c_3.containsKey(name) || this.c_3.containsKey(h_2.n(name));
    }
}
