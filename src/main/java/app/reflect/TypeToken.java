/*
 * At construction, captures the first type argument of the subclass's generic superclass through
 * TypeUtil. toString prints that type.
 */
package app.reflect;

import java.lang.reflect.Type;

import cn.hutool.core.util.TypeUtil;

public abstract class TypeToken<T> implements java.lang.reflect.Type
{
    public final Type type = TypeUtil.getTypeArgument(getClass(), 0);

    @Override
    public final String toString()
    {
        return type.toString();
    }
}
