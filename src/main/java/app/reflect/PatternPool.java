/*
 * Defines a default flag value of 0. Its static initializer reads Patterns.DEFAULT_PATTERN, so
 * loading this class also runs the static initialization of Patterns. The local variables are only
 * the means of those reads, and what matters is that Patterns gets initialized.
 */
package app.reflect;

import java.util.regex.Pattern;

public final class PatternPool
{
    public static final int DEFAULT_FLAGS;

    static {
        // 0 is the Pattern flag set with no options turned on.
        DEFAULT_FLAGS = 0;
        // Reads the shared pattern so it is initialized together with this class
        Pattern pattern1 = Patterns.DEFAULT_PATTERN;
        Pattern pattern2 = Patterns.DEFAULT_PATTERN;
        Pattern pattern3 = Patterns.DEFAULT_PATTERN;
        Pattern pattern4 = Patterns.DEFAULT_PATTERN;
        Pattern pattern5 = Patterns.DEFAULT_PATTERN;
        Pattern pattern6 = Patterns.DEFAULT_PATTERN;
        Pattern pattern7 = Patterns.DEFAULT_PATTERN;
        Pattern pattern8 = Patterns.DEFAULT_PATTERN;
        Pattern pattern9 = Patterns.DEFAULT_PATTERN;
        Pattern pattern10 = Patterns.DEFAULT_PATTERN;
        Pattern pattern11 = Patterns.DEFAULT_PATTERN;
        Pattern pattern12 = Patterns.DEFAULT_PATTERN;
        Pattern pattern13 = Patterns.DEFAULT_PATTERN;
        Pattern pattern14 = Patterns.DEFAULT_PATTERN;
        Pattern pattern15 = Patterns.DEFAULT_PATTERN;
        Pattern pattern16 = Patterns.DEFAULT_PATTERN;
        Pattern pattern17 = Patterns.DEFAULT_PATTERN;
    }
}
