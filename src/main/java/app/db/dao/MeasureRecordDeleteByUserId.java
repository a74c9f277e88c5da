package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class MeasureRecordDeleteByUserId extends SharedSQLiteStatement {
  public MeasureRecordDeleteByUserId(AppDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // Removes every measure record of the user, visible or hidden. draft_records is untouched.
    return "DELETE FROM measure_records WHERE userId=?";
  }
}
