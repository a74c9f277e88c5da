package app.callback;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Hands out one shared statement to a single holder at a time; while it is held,
 * other callers get a freshly prepared one.
 */
public abstract class CachedServiceSlot {

    public final RoomDatabase owner;

    public final AtomicBoolean inUse = new AtomicBoolean(false);

    public volatile SupportSQLiteStatement cachedService;

    public CachedServiceSlot(RoomDatabase owner) {
        this.owner = owner;
    }

    public abstract String createKey();

    /**
     * The first caller to claim the slot gets the shared statement, prepared on its first claim
     * and then reused; while it is held, each other caller gets its own newly prepared statement.
     */
    public final SupportSQLiteStatement obtainService() {
        owner.assertNotMainThread();

        if (inUse.compareAndSet(false, true)) {

            if (cachedService == null) {
                String key = createKey();
                cachedService = owner.compileStatement(key);
            }
            return cachedService;

        } else {

            String key = createKey();
            return owner.compileStatement(key);

        }
    }

    /**
     * Only the shared statement clears the in-use flag; releasing a separately prepared one leaves
     * the flag unchanged.
     */
    public final void release(SupportSQLiteStatement obtained) {
        if (obtained == cachedService)
            inUse.set(false);
    }

}
