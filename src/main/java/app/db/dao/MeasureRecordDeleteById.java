package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class MeasureRecordDeleteById extends SharedSQLiteStatement {
  public MeasureRecordDeleteById(AppDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // Deletes the rows whose id equals the bound value. draft_records is untouched.
    return "DELETE FROM measure_records WHERE id=?";
  }
}
