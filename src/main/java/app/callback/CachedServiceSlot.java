package app.callback;

import java.util.concurrent.atomic.AtomicBoolean;

import store.Statement;

/**
 * Hands out one shared statement to a single holder at a time; while it is held,
 * other callers get a freshly prepared one.
 */
public abstract class CachedServiceSlot {

    public final Database owner;

    public final AtomicBoolean inUse = new AtomicBoolean(false);

    public volatile Statement cachedService;

    public CachedServiceSlot(Database owner) {
        this.owner = owner;
    }

    public abstract String createKey();

    /**
     * The first caller to claim the slot gets the shared statement, prepared on its first claim
     * and then reused; while it is held, each other caller gets its own newly prepared statement.
     */
    public final Statement obtainService() {
        owner.checkAccess();

        if (inUse.compareAndSet(false, true)) {

            if (cachedService == null) {
                String key = createKey();
                owner.checkAccess();
                owner.checkState();
                cachedService =
                        owner.helper.writable().prepare(key);
            }
            return cachedService;

        } else {

            String key = createKey();
            owner.checkAccess();
            owner.checkState();
            return owner.helper.writable().prepare(key);

        }
    }

    /**
     * Only the shared statement clears the in-use flag; releasing a separately prepared one leaves
     * the flag unchanged.
     */
    public final void release(Statement obtained) {
        if (obtained == cachedService)
            inUse.set(false);
    }

}
