/*
 * Supplies the reusable SQL statement that sets one user's nickName, with parameter 1 the new
 * value and parameter 2 the userId.
 */
package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class UpdateNickNameQuery extends SharedSQLiteStatement {
    public UpdateNickNameQuery(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE users SET nickName=? WHERE userId=?";
    }
}
