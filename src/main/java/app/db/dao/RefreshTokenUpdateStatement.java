/*
 * Supplies the reusable statement that sets one user's refreshToken; bind the token at position 1
 * and the userId at 2.
 */
package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class RefreshTokenUpdateStatement extends SharedSQLiteStatement {

public RefreshTokenUpdateStatement(AppDatabase appDatabase_Impl) {
super(appDatabase_Impl);
}

@Override
public final String createQuery() {
  return "UPDATE users SET refreshToken=? WHERE userId=?";
}
}
