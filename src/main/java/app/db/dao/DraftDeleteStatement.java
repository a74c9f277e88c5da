package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;

import app.callback.a0_2;

/**
 * Its single parameter is the draft id, and only draft_records rows are touched.
 */
public final class DraftDeleteStatement extends a0_2 {

public DraftDeleteStatement(AppDatabase database) {
super(database);
}

@Override
public final String b() {
  return "DELETE FROM draft_records WHERE id=?";
}
}
