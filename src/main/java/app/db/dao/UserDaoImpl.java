/*
 * Implements reads and writes on the users table of a Room database. Inserts and whole-row updates
 * go through adapter objects, single-column updates and deletes reuse shared prepared statements,
 * and two reads copy cursor rows into UserEntity objects. Every method first asserts it is off the
 * main thread. Writes follow one order: acquire a statement, bind parameters, execute inside a
 * transaction, mark it successful only if execution returned normally, then end the transaction
 * and release the statement. Reads borrow a pooled RoomSQLiteQuery and always close the cursor and
 * release the query in finally.
 */
package app.db.dao;

import android.database.Cursor;

import com.cyrenix.yfs.data.db.AppDatabase;
import com.cyrenix.yfs.data.db.entity.UserEntity;

import java.util.ArrayList;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class UserDaoImpl implements UserDao {
    /**
     * Database every statement and query runs against; it also owns the transactions and the
     * main-thread check used by each method.
     */
    public final RoomDatabase database;

    /**
     * Adapter whose insert call insertUser wraps in its own transaction.
     */
    public final UserInsertAdapter insertAdapter;

    /**
     * Adapter that hands out and binds the statement updateUser executes; each acquired statement
     * must be given back through release.
     */
    public final UserUpdateAdapter updateAdapter;

    /**
     * Shared statement used only by updateAccessToken, acquired and released around each call.
     */
    public final AccessTokenUpdateStatement updateAccessTokenQuery;

    public final RefreshTokenUpdateStatement updateRefreshTokenQuery;

    public final PortraitUpdateStatement updatePortraitQuery;

    public final UpdateNickNameQuery updateNickNameQuery;

    public final UpdateAddressQuery updateAddressQuery;

    public final UpdateDeviceIdQuery updateDeviceIdQuery;

    public final DeleteUserQuery deleteUserQuery;

    /**
     * Creates each adapter and shared statement once against the same database, so every method
     * call reuses them instead of building new statement objects.
     */
    public UserDaoImpl(AppDatabase database) {
        this.database = database;
        this.insertAdapter = new UserInsertAdapter(database);
        this.updateAdapter = new UserUpdateAdapter(database);
        this.updateAccessTokenQuery = new AccessTokenUpdateStatement(database);
        this.updateRefreshTokenQuery = new RefreshTokenUpdateStatement(database);
        this.updatePortraitQuery = new PortraitUpdateStatement(database);
        this.updateNickNameQuery = new UpdateNickNameQuery(database);
        this.updateAddressQuery = new UpdateAddressQuery(database);
        this.updateDeviceIdQuery = new UpdateDeviceIdQuery(database);
        this.deleteUserQuery = new DeleteUserQuery(database);
    }

    /**
     * Inserts the entity inside a transaction; if the adapter throws, setTransactionSuccessful is
     * skipped and endTransaction in finally rolls the insert back.
     */
    @Override
    public final void insertUser(UserEntity user) {
        // Room throws here when called on the main thread unless the database allows main-thread
        // queries, so callers must run this on a background thread.
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(user);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns how many rows the adapter's update changed, 0 when no stored row matched the entity;
     * total starts at 0 and gains the one statement's count.
     */
    @Override
    public final int updateUser(UserEntity user) {
        int total = 0;
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            SupportSQLiteStatement stmt = this.updateAdapter.acquire();
            try {
                this.updateAdapter.bind(stmt, user);
                total += stmt.executeUpdateDelete();
            } finally {
                // The statement goes back to the adapter even when binding or execution throws, so
                // a later call can acquire it again.
                this.updateAdapter.release(stmt);
            }
            // Reached only after executeUpdateDelete returned normally; returning from inside try
            // still runs endTransaction, which then commits.
            this.database.setTransactionSuccessful();
            return total;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Writes an empty string, not NULL, into deviceId for the given user, so a later read sees an
     * empty deviceId rather than null; all other columns are untouched.
     */
    @Override
    public final void clearSession(long userId) {
        this.database.assertNotMainThread();
        // Parameters are bound before the transaction opens; parameter 1 is the new deviceId and
        // parameter 2 the userId, matching the placeholder order of the statement.
        SupportSQLiteStatement stmt = this.updateDeviceIdQuery.acquire();
        stmt.bindString(1, "");
        stmt.bindLong(2, userId);
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Release follows endTransaction in finally, so the shared statement is returned even
            // when execution throws.
            this.updateDeviceIdQuery.release(stmt);
        }
    }

    /**
     * Sets or clears one user's address; a userId that matches no row changes nothing and raises
     * no error.
     */
    @Override
    public final void updateAddress(long userId, String address) {
        this.database.assertNotMainThread();
        SupportSQLiteStatement stmt = this.updateAddressQuery.acquire();
        // A null address goes through bindNull because bindString rejects null; for example
        // updateAddress(7, null) stores NULL as the address of userId 7.
        if (address == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, address);
        }
        stmt.bindLong(2, userId);
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateAddressQuery.release(stmt);
        }
    }

    /**
     * Same acquire, bind, transactional execute and release sequence as updateAddress, through the
     * shared portrait statement; a null portrait binds SQL NULL at parameter 1 and userId goes to
     * parameter 2.
     */
    @Override
    public final void updatePortrait(long userId, String portrait) {
        this.database.assertNotMainThread();
        SupportSQLiteStatement stmt = this.updatePortraitQuery.acquire();
        if (portrait == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, portrait);
        }
        stmt.bindLong(2, userId);
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updatePortraitQuery.release(stmt);
        }
    }

    /**
     * Same sequence as updateAddress through the shared access-token statement; a null accessToken
     * binds SQL NULL at parameter 1, userId goes to parameter 2.
     */
    @Override
    public final void updateAccessToken(long userId, String accessToken) {
        this.database.assertNotMainThread();
        SupportSQLiteStatement stmt = this.updateAccessTokenQuery.acquire();
        if (accessToken == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, accessToken);
        }
        stmt.bindLong(2, userId);
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateAccessTokenQuery.release(stmt);
        }
    }

    /**
     * Sets or clears one user's nickName using the same sequence as updateAddress; a null nickName
     * binds SQL NULL.
     */
    @Override
    public final void updateNickName(long userId, String nickName) {
        this.database.assertNotMainThread();
        SupportSQLiteStatement stmt = this.updateNickNameQuery.acquire();
        if (nickName == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, nickName);
        }
        stmt.bindLong(2, userId);
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateNickNameQuery.release(stmt);
        }
    }

    /**
     * Same sequence as updateAddress through the shared refresh-token statement; a null
     * refreshToken binds SQL NULL at parameter 1, userId goes to parameter 2.
     */
    @Override
    public final void updateRefreshToken(long userId, String refreshToken) {
        this.database.assertNotMainThread();
        SupportSQLiteStatement stmt = this.updateRefreshTokenQuery.acquire();
        if (refreshToken == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, refreshToken);
        }
        stmt.bindLong(2, userId);
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateRefreshTokenQuery.release(stmt);
        }
    }

    /**
     * Deletes the users row with this userId; an id that matches no row deletes nothing and raises
     * no error.
     */
    @Override
    public final void deleteUser(long userId) {
        this.database.assertNotMainThread();
        SupportSQLiteStatement stmt = this.deleteUserQuery.acquire();
        stmt.bindLong(1, userId);
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Returned after endTransaction so the shared statement is back in its holder even if
            // the delete throws.
            this.deleteUserQuery.release(stmt);
        }
    }

    /**
     * Looks up one user by id and returns null when no row matches; a null userId binds SQL NULL,
     * and since userId=NULL is never true in SQL the result is then null as well.
     */
    @Override
    public final UserEntity getUser(Long userId) {
        // Borrows a pooled query with one argument slot; it must be released in finally so the
        // pool gets it back.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM users WHERE userId=?", 1);
        if (userId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, userId.longValue());
        }
        this.database.assertNotMainThread();
        Cursor c = this.database.query(acquire);
        try {
            // Columns are located by name and each lookup throws if the column is absent from the
            // result, so a schema without one of them fails here instead of returning a partly
            // filled entity.
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(c, "userId");
            int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(c, "phone");
            int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(c, "email");
            int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(c, "level");
            int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(c, "nickName");
            int _cursorIndexOfPortrait = CursorUtil.getColumnIndexOrThrow(c, "portrait");
            int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(c, "address");
            int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(c, "expiredTime");
            int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(c, "accessToken");
            int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(c, "refreshToken");
            int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(c, "deviceId");
            UserEntity _result = null;
            // Only the first row is copied; any further rows are ignored, and with no row the
            // method returns null.
            if (c.moveToFirst()) {
                _result = new UserEntity();
                // Each column is tested with isNull first because getLong and getInt would turn
                // NULL into 0; this keeps a missing userId or level as null.
                if (c.isNull(_cursorIndexOfUserId)) {
                    _result.userId = null;
                } else {
                    _result.userId = Long.valueOf(c.getLong(_cursorIndexOfUserId));
                }
                if (c.isNull(_cursorIndexOfPhone)) {
                    _result.phone = null;
                } else {
                    _result.phone = c.getString(_cursorIndexOfPhone);
                }
                if (c.isNull(_cursorIndexOfEmail)) {
                    _result.email = null;
                } else {
                    _result.email = c.getString(_cursorIndexOfEmail);
                }
                if (c.isNull(_cursorIndexOfLevel)) {
                    _result.level = null;
                } else {
                    _result.level = Integer.valueOf(c.getInt(_cursorIndexOfLevel));
                }
                if (c.isNull(_cursorIndexOfNickName)) {
                    _result.nickName = null;
                } else {
                    _result.nickName = c.getString(_cursorIndexOfNickName);
                }
                if (c.isNull(_cursorIndexOfPortrait)) {
                    _result.portrait = null;
                } else {
                    _result.portrait = c.getString(_cursorIndexOfPortrait);
                }
                if (c.isNull(_cursorIndexOfAddress)) {
                    _result.address = null;
                } else {
                    _result.address = c.getString(_cursorIndexOfAddress);
                }
                if (c.isNull(_cursorIndexOfExpiredTime)) {
                    _result.expiredTime = null;
                } else {
                    // expiredTime is read as text, so callers receive it as a string, not as a
                    // number.
                    _result.expiredTime = c.getString(_cursorIndexOfExpiredTime);
                }
                if (c.isNull(_cursorIndexOfAccessToken)) {
                    _result.accessToken = null;
                } else {
                    _result.accessToken = c.getString(_cursorIndexOfAccessToken);
                }
                if (c.isNull(_cursorIndexOfRefreshToken)) {
                    _result.refreshToken = null;
                } else {
                    _result.refreshToken = c.getString(_cursorIndexOfRefreshToken);
                }
                if (c.isNull(_cursorIndexOfDeviceId)) {
                    _result.deviceId = null;
                } else {
                    _result.deviceId = c.getString(_cursorIndexOfDeviceId);
                }
            }
            return _result;
        } finally {
            // The cursor closes before the query is released, and both run even when a column
            // lookup throws.
            c.close();
            acquire.release();
        }
    }

    /**
     * Returns every user ordered by ascending userId; an empty table gives an empty list, never
     * null.
     */
    @Override
    public final ArrayList<UserEntity> getAllUsers() {
        ArrayList<UserEntity> arrayList;
        // Columns are listed explicitly in a fixed order, so the loop reads them by position 0 to
        // 10 without name lookups; this column order must stay in step with those indexes.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `users`.`userId` AS `userId`, `users`.`phone` AS `phone`, `users`.`email` AS `email`, `users`.`level` AS `level`, `users`.`nickName` AS `nickName`, `users`.`portrait` AS `portrait`, `users`.`address` AS `address`, `users`.`expiredTime` AS `expiredTime`, `users`.`accessToken` AS `accessToken`, `users`.`refreshToken` AS `refreshToken`, `users`.`deviceId` AS `deviceId` FROM users ORDER BY userId", 0);
        this.database.assertNotMainThread();
        Cursor c = this.database.query(acquire);
        try {
            // Sizing the list to the row count lets every row be added without the list growing.
            arrayList = new ArrayList<>(c.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row 0 and
            // the loop stops after the last row.
            while (c.moveToNext()) {
                UserEntity userEntity = new UserEntity();
                // Position 0 is userId; as in getUser, isNull is checked first so NULL stays null
                // rather than becoming 0.
                if (c.isNull(0)) {
                    userEntity.userId = null;
                } else {
                    userEntity.userId = Long.valueOf(c.getLong(0));
                }
                if (c.isNull(1)) {
                    userEntity.phone = null;
                } else {
                    userEntity.phone = c.getString(1);
                }
                if (c.isNull(2)) {
                    userEntity.email = null;
                } else {
                    userEntity.email = c.getString(2);
                }
                if (c.isNull(3)) {
                    userEntity.level = null;
                } else {
                    // Position 3 is level; for example a stored 2 becomes Integer 2, while NULL
                    // stays null instead of 0.
                    userEntity.level = Integer.valueOf(c.getInt(3));
                }
                if (c.isNull(4)) {
                    userEntity.nickName = null;
                } else {
                    userEntity.nickName = c.getString(4);
                }
                if (c.isNull(5)) {
                    userEntity.portrait = null;
                } else {
                    userEntity.portrait = c.getString(5);
                }
                if (c.isNull(6)) {
                    userEntity.address = null;
                } else {
                    userEntity.address = c.getString(6);
                }
                if (c.isNull(7)) {
                    userEntity.expiredTime = null;
                } else {
                    // Position 7 is expiredTime, read as text like the remaining columns up to
                    // deviceId at position 10.
                    userEntity.expiredTime = c.getString(7);
                }
                if (c.isNull(8)) {
                    userEntity.accessToken = null;
                } else {
                    userEntity.accessToken = c.getString(8);
                }
                if (c.isNull(9)) {
                    userEntity.refreshToken = null;
                } else {
                    userEntity.refreshToken = c.getString(9);
                }
                if (c.isNull(10)) {
                    userEntity.deviceId = null;
                } else {
                    userEntity.deviceId = c.getString(10);
                }
                arrayList.add(userEntity);
            }
            return arrayList;
        } finally {
            // Cleanup runs even when a read throws, closing the cursor before returning the pooled
            // query.
            c.close();
            acquire.release();
        }
    }
}
