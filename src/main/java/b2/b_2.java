package b2;

import app.inject.c;

import convert.e_2;

import o2.h_2;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 基于Map的值提供器
 */
public final class b_2 implements c<String> {
    public Map<?,?> a;

    public b_2(Map<?,?> map) {
        this.a = map;
    }

    @Override
    public Object a(String name, Type requiredType) {
        Object value = this.a.get(name);
        // A key mapped to null also falls back to h_2.l(name).
        if (value == null) {
            value = this.a.get(h_2.l(name));
        }
        // The value is converted to requiredType before it is returned.
        return e_2.a_2.a.a(requiredType, value);
    }

    @Override
    public boolean b(String name) {
        return this.a.containsKey(name) || this.a.containsKey(h_2.l(name));
    }
}
