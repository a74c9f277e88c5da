/*
 * Small static helpers: a null-tolerant emptiness test and a varargs-to-list builder.
 */
package app.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * 集合工具
 */
public final class CollectionUtils {

    /**
     * A null collection counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** 可修改的列表 */
    @SafeVarargs
    public static <T> ArrayList<T> toList(T... items) {
        // Copying into a new ArrayList matters because Arrays.asList alone is fixed-size and
        // rejects add and remove.
        return new ArrayList<>(Arrays.asList(items));
    }
}
