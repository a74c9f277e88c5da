/*
 * Supplies the reusable statement that sets isVisible on one measure record; bind the flag at
 * position 1 and the id at 2.
 */
package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class VisibilityUpdateStatement extends SharedSQLiteStatement {

public VisibilityUpdateStatement(AppDatabase appDatabase_Impl) {
super(appDatabase_Impl);
}

@Override
public final String createQuery() {
  return "UPDATE measure_records SET isVisible=? WHERE id=?";
}
}
