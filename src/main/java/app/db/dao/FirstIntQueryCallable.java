package app.db.dao;

import android.database.Cursor;

import app.callback.w_2;

import java.util.concurrent.Callable;

/**
 * Returns the first column of the first row as an Integer. It returns null when there are no rows
 * or when that value is NULL, and any later rows are ignored.
 */
public final class FirstIntQueryCallable implements Callable {
    public final RecordDaoImpl database;
    public final w_2 query;

    public FirstIntQueryCallable(RecordDaoImpl recordDaoImpl, w_2 sqlQuery) {
        this.database = recordDaoImpl;
        this.query = sqlQuery;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        Integer num;
        Cursor query = this.database.database.j(this.query);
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
        this.query.o();
    }
}
