package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;

import app.callback.CachedServiceSlot;

public final class UpdateNickNameQuery extends CachedServiceSlot {
    public UpdateNickNameQuery(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createKey() {
        // Placeholder 1 takes the new nickname, placeholder 2 the userId.
        return "UPDATE users SET nickName=? WHERE userId=?";
    }
}
