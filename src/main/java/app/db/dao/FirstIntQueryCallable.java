package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.concurrent.Callable;

/**
 * Returns the first column of the first row as an Integer. It returns null when there are no rows
 * or when that value is NULL, and any later rows are ignored.
 */
public final class FirstIntQueryCallable implements Callable {
    public final RecordDaoImpl database;
    public final RoomSQLiteQuery query;

    public FirstIntQueryCallable(RecordDaoImpl recordDaoImpl, RoomSQLiteQuery sqlQuery) {
        this.database = recordDaoImpl;
        this.query = sqlQuery;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        Integer num;
        Cursor query = this.database.database.query(this.query);
        try {
            if (query.moveToFirst()) {
                if (!query.isNull(0)) {
                    num = Integer.valueOf(query.getInt(0));
                    return num;
                }
            }
            num = null;
            return num;
        } finally {
            query.close();
        }
    }

    @Override
    public final void finalize() {
        this.query.release();
    }
}
