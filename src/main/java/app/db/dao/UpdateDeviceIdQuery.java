/*
 * Supplies the reusable SQL statement that sets one user's deviceId, with parameter 1 the new
 * value and parameter 2 the userId.
 */
package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class UpdateDeviceIdQuery extends SharedSQLiteStatement {
    public UpdateDeviceIdQuery(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE users SET deviceId=? WHERE userId=?";
    }
}
