package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;

import app.callback.a0_2;

/**
 * There are five parameters, in order: name, slope, unitPrice, totalPrice, then the record id.
 */
public final class MeasureUpdateStatement extends a0_2 {

public MeasureUpdateStatement(AppDatabase database) {
super(database);
}

@Override
public final String b() {
  return "UPDATE measure_records SET name=?, slope=?, unitPrice=?, totalPrice=?  WHERE id =?";
}
}
