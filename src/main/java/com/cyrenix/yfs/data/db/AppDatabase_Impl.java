package com.cyrenix.yfs.data.db;

import android.content.Context;

import app.db.dao.MeasureRecordDao;
import app.db.dao.RecordDaoImpl;
import app.db.dao.UserDao;
import app.db.dao.UserDaoImpl;

import app.callback.f_2;
import app.callback.v_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates the four tables in a, and in b compares the stored tables against the column sets
 * declared here.
 */
public final class AppDatabase_Impl extends AppDatabase {
  public volatile UserDaoImpl measureRecordDao;

  public volatile RecordDaoImpl remoteKeysDao;

  @Override
  public j1.l_2 d() {
    // No shadow or view tables exist. The four names passed after the empty maps are the tables
    // tracked, and room_master_table is not one of them.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new j1.l_2(this, _shadowTablesMap, _viewTables, "users","measure_records","measure_record_remove_keys","draft_records");
  }

  @Override
  public n1.b_2 e(f_2 configuration) {
    final v_2 _openHelper = new v_2(configuration, new v_2.a_2() {
      @Override
      public void a(o1.a_2 _db) {
        // Every CREATE uses IF NOT EXISTS, so running it over existing tables does not fail. Each
        // column list must match the map built for that table in b, and also the state the
        // MIGRATION_* steps leave. Otherwise b rejects either fresh or upgraded databases.
        _db.g("CREATE TABLE IF NOT EXISTS `users` (`userId` INTEGER, `phone` TEXT, `email` TEXT, `level` INTEGER, `nickName` TEXT, `portrait` TEXT, `address` TEXT, `expiredTime` TEXT, `accessToken` TEXT, `refreshToken` TEXT, `deviceId` TEXT, PRIMARY KEY(`userId`))");
        _db.g("CREATE TABLE IF NOT EXISTS `measure_records` (`id` INTEGER, `userId` INTEGER, `name` TEXT, `type` INTEGER, `unitPrice` REAL, `unitPriceUnit` TEXT, `muUnitValue` INTEGER, `area` REAL, `areaUnit` TEXT, `girth` REAL, `distance` REAL, `distanceLL` TEXT, `averageSpeed` REAL, `turningPoint` INTEGER, `duration` INTEGER, `slope` REAL, `totalPrice` REAL, `isVisible` INTEGER, `location` TEXT, `ll` TEXT, `startTime` TEXT, `endTime` TEXT, `createdBy` TEXT, `latitude` REAL, `longitude` REAL, PRIMARY KEY(`id`))");
        _db.g("CREATE TABLE IF NOT EXISTS `measure_record_remove_keys` (`recordId` INTEGER, `userId` INTEGER, `prevKey` INTEGER, `nextKey` INTEGER, PRIMARY KEY(`recordId`))");
        _db.g("CREATE TABLE IF NOT EXISTS `draft_records` (`id` INTEGER, `userId` INTEGER, `name` TEXT, `type` INTEGER, `unitPrice` REAL, `unitPriceUnit` TEXT, `muUnitValue` INTEGER, `area` REAL, `areaUnit` TEXT, `girth` REAL, `distance` REAL, `distanceLL` TEXT, `averageSpeed` REAL, `turningPoint` INTEGER, `duration` INTEGER, `slope` REAL, `totalPrice` REAL, `isVisible` INTEGER, `location` TEXT, `ll` TEXT, `startTime` TEXT, `endTime` TEXT, `createdBy` TEXT, `latitude` REAL, `longitude` REAL, PRIMARY KEY(`id`))");
        // Holds a single row with a fixed id. INSERT OR REPLACE overwrites that row rather than
        // adding a second one when this runs again.
        _db.g("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.g("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '021a289046778d1f6ab38d71ac3037b7')");
      }

      @Override
      public v_2.b_2 b(o1.a_2 _db) {
        // Capacity equals the column count (11). The fourth argument is 1 only for userId, the
        // column named in PRIMARY KEY.
        final HashMap<String, l1.c.a_2> _columnsUsers = new HashMap<String, l1.c.a_2>(11);
        _columnsUsers.put("userId", new l1.c.a_2("userId", "INTEGER", false, 1, null, 1));
        _columnsUsers.put("phone", new l1.c.a_2("phone", "TEXT", false, 0, null, 1));
        _columnsUsers.put("email", new l1.c.a_2("email", "TEXT", false, 0, null, 1));
        _columnsUsers.put("level", new l1.c.a_2("level", "INTEGER", false, 0, null, 1));
        _columnsUsers.put("nickName", new l1.c.a_2("nickName", "TEXT", false, 0, null, 1));
        _columnsUsers.put("portrait", new l1.c.a_2("portrait", "TEXT", false, 0, null, 1));
        _columnsUsers.put("address", new l1.c.a_2("address", "TEXT", false, 0, null, 1));
        _columnsUsers.put("expiredTime", new l1.c.a_2("expiredTime", "TEXT", false, 0, null, 1));
        _columnsUsers.put("accessToken", new l1.c.a_2("accessToken", "TEXT", false, 0, null, 1));
        _columnsUsers.put("refreshToken", new l1.c.a_2("refreshToken", "TEXT", false, 0, null, 1));
        _columnsUsers.put("deviceId", new l1.c.a_2("deviceId", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysUsers = new HashSet(0);
        final HashSet _indicesUsers = new HashSet(0);
        final l1.c _infoUsers = new l1.c("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        // Reads the table as it is stored in _db. On a mismatch the method returns false with both
        // descriptions and skips the remaining tables.
        final l1.c _existingUsers = l1.c.a(_db, "users");
        if (!_infoUsers.equals(_existingUsers)) {
          return new v_2.b_2(false, "users(com.cyrenix.yfs.data.db.entity.UserEntity).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        // The 25 entries match the measure_records CREATE above. On upgraded databases,
        // muUnitValue and createdBy come from MIGRATION_3_4.
        final HashMap<String, l1.c.a_2> _columnsMeasureRecords = new HashMap<String, l1.c.a_2>(25);
        _columnsMeasureRecords.put("id", new l1.c.a_2("id", "INTEGER", false, 1, null, 1));
        _columnsMeasureRecords.put("userId", new l1.c.a_2("userId", "INTEGER", false, 0, null, 1));
        _columnsMeasureRecords.put("name", new l1.c.a_2("name", "TEXT", false, 0, null, 1));
        _columnsMeasureRecords.put("type", new l1.c.a_2("type", "INTEGER", false, 0, null, 1));
        _columnsMeasureRecords.put("unitPrice", new l1.c.a_2("unitPrice", "REAL", false, 0, null, 1));
        _columnsMeasureRecords.put("unitPriceUnit", new l1.c.a_2("unitPriceUnit", "TEXT", false, 0, null, 1));
        _columnsMeasureRecords.put("muUnitValue", new l1.c.a_2("muUnitValue", "INTEGER", false, 0, null, 1));
        _columnsMeasureRecords.put("area", new l1.c.a_2("area", "REAL", false, 0, null, 1));
        _columnsMeasureRecords.put("areaUnit", new l1.c.a_2("areaUnit", "TEXT", false, 0, null, 1));
        _columnsMeasureRecords.put("girth", new l1.c.a_2("girth", "REAL", false, 0, null, 1));
        _columnsMeasureRecords.put("distance", new l1.c.a_2("distance", "REAL", false, 0, null, 1));
        _columnsMeasureRecords.put("distanceLL", new l1.c.a_2("distanceLL", "TEXT", false, 0, null, 1));
        _columnsMeasureRecords.put("averageSpeed", new l1.c.a_2("averageSpeed", "REAL", false, 0, null, 1));
        _columnsMeasureRecords.put("turningPoint", new l1.c.a_2("turningPoint", "INTEGER", false, 0, null, 1));
        _columnsMeasureRecords.put("duration", new l1.c.a_2("duration", "INTEGER", false, 0, null, 1));
        _columnsMeasureRecords.put("slope", new l1.c.a_2("slope", "REAL", false, 0, null, 1));
        _columnsMeasureRecords.put("totalPrice", new l1.c.a_2("totalPrice", "REAL", false, 0, null, 1));
        _columnsMeasureRecords.put("isVisible", new l1.c.a_2("isVisible", "INTEGER", false, 0, null, 1));
        _columnsMeasureRecords.put("location", new l1.c.a_2("location", "TEXT", false, 0, null, 1));
        _columnsMeasureRecords.put("ll", new l1.c.a_2("ll", "TEXT", false, 0, null, 1));
        _columnsMeasureRecords.put("startTime", new l1.c.a_2("startTime", "TEXT", false, 0, null, 1));
        _columnsMeasureRecords.put("endTime", new l1.c.a_2("endTime", "TEXT", false, 0, null, 1));
        _columnsMeasureRecords.put("createdBy", new l1.c.a_2("createdBy", "TEXT", false, 0, null, 1));
        _columnsMeasureRecords.put("latitude", new l1.c.a_2("latitude", "REAL", false, 0, null, 1));
        _columnsMeasureRecords.put("longitude", new l1.c.a_2("longitude", "REAL", false, 0, null, 1));
        final HashSet _foreignKeysMeasureRecords = new HashSet(0);
        final HashSet _indicesMeasureRecords = new HashSet(0);
        final l1.c _infoMeasureRecords = new l1.c("measure_records", _columnsMeasureRecords, _foreignKeysMeasureRecords, _indicesMeasureRecords);
        final l1.c _existingMeasureRecords = l1.c.a(_db, "measure_records");
        if (!_infoMeasureRecords.equals(_existingMeasureRecords)) {
          return new v_2.b_2(false, "measure_records(com.cyrenix.yfs.data.db.entity.MeasureRecordEntity).\n"
                  + " Expected:\n" + _infoMeasureRecords + "\n"
                  + " Found:\n" + _existingMeasureRecords);
        }
        // On upgraded databases, userId exists only because MIGRATION_1_2 added it. Without that
        // step this check fails.
        final HashMap<String, l1.c.a_2> _columnsMeasureRecordRemoveKeys = new HashMap<String, l1.c.a_2>(4);
        _columnsMeasureRecordRemoveKeys.put("recordId", new l1.c.a_2("recordId", "INTEGER", false, 1, null, 1));
        _columnsMeasureRecordRemoveKeys.put("userId", new l1.c.a_2("userId", "INTEGER", false, 0, null, 1));
        _columnsMeasureRecordRemoveKeys.put("prevKey", new l1.c.a_2("prevKey", "INTEGER", false, 0, null, 1));
        _columnsMeasureRecordRemoveKeys.put("nextKey", new l1.c.a_2("nextKey", "INTEGER", false, 0, null, 1));
        final HashSet _foreignKeysMeasureRecordRemoveKeys = new HashSet(0);
        final HashSet _indicesMeasureRecordRemoveKeys = new HashSet(0);
        final l1.c _infoMeasureRecordRemoveKeys = new l1.c("measure_record_remove_keys", _columnsMeasureRecordRemoveKeys, _foreignKeysMeasureRecordRemoveKeys, _indicesMeasureRecordRemoveKeys);
        final l1.c _existingMeasureRecordRemoveKeys = l1.c.a(_db, "measure_record_remove_keys");
        if (!_infoMeasureRecordRemoveKeys.equals(_existingMeasureRecordRemoveKeys)) {
          return new v_2.b_2(false, "measure_record_remove_keys(com.cyrenix.yfs.data.db.entity.MeasureRecordRemoteKeys).\n"
                  + " Expected:\n" + _infoMeasureRecordRemoveKeys + "\n"
                  + " Found:\n" + _existingMeasureRecordRemoveKeys);
        }
        // On upgraded databases, MIGRATION_2_3 builds this table without muUnitValue and
        // createdBy. Only after MIGRATION_3_4 does it match these 25 entries.
        final HashMap<String, l1.c.a_2> _columnsDraftRecords = new HashMap<String, l1.c.a_2>(25);
        _columnsDraftRecords.put("id", new l1.c.a_2("id", "INTEGER", false, 1, null, 1));
        _columnsDraftRecords.put("userId", new l1.c.a_2("userId", "INTEGER", false, 0, null, 1));
        _columnsDraftRecords.put("name", new l1.c.a_2("name", "TEXT", false, 0, null, 1));
        _columnsDraftRecords.put("type", new l1.c.a_2("type", "INTEGER", false, 0, null, 1));
        _columnsDraftRecords.put("unitPrice", new l1.c.a_2("unitPrice", "REAL", false, 0, null, 1));
        _columnsDraftRecords.put("unitPriceUnit", new l1.c.a_2("unitPriceUnit", "TEXT", false, 0, null, 1));
        _columnsDraftRecords.put("muUnitValue", new l1.c.a_2("muUnitValue", "INTEGER", false, 0, null, 1));
        _columnsDraftRecords.put("area", new l1.c.a_2("area", "REAL", false, 0, null, 1));
        _columnsDraftRecords.put("areaUnit", new l1.c.a_2("areaUnit", "TEXT", false, 0, null, 1));
        _columnsDraftRecords.put("girth", new l1.c.a_2("girth", "REAL", false, 0, null, 1));
        _columnsDraftRecords.put("distance", new l1.c.a_2("distance", "REAL", false, 0, null, 1));
        _columnsDraftRecords.put("distanceLL", new l1.c.a_2("distanceLL", "TEXT", false, 0, null, 1));
        _columnsDraftRecords.put("averageSpeed", new l1.c.a_2("averageSpeed", "REAL", false, 0, null, 1));
        _columnsDraftRecords.put("turningPoint", new l1.c.a_2("turningPoint", "INTEGER", false, 0, null, 1));
        _columnsDraftRecords.put("duration", new l1.c.a_2("duration", "INTEGER", false, 0, null, 1));
        _columnsDraftRecords.put("slope", new l1.c.a_2("slope", "REAL", false, 0, null, 1));
        _columnsDraftRecords.put("totalPrice", new l1.c.a_2("totalPrice", "REAL", false, 0, null, 1));
        _columnsDraftRecords.put("isVisible", new l1.c.a_2("isVisible", "INTEGER", false, 0, null, 1));
        _columnsDraftRecords.put("location", new l1.c.a_2("location", "TEXT", false, 0, null, 1));
        _columnsDraftRecords.put("ll", new l1.c.a_2("ll", "TEXT", false, 0, null, 1));
        _columnsDraftRecords.put("startTime", new l1.c.a_2("startTime", "TEXT", false, 0, null, 1));
        _columnsDraftRecords.put("endTime", new l1.c.a_2("endTime", "TEXT", false, 0, null, 1));
        _columnsDraftRecords.put("createdBy", new l1.c.a_2("createdBy", "TEXT", false, 0, null, 1));
        _columnsDraftRecords.put("latitude", new l1.c.a_2("latitude", "REAL", false, 0, null, 1));
        _columnsDraftRecords.put("longitude", new l1.c.a_2("longitude", "REAL", false, 0, null, 1));
        final HashSet _foreignKeysDraftRecords = new HashSet(0);
        final HashSet _indicesDraftRecords = new HashSet(0);
        final l1.c _infoDraftRecords = new l1.c("draft_records", _columnsDraftRecords, _foreignKeysDraftRecords, _indicesDraftRecords);
        final l1.c _existingDraftRecords = l1.c.a(_db, "draft_records");
        if (!_infoDraftRecords.equals(_existingDraftRecords)) {
          return new v_2.b_2(false, "draft_records(com.cyrenix.yfs.data.db.entity.DraftRecordEntity).\n"
                  + " Expected:\n" + _infoDraftRecords + "\n"
                  + " Found:\n" + _existingDraftRecords);
        }
        // Reached only when all four tables matched.
        return new v_2.b_2(true, null);
      }
    });
    final Context _context = configuration.b;
    final String _name = configuration.c;
    // Fails before any helper is built, so a missing context never reaches the factory at
    // configuration.a.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final n1.b_2.b_3 _sqliteConfig = new n1.b_2.b_3(_context, _name, _openHelper);
    final n1.b_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<k1.b_2> f() {
    // Always empty. The MIGRATION_* constants in AppDatabase share this element type but are not
    // returned here.
    return Arrays.asList(new k1.b_2[0]);
  }

  @Override
  public Set<Class<? extends k1.a_2>> g() {
    // Always an empty set.
    final HashSet<Class<? extends k1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends k1.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> h() {
    // Both DAO types map to empty lists, so neither has converters listed here.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(MeasureRecordDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public MeasureRecordDao getRemoteKeysDao() {
    // The volatile field lets this unlocked read see a fully built object. The second null check
    // inside the lock keeps two threads from each creating one. Both getters lock on this, so they
    // share a monitor.
    if (remoteKeysDao != null) {
      return remoteKeysDao;
    } else {
      synchronized(this) {
        if(remoteKeysDao == null) {
          remoteKeysDao = new RecordDaoImpl(this);
        }
        return remoteKeysDao;
      }
    }
  }

  @Override
  public UserDao getMeasureRecordDao() {
    // Same double-checked creation as getRemoteKeysDao. Note that this field holds the UserDaoImpl
    // instance.
    if (measureRecordDao != null) {
      return measureRecordDao;
    } else {
      synchronized(this) {
        if(measureRecordDao == null) {
          measureRecordDao = new UserDaoImpl(this);
        }
        return measureRecordDao;
      }
    }
  }
}
