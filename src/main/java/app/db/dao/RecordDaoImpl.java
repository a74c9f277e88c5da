/*
 * Reads and writes measure_records and draft_records through Room. Each blocking write first
 * checks it is not inside a suspending transaction, runs its statement between beginTransaction
 * and endTransaction, and marks success only after execution returns, so an exception rolls the
 * change back; shared statements are released in finally for reuse. Single-row writes use the
 * insertion adapters and shared statements built once in the constructor. Reads build pooled
 * RoomSQLiteQuery objects and map every cursor column into entity fields, using the shared
 * Converters for coordinate lists and times. Two methods return LiveData that reruns its query
 * whenever draft_records changes.
 */
package app.db.dao;

import android.database.Cursor;

import com.cyrenix.yfs.data.db.AppDatabase;
import com.cyrenix.yfs.data.db.entity.DraftRecordEntity;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

import converter.Converters;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.lifecycle.LiveData;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RecordDaoImpl implements MeasureRecordDao {
/**
 * Every adapter and shared statement below is compiled against this database, which also supplies
 * the transaction and query calls each method makes.
 */
public final RoomDatabase database;

/**
 * Insertion adapter used by insertMeasure, one entity per call.
 */
public final MeasureRecordInsertAdapter measureInserter;

/**
 * Adapter whose single statement insertMeasures acquires once and rebinds for each entity in a
 * list.
 */
public final MeasureRecordUpsertAdapter measureListInserter;

/**
 * Insertion adapter used by insertDraft.
 */
public final DraftRecordInsertAdapter draftInserter;

/**
 * Shared statement run by deleteByUserId with the user id bound at position 1.
 */
public final MeasureRecordDeleteByUserId userDeleter;

/**
 * Shared statement for setVisibility: position 1 is the new isVisible value, position 2 the record
 * id.
 */
public final VisibilityUpdateStatement visibilityUpdater;

/**
 * Shared statement for updateRecord; positions 1 to 5 are name, slope, unitPrice, totalPrice and
 * id.
 */
public final MeasureUpdateStatement measureUpdater;

/**
 * Deletes one draft_records row by id; used by deleteById.
 */
public final DraftDeleteStatement draftDeleter;

/**
 * Shared statement run by deleteRecord with the boxed id at position 1.
 */
public final MeasureRecordDeleteById measureDeleter;

/**
 * One instance shared by both mapping loops; the conversion methods themselves are called
 * statically.
 */
public final Converters converters = new Converters();

/**
 * Builds every adapter and shared statement once per DAO; the three insertion adapters also
 * receive this DAO.
 */
public RecordDaoImpl(AppDatabase appDatabase_Impl) {
  this.database = appDatabase_Impl;
  this.measureInserter = new MeasureRecordInsertAdapter(this, appDatabase_Impl);
  this.measureListInserter = new MeasureRecordUpsertAdapter(this, appDatabase_Impl);
  AtomicBoolean atomicBoolean = new AtomicBoolean(false);
  this.draftInserter = new DraftRecordInsertAdapter(this, appDatabase_Impl);
  AtomicBoolean atomicBoolean1 = new AtomicBoolean(false);
  this.userDeleter = new MeasureRecordDeleteByUserId(appDatabase_Impl);
  this.visibilityUpdater = new VisibilityUpdateStatement(appDatabase_Impl);
  this.measureUpdater = new MeasureUpdateStatement(appDatabase_Impl);
  this.draftDeleter = new DraftDeleteStatement(appDatabase_Impl);
  this.measureDeleter = new MeasureRecordDeleteById(appDatabase_Impl);
}

/**
 * Builds one placeholder per id so the whole list goes in a single statement and one transaction;
 * for ids [4, 9, 12] the SQL ends "id in (?,?,?)" and positions 1 to 3 receive 4, 9 and 12.
 */
@Override
public final void deleteByIds(List<Long> ids) {
  // Room's check that this blocking call is not made from inside a coroutine-based suspending
  // transaction; it throws IllegalStateException in that case.
  this.database.assertNotSuspendingTransaction();
  StringBuilder stringBuilder = new StringBuilder();
  stringBuilder.append("DELETE FROM measure_records WHERE id in (");
  int size = ids.size();
  // A comma follows every placeholder but the last; an empty list yields "in ()", which SQLite
  // accepts and which deletes nothing.
  for (int index = 0; index < size; index++) {
    stringBuilder.append("?");
    if (index < size - 1)
      stringBuilder.append(",");
  } 
  stringBuilder.append(")");
  // compile the statement on the writable database
  SupportSQLiteStatement statement = this.database.compileStatement(stringBuilder.toString());
  // Bind positions are 1-based; this statement is compiled per call rather than shared because its
  // placeholder count depends on the list size.
  int argIndex = 1;
  for (Long id : ids) {
    // A null element binds NULL, and an IN list never matches a row through a NULL entry, so that
    // element deletes nothing.
    if (id == null) {
      statement.bindNull(argIndex);
    } else {
      statement.bindLong(argIndex, id.longValue());
    } 
    argIndex++;
  } 
  // Binding happens before the transaction starts; only execution is inside it, and an exception
  // there skips setTransactionSuccessful so endTransaction rolls the delete back.
  this.database.beginTransaction();
  try {
    statement.executeUpdateDelete();
    this.database.setTransactionSuccessful();
  } finally {
    this.database.endTransaction();
  } 
}

/**
 * Deletes from draft_records through draftDeleter; an id that matches no row changes nothing and
 * raises no error.
 */
@Override
public final void deleteById(long id) {
  this.database.assertNotSuspendingTransaction();
  // Acquire hands back the shared compiled statement when it is free, or a new one when another
  // caller is holding it.
  SupportSQLiteStatement statement = this.draftDeleter.acquire();
  statement.bindLong(1, id);
  this.database.beginTransaction();
  try {
    statement.executeUpdateDelete();
    this.database.setTransactionSuccessful();
  } finally {
    this.database.endTransaction();
    // Released after endTransaction, even when execution threw, so the shared statement is free
    // for the next acquire.
    this.draftDeleter.release(statement);
  } 
}

/**
 * Runs userDeleter with userId at position 1 inside its own transaction.
 */
@Override
public final void deleteByUserId(long userId) {
  this.database.assertNotSuspendingTransaction();
  SupportSQLiteStatement statement = this.userDeleter.acquire();
  statement.bindLong(1, userId);
  this.database.beginTransaction();
  try {
    statement.executeUpdateDelete();
    this.database.setTransactionSuccessful();
  } finally {
    this.database.endTransaction();
    this.userDeleter.release(statement);
  } 
}

/**
 * Takes a boxed id so null can be passed; it is bound as NULL instead of failing on unboxing.
 */
@Override
public final void deleteRecord(Long id) {
  this.database.assertNotSuspendingTransaction();
  SupportSQLiteStatement statement = this.measureDeleter.acquire();
  if (id == null) {
    statement.bindNull(1);
  } else {
    statement.bindLong(1, id.longValue());
  } 
  this.database.beginTransaction();
  try {
    statement.executeUpdateDelete();
    this.database.setTransactionSuccessful();
  } finally {
    this.database.endTransaction();
    this.measureDeleter.release(statement);
  } 
}

/**
 * Loads every draft_records row with the given userId, returning an empty list when none match.
 * Columns are looked up by name, so getColumnIndexOrThrow fails at once if the result lacks any of
 * the 25 columns mapped below.
 */
@Override
public final ArrayList findAllByUser(long userId) {
  // Takes a pooled query object with one argument slot; the finally block returns it to the pool.
  RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM draft_records WHERE userId=?", 1);
  query.bindLong(1, userId);
  this.database.assertNotSuspendingTransaction();
  Cursor cursor = this.database.query(query);
  ArrayList<DraftRecordEntity> arrayList;
  try {
    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
    int unitPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unitPrice");
    int unitPriceUnitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unitPriceUnit");
    int muUnitValueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "muUnitValue");
    int areaIndex = CursorUtil.getColumnIndexOrThrow(cursor, "area");
    int areaUnitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "areaUnit");
    int girthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "girth");
    int distanceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "distance");
    int distanceLLIndex = CursorUtil.getColumnIndexOrThrow(cursor, "distanceLL");
    int averageSpeedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "averageSpeed");
    int turningPointIndex = CursorUtil.getColumnIndexOrThrow(cursor, "turningPoint");
    int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
    int slopeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "slope");
    int totalPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "totalPrice");
    int isVisibleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isVisible");
    int locationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "location");
    int llIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ll");
    int startTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startTime");
    int endTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endTime");
    int createdByIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdBy");
    int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
    int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
    // Presized from the row count so the list does not grow while filling.
    arrayList = new ArrayList<>(cursor.getCount());
    while (cursor.moveToNext()) {
      // Holds the raw text of each converter-backed column, or null for a SQL NULL, just before
      // conversion.
      String value;
      DraftRecordEntity draftRecordEntity = new DraftRecordEntity();
      // Every column follows this rule: a SQL NULL becomes a null field instead of the 0 or 0.0
      // the cursor getter would return, which the boxed field types allow.
      if (cursor.isNull(idIndex)) {
        draftRecordEntity.id = null;
      } else {
        draftRecordEntity.id = Long.valueOf(cursor.getLong(idIndex));
      } 
      if (cursor.isNull(userIdIndex)) {
        draftRecordEntity.userId = null;
      } else {
        draftRecordEntity.userId = Long.valueOf(cursor.getLong(userIdIndex));
      } 
      if (cursor.isNull(nameIndex)) {
        draftRecordEntity.name = null;
      } else {
        draftRecordEntity.name = cursor.getString(nameIndex);
      } 
      if (cursor.isNull(typeIndex)) {
        draftRecordEntity.type = null;
      } else {
        draftRecordEntity.type = Integer.valueOf(cursor.getInt(typeIndex));
      } 
      if (cursor.isNull(unitPriceIndex)) {
        draftRecordEntity.unitPrice = null;
      } else {
        draftRecordEntity.unitPrice = Float.valueOf(cursor.getFloat(unitPriceIndex));
      } 
      if (cursor.isNull(unitPriceUnitIndex)) {
        draftRecordEntity.unitPriceUnit = null;
      } else {
        draftRecordEntity.unitPriceUnit = cursor.getString(unitPriceUnitIndex);
      } 
      if (cursor.isNull(muUnitValueIndex)) {
        draftRecordEntity.muUnitValue = null;
      } else {
        draftRecordEntity.muUnitValue = Integer.valueOf(cursor.getInt(muUnitValueIndex));
      } 
      if (cursor.isNull(areaIndex)) {
        draftRecordEntity.area = null;
      } else {
        draftRecordEntity.area = Float.valueOf(cursor.getFloat(areaIndex));
      } 
      if (cursor.isNull(areaUnitIndex)) {
        draftRecordEntity.areaUnit = null;
      } else {
        draftRecordEntity.areaUnit = cursor.getString(areaUnitIndex);
      } 
      if (cursor.isNull(girthIndex)) {
        draftRecordEntity.girth = null;
      } else {
        draftRecordEntity.girth = Float.valueOf(cursor.getFloat(girthIndex));
      } 
      if (cursor.isNull(distanceIndex)) {
        draftRecordEntity.distance = null;
      } else {
        draftRecordEntity.distance = Float.valueOf(cursor.getFloat(distanceIndex));
      } 
      if (cursor.isNull(distanceLLIndex)) {
        value = null;
      } else {
        value = cursor.getString(distanceLLIndex);
      } 
      this.converters.getClass();
      // The stored text of a coordinate list is turned into the field's type by
      // Converters.toLatLngs; a NULL column passes null to it.
      draftRecordEntity.distanceLL = Converters.toLatLngs(value);
      if (cursor.isNull(averageSpeedIndex)) {
        draftRecordEntity.averageSpeed = null;
      } else {
        draftRecordEntity.averageSpeed = Float.valueOf(cursor.getFloat(averageSpeedIndex));
      } 
      if (cursor.isNull(turningPointIndex)) {
        draftRecordEntity.turningPoint = null;
      } else {
        draftRecordEntity.turningPoint = Integer.valueOf(cursor.getInt(turningPointIndex));
      } 
      if (cursor.isNull(durationIndex)) {
        draftRecordEntity.duration = null;
      } else {
        draftRecordEntity.duration = Integer.valueOf(cursor.getInt(durationIndex));
      } 
      if (cursor.isNull(slopeIndex)) {
        draftRecordEntity.slope = null;
      } else {
        draftRecordEntity.slope = Float.valueOf(cursor.getFloat(slopeIndex));
      } 
      if (cursor.isNull(totalPriceIndex)) {
        draftRecordEntity.totalPrice = null;
      } else {
        draftRecordEntity.totalPrice = Float.valueOf(cursor.getFloat(totalPriceIndex));
      } 
      if (cursor.isNull(isVisibleIndex)) {
        draftRecordEntity.isVisible = null;
      } else {
        // isVisible is kept as the stored integer; findInBounds returns only measure rows where it
        // equals 1.
        draftRecordEntity.isVisible = Integer.valueOf(cursor.getInt(isVisibleIndex));
      } 
      if (cursor.isNull(locationIndex)) {
        draftRecordEntity.location = null;
      } else {
        draftRecordEntity.location = cursor.getString(locationIndex);
      } 
      if (cursor.isNull(llIndex)) {
        value = null;
      } else {
        value = cursor.getString(llIndex);
      } 
      this.converters.getClass();
      draftRecordEntity.ll = Converters.toLatLngs(value);
      if (cursor.isNull(startTimeIndex)) {
        value = null;
      } else {
        value = cursor.getString(startTimeIndex);
      } 
      this.converters.getClass();
      // Times are stored as text and converted by Converters.toTime, the same way as endTime
      // below.
      draftRecordEntity.startTime = Converters.toTime(value);
      if (cursor.isNull(endTimeIndex)) {
        value = null;
      } else {
        value = cursor.getString(endTimeIndex);
      } 
      this.converters.getClass();
      draftRecordEntity.endTime = Converters.toTime(value);
      if (cursor.isNull(createdByIndex)) {
        draftRecordEntity.createdBy = null;
      } else {
        draftRecordEntity.createdBy = cursor.getString(createdByIndex);
      } 
      if (cursor.isNull(latitudeIndex)) {
        draftRecordEntity.latitude = null;
      } else {
        draftRecordEntity.latitude = Double.valueOf(cursor.getDouble(latitudeIndex));
      } 
      if (cursor.isNull(longitudeIndex)) {
        draftRecordEntity.longitude = null;
      } else {
        draftRecordEntity.longitude = Double.valueOf(cursor.getDouble(longitudeIndex));
      } 
      arrayList.add(draftRecordEntity);
    } 
  } finally {
    // Runs on success and on exception: closes the cursor and returns the query object to Room's
    // pool, after which neither may be used.
    cursor.close();
    query.release();
  } 
  return arrayList;
}

/**
 * Returns one user's visible measure records whose coordinates lie in a rectangle. BETWEEN
 * includes both ends, so with minLat 30.0 and maxLat 31.0 rows at 30.0 and 31.0 are returned; if a
 * minimum exceeds its maximum nothing matches, and rows with NULL latitude or longitude never
 * match.
 */
@Override
public final ArrayList findInBounds(long userId, double minLat, double maxLat, double minLng, double maxLng) {
  RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM measure_records WHERE isVisible=1 AND userId=? AND latitude between ? AND ? AND longitude between ? and ?", 5);
  // Bind order follows the SQL: 1 the user, 2 and 3 the latitude range, 4 and 5 the longitude
  // range.
  query.bindLong(1, userId);
  query.bindDouble(2, minLat);
  query.bindDouble(3, maxLat);
  query.bindDouble(4, minLng);
  query.bindDouble(5, maxLng);
  this.database.assertNotSuspendingTransaction();
  Cursor cursor = this.database.query(query);
  ArrayList<MeasureRecordEntity> arrayList;
  try {
    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
    int unitPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unitPrice");
    int unitPriceUnitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unitPriceUnit");
    int muUnitValueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "muUnitValue");
    int areaIndex = CursorUtil.getColumnIndexOrThrow(cursor, "area");
    int areaUnitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "areaUnit");
    int girthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "girth");
    int distanceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "distance");
    int distanceLLIndex = CursorUtil.getColumnIndexOrThrow(cursor, "distanceLL");
    int averageSpeedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "averageSpeed");
    int turningPointIndex = CursorUtil.getColumnIndexOrThrow(cursor, "turningPoint");
    int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
    int slopeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "slope");
    int totalPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "totalPrice");
    int isVisibleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isVisible");
    int locationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "location");
    int llIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ll");
    int startTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startTime");
    int endTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endTime");
    int createdByIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdBy");
    int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
    int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
    arrayList = new ArrayList<>(cursor.getCount());
    // Maps each row as findAllByUser does, with the same null handling and converters, into a
    // MeasureRecordEntity.
    while (cursor.moveToNext()) {
      String value;
      MeasureRecordEntity measure = new MeasureRecordEntity();
      if (cursor.isNull(idIndex)) {
        measure.id = null;
      } else {
        measure.id = Long.valueOf(cursor.getLong(idIndex));
      } 
      if (cursor.isNull(userIdIndex)) {
        measure.userId = null;
      } else {
        measure.userId = Long.valueOf(cursor.getLong(userIdIndex));
      } 
      if (cursor.isNull(nameIndex)) {
        measure.name = null;
      } else {
        measure.name = cursor.getString(nameIndex);
      } 
      if (cursor.isNull(typeIndex)) {
        measure.type = null;
      } else {
        measure.type = Integer.valueOf(cursor.getInt(typeIndex));
      } 
      if (cursor.isNull(unitPriceIndex)) {
        measure.unitPrice = null;
      } else {
        measure.unitPrice = Float.valueOf(cursor.getFloat(unitPriceIndex));
      } 
      if (cursor.isNull(unitPriceUnitIndex)) {
        measure.unitPriceUnit = null;
      } else {
        measure.unitPriceUnit = cursor.getString(unitPriceUnitIndex);
      } 
      if (cursor.isNull(muUnitValueIndex)) {
        measure.muUnitValue = null;
      } else {
        measure.muUnitValue = Integer.valueOf(cursor.getInt(muUnitValueIndex));
      } 
      if (cursor.isNull(areaIndex)) {
        measure.area = null;
      } else {
        measure.area = Float.valueOf(cursor.getFloat(areaIndex));
      } 
      if (cursor.isNull(areaUnitIndex)) {
        measure.areaUnit = null;
      } else {
        measure.areaUnit = cursor.getString(areaUnitIndex);
      } 
      if (cursor.isNull(girthIndex)) {
        measure.girth = null;
      } else {
        measure.girth = Float.valueOf(cursor.getFloat(girthIndex));
      } 
      if (cursor.isNull(distanceIndex)) {
        measure.distance = null;
      } else {
        measure.distance = Float.valueOf(cursor.getFloat(distanceIndex));
      } 
      if (cursor.isNull(distanceLLIndex)) {
        value = null;
      } else {
        value = cursor.getString(distanceLLIndex);
      } 
      this.converters.getClass();
      measure.distanceLL = Converters.toLatLngs(value);
      if (cursor.isNull(averageSpeedIndex)) {
        measure.averageSpeed = null;
      } else {
        measure.averageSpeed = Float.valueOf(cursor.getFloat(averageSpeedIndex));
      } 
      if (cursor.isNull(turningPointIndex)) {
        measure.turningPoint = null;
      } else {
        measure.turningPoint = Integer.valueOf(cursor.getInt(turningPointIndex));
      } 
      if (cursor.isNull(durationIndex)) {
        measure.duration = null;
      } else {
        measure.duration = Integer.valueOf(cursor.getInt(durationIndex));
      } 
      if (cursor.isNull(slopeIndex)) {
        measure.slope = null;
      } else {
        measure.slope = Float.valueOf(cursor.getFloat(slopeIndex));
      } 
      if (cursor.isNull(totalPriceIndex)) {
        measure.totalPrice = null;
      } else {
        measure.totalPrice = Float.valueOf(cursor.getFloat(totalPriceIndex));
      } 
      // The query requires isVisible=1, so this field is 1 for every row returned here.
      if (cursor.isNull(isVisibleIndex)) {
        measure.isVisible = null;
      } else {
        measure.isVisible = Integer.valueOf(cursor.getInt(isVisibleIndex));
      } 
      if (cursor.isNull(locationIndex)) {
        measure.location = null;
      } else {
        measure.location = cursor.getString(locationIndex);
      } 
      if (cursor.isNull(llIndex)) {
        value = null;
      } else {
        value = cursor.getString(llIndex);
      } 
      this.converters.getClass();
      measure.ll = Converters.toLatLngs(value);
      if (cursor.isNull(startTimeIndex)) {
        value = null;
      } else {
        value = cursor.getString(startTimeIndex);
      } 
      this.converters.getClass();
      measure.startTime = Converters.toTime(value);
      if (cursor.isNull(endTimeIndex)) {
        value = null;
      } else {
        value = cursor.getString(endTimeIndex);
      } 
      this.converters.getClass();
      measure.endTime = Converters.toTime(value);
      if (cursor.isNull(createdByIndex)) {
        measure.createdBy = null;
      } else {
        measure.createdBy = cursor.getString(createdByIndex);
      } 
      if (cursor.isNull(latitudeIndex)) {
        measure.latitude = null;
      } else {
        measure.latitude = Double.valueOf(cursor.getDouble(latitudeIndex));
      } 
      if (cursor.isNull(longitudeIndex)) {
        measure.longitude = null;
      } else {
        measure.longitude = Double.valueOf(cursor.getDouble(longitudeIndex));
      } 
      arrayList.add(measure);
    } 
  } finally {
    // Cursor and pooled query are freed whether mapping finished or threw.
    cursor.close();
    query.release();
  } 
  return arrayList;
}

/**
 * draftInserter acquires, binds, executes and releases its own statement; the surrounding
 * transaction commits only if insert returns normally.
 */
@Override
public final void insertDraft(DraftRecordEntity draftRecordEntity) {
  this.database.assertNotSuspendingTransaction();
  this.database.beginTransaction();
  try {
    this.draftInserter.insert(draftRecordEntity);
    this.database.setTransactionSuccessful();
  } finally {
    this.database.endTransaction();
  } 
}

/**
 * Same pattern as insertDraft, for one measure record through measureInserter.
 */
@Override
public final void insertMeasure(MeasureRecordEntity measureRecordEntity) {
  this.database.assertNotSuspendingTransaction();
  this.database.beginTransaction();
  try {
    this.measureInserter.insert(measureRecordEntity);
    this.database.setTransactionSuccessful();
  } finally {
    this.database.endTransaction();
  } 
}

/**
 * Writes the whole list in one transaction: if any row throws, setTransactionSuccessful is skipped
 * and endTransaction rolls back the rows already written. An empty list commits nothing.
 */
@Override
public final void insertMeasures(List<MeasureRecordEntity> records) {
  this.database.assertNotSuspendingTransaction();
  this.database.beginTransaction();
  try {
    MeasureRecordUpsertAdapter measureRecordUpsertAdapter = this.measureListInserter;
    // Acquired once and reused for every row; each bind overwrites the previous row's values
    // before executeInsert.
    SupportSQLiteStatement statement = measureRecordUpsertAdapter.acquire();
    try {
      Iterator<MeasureRecordEntity> iterator = records.iterator();
      while (iterator.hasNext()) {
        measureRecordUpsertAdapter.bind(statement, iterator.next());
        statement.executeInsert();
      } 
    } finally {
      // This inner finally releases the statement before the outer one ends the transaction, so
      // release happens even when an insert throws.
      measureRecordUpsertAdapter.release(statement);
    } 
    this.database.setTransactionSuccessful();
  } finally {
    this.database.endTransaction();
  } 
}

/**
 * The bound value is matched against userId, so the result covers every draft of that user. The
 * returned LiveData reruns DraftRecordQueryCallable with this query whenever the invalidation
 * tracker reports a change to draft_records.
 */
@Override
public final LiveData observeById(long userId) {
  RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM draft_records WHERE userId=?", 1);
  query.bindLong(1, userId);
  return this.database.getInvalidationTracker().createLiveData(new String[] { "draft_records" }, new DraftRecordQueryCallable(this, query));
}

/**
 * Observes how many drafts the user has; count(id) skips rows whose id is NULL. Like observeById,
 * it refreshes on every draft_records change, and the query object is handed to the callable
 * rather than released here.
 */
@Override
public final LiveData observeByUser(long userId) {
  RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT count(id) FROM draft_records WHERE userId=?", 1);
  query.bindLong(1, userId);
  return this.database.getInvalidationTracker().createLiveData(new String[] { "draft_records" }, new FirstIntQueryCallable(this, query));
}

/**
 * Sets isVisible on a measure record and returns the number of rows changed, 0 when no row has
 * that id. Any value other than 1 removes the record from findInBounds results.
 */
@Override
public final int setVisibility(int isVisible, long id) {
  this.database.assertNotSuspendingTransaction();
  SupportSQLiteStatement statement = this.visibilityUpdater.acquire();
  statement.bindLong(1, isVisible);
  statement.bindLong(2, id);
  this.database.beginTransaction();
  int result;
  try {
    result = statement.executeUpdateDelete();
    this.database.setTransactionSuccessful();
  } finally {
    this.database.endTransaction();
    this.visibilityUpdater.release(statement);
  } 
  return result;
}

/**
 * Updates name, slope and prices of a measure record and returns the changed row count; a null id
 * binds NULL, and "id = NULL" never matches, so the result is 0.
 */
@Override
public final int updateRecord(Long id, String name, double slope, float unitPrice, double totalPrice) {
  this.database.assertNotSuspendingTransaction();
  SupportSQLiteStatement statement = this.measureUpdater.acquire();
  if (name == null) {
    statement.bindNull(1);
  } else {
    statement.bindString(1, name);
  } 
  statement.bindDouble(2, slope);
  // The float unitPrice is widened to double for binding, so 0.1f is stored with its float
  // rounding as 0.10000000149011612.
  statement.bindDouble(3, unitPrice);
  statement.bindDouble(4, totalPrice);
  if (id == null) {
    statement.bindNull(5);
  } else {
    statement.bindLong(5, id.longValue());
  } 
  this.database.beginTransaction();
  int result;
  try {
    result = statement.executeUpdateDelete();
    this.database.setTransactionSuccessful();
  } finally {
    this.database.endTransaction();
    this.measureUpdater.release(statement);
  } 
  return result;
}
}
