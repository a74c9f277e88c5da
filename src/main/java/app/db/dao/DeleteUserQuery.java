package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;

import app.callback.CachedServiceSlot;

public final class DeleteUserQuery extends CachedServiceSlot {
    public DeleteUserQuery(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createKey() {
        // The only placeholder takes the userId; an absent user changes nothing.
        return "DELETE FROM users WHERE userId=?";
    }
}
