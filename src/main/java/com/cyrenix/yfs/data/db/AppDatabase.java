/*
 * Declares the database's two DAO accessors, a static slot for a shared instance, and the
 * migrations that carry an on-disk schema from version 0 to version 4. Each migration assumes the
 * tables left by the step before it: 1→2 adds userId to measure_record_remove_keys, 2→3 creates
 * draft_records, and 3→4 adds muUnitValue and createdBy to both record tables, which leaves the
 * file with the columns AppDatabase_Impl checks.
 */
package com.cyrenix.yfs.data.db;

import android.annotation.SuppressLint;

import app.db.dao.MeasureRecordDao;
import app.db.dao.UserDao;

import androidx.room.RoomDatabase;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Implemented in AppDatabase_Impl, which builds a UserDaoImpl on the first call and reuses it
     * afterwards.
     */
    public abstract UserDao getMeasureRecordDao();

    public abstract MeasureRecordDao getRemoteKeysDao();

    /**
     * The annotation silences the lint warning about a static field that can keep a Context alive
     * for the whole process.
     */
    @SuppressLint("StaticFieldLeak")
    public static AppDatabase instance;

    public static final Migration MIGRATION_0_1 = new Migration(0, 1) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Schema is unchanged between versions 0 and 1.
        }
    };

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE measure_record_remove_keys ADD userId INTEGER");
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Created without muUnitValue and createdBy; MIGRATION_3_4 appends both so this table
            // ends up with the same column set as measure_records.
            String sql = "CREATE TABLE IF NOT EXISTS `draft_records` (`id` INTEGER, `userId` INTEGER, `name` TEXT, `type` INTEGER, `unitPrice` REAL, `unitPriceUnit` TEXT, `area` REAL, `areaUnit` TEXT, `girth` REAL, `distance` REAL, `distanceLL` TEXT, `averageSpeed` REAL, `turningPoint` INTEGER, `duration` INTEGER, `slope` REAL, `totalPrice` REAL, `isVisible` INTEGER, `location` TEXT, `ll` TEXT, `startTime` TEXT, `endTime` TEXT, `latitude` REAL, `longitude` REAL, PRIMARY KEY(`id`))";
            database.execSQL(sql);
        }
    };

    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE measure_records ADD COLUMN muUnitValue INTEGER");
            database.execSQL("ALTER TABLE measure_records ADD COLUMN createdBy TEXT");
            database.execSQL("ALTER TABLE draft_records ADD COLUMN muUnitValue INTEGER");
            database.execSQL("ALTER TABLE draft_records ADD COLUMN createdBy TEXT");
        }
    };

}
