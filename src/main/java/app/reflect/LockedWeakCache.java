package app.reflect;

import java.io.Serializable;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Keys are held weakly, so an entry can disappear once nothing else strongly references its key.
 * Reads and writes both take the exclusive write lock: a WeakHashMap lookup drops collected keys.
 */
public final class LockedWeakCache<K, V> implements Serializable
{
    /**
     * The Cache.
     */
    public final WeakHashMap cache;

    /**
     * The Read lock.
     */
    public final ReentrantReadWriteLock.ReadLock readLock;
    /**
     * The Write lock.
     */
    public final ReentrantReadWriteLock.WriteLock writeLock;

    /**
     * Instantiates a new locked weak cache.
     */
    public LockedWeakCache()
    {
        this.cache = new WeakHashMap<>();
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        readLock = lock.readLock();
        writeLock = lock.writeLock();
    }

    /**
     * Returns the cached value for the key.
     *
     * @param key the key
     * @return the v
     */
    public final V get(final K key)
    {
        writeLock.lock();
        try {
            // put accepts any Serializable, so this unchecked cast is not checked here; a value of
            // the wrong type fails only where the caller uses it.
            return (V) cache.get(key);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Stores a key-value pair in the cache
     *
     * @param key   the key
     * @param value the value
     */
    public final void put(final Object key, final Serializable value)
    {
        writeLock.lock();
        try {
            cache.put(key, value);
        } finally {
            writeLock.unlock();
        }
    }
}
