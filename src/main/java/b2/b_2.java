/*
 * Supplies values by name from a Map, converted to the requested type. A lookup tries the name as
 * given and, if that returns null, its underscore form, so userName falls back to user_name; has
 * accepts either key.
 */
package b2;

import app.inject.ValueProvider;

import convert.Converts;

import cn.hutool.core.util.StrUtil;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 基于Map的值提供器
 */
public final class b_2 implements ValueProvider<String> {
    public Map<?,?> a;

    public b_2(Map<?,?> map) {
        this.a = map;
    }

    @Override
    public Object provide(String name, Type requiredType) {
        Object value = this.a.get(name);
        if (value == null) {
            value = this.a.get(StrUtil.toUnderlineCase(name));
        }
        return Converts.convert(requiredType, value);
    }

    @Override
    public boolean has(String name) {
        return this.a.containsKey(name) || this.a.containsKey(StrUtil.toUnderlineCase(name));
    }
}
