/*
 * Checks the Room database and its DAOs on Robolectric's SQLite: a fresh build, a migration from a
 * hand-made version 1 file, the draft-count LiveData, and updates that should touch only their own
 * rows. Each test builds the database through open, and off runs DAO work on one background thread
 * because Room rejects main-thread queries by default. close shuts down both the database and the
 * thread afterwards. Record reads go through findInBounds for user 7 within latitude 30–31 and
 * longitude 120–121.
 */
package com.cyrenix.yfs.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import com.cyrenix.yfs.data.db.entity.DraftRecordEntity;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.cyrenix.yfs.data.db.entity.UserEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A single thread runs all DAO work, so writes and reads happen in submission order.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private AppDatabase db;

    /** Built as DatabaseRepository builds it. */
    private AppDatabase open() {
        // Registers each migration up to version 4, so an older file is upgraded instead of
        // failing to open.
        db = Room.databaseBuilder(app, AppDatabase.class, "yfs.db")
                .addMigrations(AppDatabase.MIGRATION_0_1, AppDatabase.MIGRATION_1_2, AppDatabase.MIGRATION_2_3, AppDatabase.MIGRATION_3_4)
                .build();
        return db;
    }

    private <T> T off(Callable<T> work) throws Exception {
        // Blocks until the work is done; a failure is rethrown wrapped in ExecutionException.
        return io.submit(work).get();
    }

    /**
     * Every record belongs to user 7 and shares one start time, so records differ only by id, name
     * and position.
     */
    private static MeasureRecordEntity record(long id, double lat, double lng) {
        MeasureRecordEntity record = new MeasureRecordEntity();
        record.id = id;
        record.userId = 7L;
        record.name = "田" + id;
        record.latitude = lat;
        record.longitude = lng;
        record.startTime = new Date(1714528800000L);
        record.ll = Arrays.asList(new MeasureRecordEntity.LLItem(lat, lng));
        return record;
    }

    @After
    public void close() {
        if (db != null)
            db.close();
        io.shutdown();
    }

    @Test
    public void freshDatabaseIsVersion4WithItsIdentityAndKeepsRecords() throws Exception {
        open();
        off(() -> {
            db.getRemoteKeysDao().insertMeasure(record(1, 30.5, 120.5));
            return null;
        });
        // Room stores a hash of the entity schema; matching this value pins the schema the
        // entities produce.
        Cursor c = db.getOpenHelper().getReadableDatabase().query("SELECT identity_hash FROM room_master_table");
        c.moveToFirst();
        assertEquals("021a289046778d1f6ab38d71ac3037b7", c.getString(0));
        c.close();
        assertEquals(4, db.getOpenHelper().getReadableDatabase().getVersion());
        // The point 30.5/120.5 lies inside the 30–31 by 120–121 box.
        ArrayList<MeasureRecordEntity> found = off(() -> db.getRemoteKeysDao().findInBounds(7, 30, 31, 120, 121));
        assertEquals("田1", found.get(0).name);
        assertEquals(1714528800000L, found.get(0).startTime.getTime());
        assertEquals(120.5, found.get(0).ll.get(0).lo, 0);
    }

    @Test
    public void version1DatabaseMigratesToVersion4KeepingItsRows() throws Exception {
        // Builds a version 1 file by hand with three tables and one row. Its version is then set
        // to 1, so open runs MIGRATION_1_2 through MIGRATION_3_4.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("yfs.db"), null);
        old.execSQL("CREATE TABLE `users` (`userId` INTEGER, `phone` TEXT, `email` TEXT, `level` INTEGER, `nickName` TEXT, `portrait` TEXT, `address` TEXT, `expiredTime` TEXT, `accessToken` TEXT, `refreshToken` TEXT, `deviceId` TEXT, PRIMARY KEY(`userId`))");
        old.execSQL("CREATE TABLE `measure_records` (`id` INTEGER, `userId` INTEGER, `name` TEXT, `type` INTEGER, `unitPrice` REAL, `unitPriceUnit` TEXT, `area` REAL, `areaUnit` TEXT, `girth` REAL, `distance` REAL, `distanceLL` TEXT, `averageSpeed` REAL, `turningPoint` INTEGER, `duration` INTEGER, `slope` REAL, `totalPrice` REAL, `isVisible` INTEGER, `location` TEXT, `ll` TEXT, `startTime` TEXT, `endTime` TEXT, `latitude` REAL, `longitude` REAL, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE `measure_record_remove_keys` (`recordId` INTEGER, `prevKey` INTEGER, `nextKey` INTEGER, PRIMARY KEY(`recordId`))");
        // isVisible is 1 because findInBounds skips hidden records, as the last test shows.
        old.execSQL("INSERT INTO measure_records (id, userId, name, isVisible, latitude, longitude) VALUES (5, 7, '老田', 1, 30.5, 120.5)");
        old.setVersion(1);
        old.close();

        open();
        ArrayList<MeasureRecordEntity> found = off(() -> db.getRemoteKeysDao().findInBounds(7, 30, 31, 120, 121));
        assertEquals("老田", found.get(0).name);
        // muUnitValue is absent from the version 1 table, so the migrated row reads it as null.
        assertNull(found.get(0).muUnitValue);
        DraftRecordEntity draft = new DraftRecordEntity();
        draft.userId = 7L;
        draft.muUnitValue = 667;
        off(() -> {
            db.getRemoteKeysDao().insertDraft(draft);
            return null;
        });
        // A draft written after migrating keeps its muUnitValue of 667.
        assertEquals(Integer.valueOf(667), ((DraftRecordEntity) off(() -> db.getRemoteKeysDao().findAllByUser(7)).get(0)).muUnitValue);
    }

    @Test
    public void draftCountLiveDataFollowsInsertsAndDeletes() throws Exception {
        open();
        LiveData<Integer> count = db.getRemoteKeysDao().observeByUser(7);
        // An observer keeps the LiveData active, since without one Room never runs its query and
        // the value stays null.
        count.observeForever(value -> { });
        assertEquals(Integer.valueOf(0), await(count, 0));
        DraftRecordEntity draft = new DraftRecordEntity();
        draft.userId = 7L;
        off(() -> {
            db.getRemoteKeysDao().insertDraft(draft);
            return null;
        });
        assertEquals(Integer.valueOf(1), await(count, 1));
        // The draft's id is read back from the table so it can be deleted.
        long id = ((DraftRecordEntity) off(() -> db.getRemoteKeysDao().findAllByUser(7)).get(0)).id;
        off(() -> {
            db.getRemoteKeysDao().deleteById(id);
            return null;
        });
        assertEquals(Integer.valueOf(0), await(count, 0));
    }

    /**
     * Idles the main looper, where Room's LiveData delivers values, for up to 5 s. The last value
     * is returned even if it never matched, so the caller's assertEquals reports it.
     */
    private static Integer await(LiveData<Integer> live, int expected) throws InterruptedException {
        // The null check comes first because comparing the Integer with an int unboxes it.
        for (int i = 0; i < 500 && (live.getValue() == null || live.getValue() != expected); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return live.getValue();
    }

    @Test
    public void recordAndUserStatementsChangeOnlyTheirRows() throws Exception {
        open();
        off(() -> {
            // Inserts three records, hides record 3 and deletes record 1, leaving record 2 as the
            // only visible one. updateRecord then renames it and sets its totalPrice to 3.0.
            db.getRemoteKeysDao().insertMeasures(Arrays.asList(record(1, 30.5, 120.5), record(2, 30.6, 120.6), record(3, 30.7, 120.7)));
            db.getRemoteKeysDao().setVisibility(0, 3);
            db.getRemoteKeysDao().deleteByIds(Arrays.asList(1L));
            db.getRemoteKeysDao().updateRecord(2L, "新名", 1.5, 2f, 3.0);
            UserEntity user = new UserEntity();
            user.userId = 7L;
            user.phone = "13800000000";
            user.deviceId = "AA:BB";
            user.accessToken = "a1";
            db.getMeasureRecordDao().insertUser(user);
            // clearSession empties deviceId but keeps accessToken, as the assertions below check.
            db.getMeasureRecordDao().clearSession(7);
            db.getMeasureRecordDao().updateNickName(7, "老王");
            return null;
        });
        ArrayList<MeasureRecordEntity> visible = off(() -> db.getRemoteKeysDao().findInBounds(7, 30, 31, 120, 121));
        assertEquals(1, visible.size());
        assertEquals("新名", visible.get(0).name);
        assertEquals(3.0f, visible.get(0).totalPrice, 0);
        UserEntity user = off(() -> db.getMeasureRecordDao().getUser(7L));
        assertEquals("", user.deviceId);
        assertEquals("a1", user.accessToken);
        assertEquals("老王", user.getNickName());
    }
}
