package app.reflect;

import app.util.StringUtils;

public final class Requires {

    /**
     * Checks that the argument is not null.
     *
     * @param o arg
     * @throws IllegalArgumentException if the argument is null
     */
    public static void requireNotNull(Object o) throws IllegalArgumentException
    {
        requireNotNullWithMessage(o, "[Assertion failed] - this argument is required; it must not be null");
    }

    /**
     * The message and its arguments are combined only when o is null; a non-null value returns
     * without using them.
     */
    public static void requireNotNullWithMessage(final Object o, final String messageWithArgs, final Object... args)
            throws IllegalArgumentException
    {
        if (o == null) {
            throw new IllegalArgumentException(StringUtils.format(messageWithArgs, args));
        }
    }
}
