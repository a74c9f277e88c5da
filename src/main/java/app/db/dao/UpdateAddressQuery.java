/*
 * Supplies the reusable SQL statement that sets one user's address, with parameter 1 the new value
 * and parameter 2 the userId.
 */
package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class UpdateAddressQuery extends SharedSQLiteStatement {
    public UpdateAddressQuery(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE users SET address=? WHERE userId=?";
    }
}
