package cache;

import java.util.HashMap;

/**
 * Stands in for the analytics SDK's in-memory cache.
 */
public final class MemoryCache {
    public static final HashMap entries = new HashMap();
}
