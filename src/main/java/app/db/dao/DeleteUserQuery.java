/*
 * Supplies the reusable SQL statement that deletes the users row whose userId equals its single
 * bound parameter.
 */
package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class DeleteUserQuery extends SharedSQLiteStatement {
    public DeleteUserQuery(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM users WHERE userId=?";
    }
}
