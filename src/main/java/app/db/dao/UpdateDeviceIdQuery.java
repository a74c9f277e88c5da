package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;

import app.callback.CachedServiceSlot;

public final class UpdateDeviceIdQuery extends CachedServiceSlot {
    public UpdateDeviceIdQuery(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createKey() {
        // Placeholder 1 takes the new deviceId, placeholder 2 the userId.
        return "UPDATE users SET deviceId=? WHERE userId=?";
    }
}
