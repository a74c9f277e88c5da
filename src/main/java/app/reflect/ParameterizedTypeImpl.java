/*
 * Holds an owner, a raw type and a type argument array exactly as the caller passes them, to serve
 * as a ParameterizedType. The getters return those same references, the array included, so any
 * change to the array is seen on both sides.
 */
package app.reflect;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class ParameterizedTypeImpl implements ParameterizedType, Serializable
{
    public final Type[] typeArguments;
    public final Type ownerType;
    public final Type rawType;

    public ParameterizedTypeImpl(final Type ownerType, final Type rawType, final Type[] typeArguments)
    {
        this.typeArguments = typeArguments;
        this.ownerType = ownerType;
        this.rawType = rawType;
    }

    /**
     * Getter for property 'actualTypeArguments'.
     *
     * @return Value for property 'actualTypeArguments'.
     */
    @Override
    public final Type[] getActualTypeArguments()
    {
        return typeArguments;
    }

    /**
     * Getter for property 'ownerType'.
     *
     * @return Value for property 'ownerType'.
     */
    @Override
    public final Type getOwnerType()
    {
        return ownerType;
    }

    /**
     * Getter for property 'rawType'.
     *
     * @return Value for property 'rawType'.
     */
    @Override
    public final Type getRawType()
    {
        return rawType;
    }

    /**
     * Prints Owner.Simple<args> when there is an owner, otherwise the raw class's full name with
     * its arguments. For example, owner Map, raw Entry and arguments String, Integer give
     * java.util.Map.Entry<java.lang.String, java.lang.Integer>. The raw type must be a Class, or
     * the cast fails.
     */
    @Override
    public final String toString()
    {
        final StringBuilder buf = new StringBuilder();
        final Type owner = this.ownerType;
        final Class<?> raw = (Class<?>)this.rawType;
        final Type[] type = this.typeArguments;
        if (owner == null)
            buf.append(raw.getName());
        else {
            if (owner instanceof Class<?>) {
                buf.append(((Class<?>)owner).getName());
            } else {
                buf.append(owner.toString());
            }
            buf.append('.');
            buf.append(raw.getSimpleName());
        }
        buf.append('<');
        // Null or empty arguments still print the angle brackets, as in java.util.List<>. A null
        // element prints as null.
        boolean isNotEmpty = type != null && type.length != 0;
        if (isNotEmpty) {
            boolean first = true;
            for (final Type t : type) {
                if (first) {
                    first = false;
                } else {
                    buf.append(", ");
                }
                if (t instanceof Class) {
                    buf.append(((Class<?>)t).getName());
                } else if (t == null) {
                    buf.append("null");
                } else {
                    buf.append(t.toString());
                }
            }
        }
        return buf.append('>').toString();
    }


}
