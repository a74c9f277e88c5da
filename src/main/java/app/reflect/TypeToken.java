package app.reflect;

import java.lang.reflect.Type;

import app.util.Types;

public abstract class TypeToken<T> implements java.lang.reflect.Type
{
    /**
     * Resolved once per instance, at construction, from type argument index 0.
     */
    public final Type type = Types.getTypeArgument(0, TypeToken.class);

    @Override
    public final String toString()
    {
        return type.toString();
    }
}
