package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;

import app.callback.a0_2;

/**
 * Parameter 1 is the new isVisible value and parameter 2 is the record id.
 */
public final class VisibilityUpdateStatement extends a0_2 {

public VisibilityUpdateStatement(AppDatabase appDatabase_Impl) {
super(appDatabase_Impl);
}

@Override
public final String b() {
  return "UPDATE measure_records SET isVisible=? WHERE id=?";
}
}
