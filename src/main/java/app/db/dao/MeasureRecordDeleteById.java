package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;

import app.callback.a0_2;

public final class MeasureRecordDeleteById extends a0_2 {
  public MeasureRecordDeleteById(AppDatabase database) {
    super(database);
  }

  @Override
  public final String b() {
    // Deletes the rows whose id equals the bound value. draft_records is untouched.
    return "DELETE FROM measure_records WHERE id=?";
  }
}
