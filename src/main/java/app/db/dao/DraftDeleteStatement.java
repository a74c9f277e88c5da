/*
 * Supplies Room's reusable statement that deletes one draft_records row, with its id bound at
 * position 1.
 */
package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class DraftDeleteStatement extends SharedSQLiteStatement {

public DraftDeleteStatement(AppDatabase database) {
super(database);
}

@Override
public final String createQuery() {
  return "DELETE FROM draft_records WHERE id=?";
}
}
