package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;

import app.callback.CachedServiceSlot;

public final class UpdateAddressQuery extends CachedServiceSlot {
    public UpdateAddressQuery(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createKey() {
        // Placeholder 1 takes the new address, placeholder 2 the userId.
        return "UPDATE users SET address=? WHERE userId=?";
    }
}
