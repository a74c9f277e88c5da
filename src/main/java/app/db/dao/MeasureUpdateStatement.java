/*
 * Supplies the reusable statement that rewrites a measure record's name, slope, unitPrice and
 * totalPrice; the record id goes at position 5.
 */
package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class MeasureUpdateStatement extends SharedSQLiteStatement {

public MeasureUpdateStatement(AppDatabase database) {
super(database);
}

@Override
public final String createQuery() {
  return "UPDATE measure_records SET name=?, slope=?, unitPrice=?, totalPrice=?  WHERE id =?";
}
}
