/*
 * Enum singleton holding the one process-wide LockedWeakCache from Class to ClassProperties, which
 * BeanUtils.getProperties reads and fills.
 */
package app.reflect2;

import app.reflect.LockedWeakCache;

public enum ClassPropertyCache {
    INSTANCE;
    
    public LockedWeakCache<Class<?>, ClassProperties> cache;

    private ClassPropertyCache() {
        this.cache = new LockedWeakCache<>();
    }
}
