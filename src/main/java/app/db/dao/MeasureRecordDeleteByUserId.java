package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;

import app.callback.a0_2;

public final class MeasureRecordDeleteByUserId extends a0_2 {
  public MeasureRecordDeleteByUserId(AppDatabase database) {
    super(database);
  }

  @Override
  public final String b() {
    // Removes every measure record of the user, visible or hidden. draft_records is untouched.
    return "DELETE FROM measure_records WHERE userId=?";
  }
}
