/*
 * Implements the abstract database for Room. It builds the SQLite open helper, creates or drops
 * the four tables, checks the on-disk schema against version 4, and hands out one instance of each
 * DAO. Room calls createOpenHelper and createInvalidationTracker while the database is built. The
 * delegate's callbacks run later, when the file is first opened: createAllTables runs for a new
 * file, an older file is upgraded by the configured migrations and then checked by
 * onValidateSchema, and onOpen stores the connection and starts change tracking. The two DAO
 * getters share the lock on this object.
 */
package com.cyrenix.yfs.data.db;

import android.content.Context;

import app.db.dao.MeasureRecordDao;
import app.db.dao.RecordDaoImpl;
import app.db.dao.UserDao;
import app.db.dao.UserDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Null until getMeasureRecordDao first runs; volatile so another thread that reads it non-null
   * also sees the fully constructed DAO.
   */
  public volatile UserDaoImpl measureRecordDao;

  /**
   * Filled lazily by getRemoteKeysDao under the same double-checked scheme as measureRecordDao.
   */
  public volatile RecordDaoImpl remoteKeysDao;

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these four tables are observed for changes, with no shadow tables or views; a table
    // added to createAllTables must also be listed here or writes to it go unnoticed.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "users","measure_records","measure_record_remove_keys","draft_records");
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 4 is the schema this delegate describes and equals the end version of MIGRATION_3_4,
    // so a version-3 file needs exactly that one step.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`userId` INTEGER, `phone` TEXT, `email` TEXT, `level` INTEGER, `nickName` TEXT, `portrait` TEXT, `address` TEXT, `expiredTime` TEXT, `accessToken` TEXT, `refreshToken` TEXT, `deviceId` TEXT, PRIMARY KEY(`userId`))");
        // A single-column INTEGER primary key makes id the SQLite rowid, so inserting a row with a
        // null id gets the next rowid instead of a null key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `measure_records` (`id` INTEGER, `userId` INTEGER, `name` TEXT, `type` INTEGER, `unitPrice` REAL, `unitPriceUnit` TEXT, `muUnitValue` INTEGER, `area` REAL, `areaUnit` TEXT, `girth` REAL, `distance` REAL, `distanceLL` TEXT, `averageSpeed` REAL, `turningPoint` INTEGER, `duration` INTEGER, `slope` REAL, `totalPrice` REAL, `isVisible` INTEGER, `location` TEXT, `ll` TEXT, `startTime` TEXT, `endTime` TEXT, `createdBy` TEXT, `latitude` REAL, `longitude` REAL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `measure_record_remove_keys` (`recordId` INTEGER, `userId` INTEGER, `prevKey` INTEGER, `nextKey` INTEGER, PRIMARY KEY(`recordId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `draft_records` (`id` INTEGER, `userId` INTEGER, `name` TEXT, `type` INTEGER, `unitPrice` REAL, `unitPriceUnit` TEXT, `muUnitValue` INTEGER, `area` REAL, `areaUnit` TEXT, `girth` REAL, `distance` REAL, `distanceLL` TEXT, `averageSpeed` REAL, `turningPoint` INTEGER, `duration` INTEGER, `slope` REAL, `totalPrice` REAL, `isVisible` INTEGER, `location` TEXT, `ll` TEXT, `startTime` TEXT, `endTime` TEXT, `createdBy` TEXT, `latitude` REAL, `longitude` REAL, PRIMARY KEY(`id`))");
        // room_master_table holds the identity hash that RoomOpenHelper compares with the hash
        // given to its constructor each time the file opens; a mismatch stops the open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row even if this runs again on a file that already has
        // one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '021a289046778d1f6ab38d71ac3037b7')");
      }

      // Only the four app tables are dropped; room_master_table stays and is overwritten by the
      // next createAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `users`");
        _db.execSQL("DROP TABLE IF EXISTS `measure_records`");
        _db.execSQL("DROP TABLE IF EXISTS `measure_record_remove_keys`");
        _db.execSQL("DROP TABLE IF EXISTS `draft_records`");
      }

      // No extra work is needed after the tables are created.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The tracker needs the open database before LiveData queries can see table changes.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(11);
        // false marks the column nullable, as in the CREATE statement that has no NOT NULL, and 1
        // makes userId the first and only primary-key column; other columns pass 0.
        _columnsUsers.put("userId", new TableInfo.Column("userId", "INTEGER", false, 1, null, 1));
        _columnsUsers.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, 1));
        _columnsUsers.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsUsers.put("level", new TableInfo.Column("level", "INTEGER", false, 0, null, 1));
        _columnsUsers.put("nickName", new TableInfo.Column("nickName", "TEXT", false, 0, null, 1));
        _columnsUsers.put("portrait", new TableInfo.Column("portrait", "TEXT", false, 0, null, 1));
        _columnsUsers.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsUsers.put("expiredTime", new TableInfo.Column("expiredTime", "TEXT", false, 0, null, 1));
        _columnsUsers.put("accessToken", new TableInfo.Column("accessToken", "TEXT", false, 0, null, 1));
        _columnsUsers.put("refreshToken", new TableInfo.Column("refreshToken", "TEXT", false, 0, null, 1));
        _columnsUsers.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, 1));
        // Empty sets mean the expected table has no foreign keys and no indices.
        final HashSet _foreignKeysUsers = new HashSet(0);
        final HashSet _indicesUsers = new HashSet(0);
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        final TableInfo _existingUsers = TableInfo.read(_db, "users");
        // Columns are kept in a map keyed by name, so position does not matter. A draft_records
        // table built by MIGRATION_2_3 with muUnitValue and createdBy appended at the end still
        // matches the CREATE order used for new files.
        if (!_infoUsers.equals(_existingUsers)) {
          // The message names the table and its entity class and prints both layouts, so a failed
          // upgrade shows which columns differ.
          return new RoomOpenHelper.ValidationResult(false, "users(com.cyrenix.yfs.data.db.entity.UserEntity).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        // 25 columns; a change to the measure_records CREATE statement has to be repeated here, or
        // every open fails validation.
        final HashMap<String, TableInfo.Column> _columnsMeasureRecords = new HashMap<String, TableInfo.Column>(25);
        _columnsMeasureRecords.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsMeasureRecords.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0, null, 1));
        _columnsMeasureRecords.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsMeasureRecords.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, 1));
        _columnsMeasureRecords.put("unitPrice", new TableInfo.Column("unitPrice", "REAL", false, 0, null, 1));
        _columnsMeasureRecords.put("unitPriceUnit", new TableInfo.Column("unitPriceUnit", "TEXT", false, 0, null, 1));
        // Added by MIGRATION_3_4; a version-3 file that skipped that step fails here, as it does
        // for createdBy.
        _columnsMeasureRecords.put("muUnitValue", new TableInfo.Column("muUnitValue", "INTEGER", false, 0, null, 1));
        _columnsMeasureRecords.put("area", new TableInfo.Column("area", "REAL", false, 0, null, 1));
        _columnsMeasureRecords.put("areaUnit", new TableInfo.Column("areaUnit", "TEXT", false, 0, null, 1));
        _columnsMeasureRecords.put("girth", new TableInfo.Column("girth", "REAL", false, 0, null, 1));
        _columnsMeasureRecords.put("distance", new TableInfo.Column("distance", "REAL", false, 0, null, 1));
        _columnsMeasureRecords.put("distanceLL", new TableInfo.Column("distanceLL", "TEXT", false, 0, null, 1));
        _columnsMeasureRecords.put("averageSpeed", new TableInfo.Column("averageSpeed", "REAL", false, 0, null, 1));
        _columnsMeasureRecords.put("turningPoint", new TableInfo.Column("turningPoint", "INTEGER", false, 0, null, 1));
        _columnsMeasureRecords.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, 1));
        _columnsMeasureRecords.put("slope", new TableInfo.Column("slope", "REAL", false, 0, null, 1));
        _columnsMeasureRecords.put("totalPrice", new TableInfo.Column("totalPrice", "REAL", false, 0, null, 1));
        _columnsMeasureRecords.put("isVisible", new TableInfo.Column("isVisible", "INTEGER", false, 0, null, 1));
        _columnsMeasureRecords.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
        _columnsMeasureRecords.put("ll", new TableInfo.Column("ll", "TEXT", false, 0, null, 1));
        _columnsMeasureRecords.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0, null, 1));
        _columnsMeasureRecords.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0, null, 1));
        _columnsMeasureRecords.put("createdBy", new TableInfo.Column("createdBy", "TEXT", false, 0, null, 1));
        _columnsMeasureRecords.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
        _columnsMeasureRecords.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
        final HashSet _foreignKeysMeasureRecords = new HashSet(0);
        final HashSet _indicesMeasureRecords = new HashSet(0);
        final TableInfo _infoMeasureRecords = new TableInfo("measure_records", _columnsMeasureRecords, _foreignKeysMeasureRecords, _indicesMeasureRecords);
        final TableInfo _existingMeasureRecords = TableInfo.read(_db, "measure_records");
        if (!_infoMeasureRecords.equals(_existingMeasureRecords)) {
          return new RoomOpenHelper.ValidationResult(false, "measure_records(com.cyrenix.yfs.data.db.entity.MeasureRecordEntity).\n"
                  + " Expected:\n" + _infoMeasureRecords + "\n"
                  + " Found:\n" + _existingMeasureRecords);
        }
        // userId here comes from MIGRATION_1_2; the other three columns date from the first
        // schema.
        final HashMap<String, TableInfo.Column> _columnsMeasureRecordRemoveKeys = new HashMap<String, TableInfo.Column>(4);
        _columnsMeasureRecordRemoveKeys.put("recordId", new TableInfo.Column("recordId", "INTEGER", false, 1, null, 1));
        _columnsMeasureRecordRemoveKeys.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0, null, 1));
        _columnsMeasureRecordRemoveKeys.put("prevKey", new TableInfo.Column("prevKey", "INTEGER", false, 0, null, 1));
        _columnsMeasureRecordRemoveKeys.put("nextKey", new TableInfo.Column("nextKey", "INTEGER", false, 0, null, 1));
        final HashSet _foreignKeysMeasureRecordRemoveKeys = new HashSet(0);
        final HashSet _indicesMeasureRecordRemoveKeys = new HashSet(0);
        final TableInfo _infoMeasureRecordRemoveKeys = new TableInfo("measure_record_remove_keys", _columnsMeasureRecordRemoveKeys, _foreignKeysMeasureRecordRemoveKeys, _indicesMeasureRecordRemoveKeys);
        final TableInfo _existingMeasureRecordRemoveKeys = TableInfo.read(_db, "measure_record_remove_keys");
        if (!_infoMeasureRecordRemoveKeys.equals(_existingMeasureRecordRemoveKeys)) {
          return new RoomOpenHelper.ValidationResult(false, "measure_record_remove_keys(com.cyrenix.yfs.data.db.entity.MeasureRecordRemoteKeys).\n"
                  + " Expected:\n" + _infoMeasureRecordRemoveKeys + "\n"
                  + " Found:\n" + _existingMeasureRecordRemoveKeys);
        }
        // Same 25 columns as measure_records, kept in the same order as its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsDraftRecords = new HashMap<String, TableInfo.Column>(25);
        _columnsDraftRecords.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsDraftRecords.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0, null, 1));
        _columnsDraftRecords.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsDraftRecords.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, 1));
        _columnsDraftRecords.put("unitPrice", new TableInfo.Column("unitPrice", "REAL", false, 0, null, 1));
        _columnsDraftRecords.put("unitPriceUnit", new TableInfo.Column("unitPriceUnit", "TEXT", false, 0, null, 1));
        _columnsDraftRecords.put("muUnitValue", new TableInfo.Column("muUnitValue", "INTEGER", false, 0, null, 1));
        _columnsDraftRecords.put("area", new TableInfo.Column("area", "REAL", false, 0, null, 1));
        _columnsDraftRecords.put("areaUnit", new TableInfo.Column("areaUnit", "TEXT", false, 0, null, 1));
        _columnsDraftRecords.put("girth", new TableInfo.Column("girth", "REAL", false, 0, null, 1));
        _columnsDraftRecords.put("distance", new TableInfo.Column("distance", "REAL", false, 0, null, 1));
        _columnsDraftRecords.put("distanceLL", new TableInfo.Column("distanceLL", "TEXT", false, 0, null, 1));
        _columnsDraftRecords.put("averageSpeed", new TableInfo.Column("averageSpeed", "REAL", false, 0, null, 1));
        _columnsDraftRecords.put("turningPoint", new TableInfo.Column("turningPoint", "INTEGER", false, 0, null, 1));
        _columnsDraftRecords.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, 1));
        _columnsDraftRecords.put("slope", new TableInfo.Column("slope", "REAL", false, 0, null, 1));
        _columnsDraftRecords.put("totalPrice", new TableInfo.Column("totalPrice", "REAL", false, 0, null, 1));
        _columnsDraftRecords.put("isVisible", new TableInfo.Column("isVisible", "INTEGER", false, 0, null, 1));
        _columnsDraftRecords.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
        _columnsDraftRecords.put("ll", new TableInfo.Column("ll", "TEXT", false, 0, null, 1));
        _columnsDraftRecords.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0, null, 1));
        _columnsDraftRecords.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0, null, 1));
        _columnsDraftRecords.put("createdBy", new TableInfo.Column("createdBy", "TEXT", false, 0, null, 1));
        _columnsDraftRecords.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
        _columnsDraftRecords.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
        final HashSet _foreignKeysDraftRecords = new HashSet(0);
        final HashSet _indicesDraftRecords = new HashSet(0);
        final TableInfo _infoDraftRecords = new TableInfo("draft_records", _columnsDraftRecords, _foreignKeysDraftRecords, _indicesDraftRecords);
        final TableInfo _existingDraftRecords = TableInfo.read(_db, "draft_records");
        if (!_infoDraftRecords.equals(_existingDraftRecords)) {
          return new RoomOpenHelper.ValidationResult(false, "draft_records(com.cyrenix.yfs.data.db.entity.DraftRecordEntity).\n"
                  + " Expected:\n" + _infoDraftRecords + "\n"
                  + " Found:\n" + _existingDraftRecords);
        }
        // Reached only when all four tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "021a289046778d1f6ab38d71ac3037b7", "021a289046778d1f6ab38d71ac3037b7");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // The SQLite helper needs a Context to find the database file, so a missing one fails here
    // before any helper is made.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // Registering the RoomOpenHelper as the callback means its create, upgrade and open logic runs
    // when the returned helper first opens the file, not during this call.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations, so every version step relies on the migrations declared in
    // AppDatabase.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because no automatic migrations need a spec class.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Both DAO types are listed with empty lists, meaning neither needs a type converter.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(MeasureRecordDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the configuration allows main-thread queries,
    // because four deletes would block the UI.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
    // all four tables are emptied or none is; the tables themselves and room_master_table remain.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `users`");
      _db.execSQL("DELETE FROM `measure_records`");
      _db.execSQL("DELETE FROM `measure_record_remove_keys`");
      _db.execSQL("DELETE FROM `draft_records`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public MeasureRecordDao getRemoteKeysDao() {
    // Fast path without locking once the DAO exists; the volatile read makes this safe to publish.
    if (remoteKeysDao != null) {
      return remoteKeysDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // first check and taking the lock; without it two instances could be built.
        if(remoteKeysDao == null) {
          remoteKeysDao = new RecordDaoImpl(this);
        }
        // Returned inside the lock so the caller gets the instance this thread either found or
        // stored.
        return remoteKeysDao;
      }
    }
  }

  @Override
  public UserDao getMeasureRecordDao() {
    // Same double-checked pattern as getRemoteKeysDao; both lock on this object, so first-time
    // creation of the two DAOs never overlaps.
    if (measureRecordDao != null) {
      return measureRecordDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock for the same reason as in getRemoteKeysDao.
        if(measureRecordDao == null) {
          measureRecordDao = new UserDaoImpl(this);
        }
        return measureRecordDao;
      }
    }
  }
}
