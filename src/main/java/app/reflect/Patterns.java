package app.reflect;

import java.util.regex.Pattern;

/**
 * The pool's shared pattern. Reading it initialises Hutool's PatternPool, which compiles all of its patterns at once.
 */
public final class Patterns {
    public static final Pattern DEFAULT_PATTERN = cn.hutool.core.lang.PatternPool.GENERAL;
}
