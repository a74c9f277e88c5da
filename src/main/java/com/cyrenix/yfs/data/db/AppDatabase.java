package com.cyrenix.yfs.data.db;

import android.annotation.SuppressLint;

import app.db.dao.MeasureRecordDao;
import app.db.dao.UserDao;

import app.callback.u_2;

import k1.b_2;

import o1.a_2;

public abstract class AppDatabase extends u_2 {

    public abstract UserDao getMeasureRecordDao();

    public abstract MeasureRecordDao getRemoteKeysDao();

    @SuppressLint("StaticFieldLeak")
    public static AppDatabase instance;

    /**
     * Runs no statements, so a version-0 database reaches version 1 with its tables exactly as
     * they were.
     */
    public static final b_2 MIGRATION_0_1 = new b_2(0, 1) {
        @Override
        public void a(a_2 database) {
            // Schema is unchanged between versions 0 and 1.
        }
    };

    /**
     * SQLite accepts ADD without the COLUMN keyword. The fresh-install CREATE in AppDatabase_Impl
     * already has userId, so both paths end with the same column set.
     */
    public static final b_2 MIGRATION_1_2 = new b_2(1, 2) {
        @Override
        public void a(a_2 database) {
            database.g("ALTER TABLE measure_record_remove_keys ADD userId INTEGER");
        }
    };

    public static final b_2 MIGRATION_2_3 = new b_2(2, 3) {
        @Override
        public void a(a_2 database) {
            // This table lacks muUnitValue and createdBy. MIGRATION_3_4 adds them later, so it
            // depends on this table already existing.
            String sql = "CREATE TABLE IF NOT EXISTS `draft_records` (`id` INTEGER, `userId` INTEGER, `name` TEXT, `type` INTEGER, `unitPrice` REAL, `unitPriceUnit` TEXT, `area` REAL, `areaUnit` TEXT, `girth` REAL, `distance` REAL, `distanceLL` TEXT, `averageSpeed` REAL, `turningPoint` INTEGER, `duration` INTEGER, `slope` REAL, `totalPrice` REAL, `isVisible` INTEGER, `location` TEXT, `ll` TEXT, `startTime` TEXT, `endTime` TEXT, `latitude` REAL, `longitude` REAL, PRIMARY KEY(`id`))";
            database.g(sql);
        }
    };

    public static final b_2 MIGRATION_3_4 = new b_2(3, 4) {
        @Override
        public void a(a_2 database) {
            database.g("ALTER TABLE measure_records ADD COLUMN muUnitValue INTEGER");
            database.g("ALTER TABLE measure_records ADD COLUMN createdBy TEXT");
            database.g("ALTER TABLE draft_records ADD COLUMN muUnitValue INTEGER");
            database.g("ALTER TABLE draft_records ADD COLUMN createdBy TEXT");
        }
    };

}
