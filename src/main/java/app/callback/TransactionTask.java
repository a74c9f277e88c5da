/*
 * Runs a shared compiled statement once per call: runInTransaction acquires it, lets the subclass
 * bind the entity through perform, executes it, and releases it in finally even when binding or
 * execution throws.
 */
package app.callback;

import com.cyrenix.yfs.data.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class TransactionTask extends SharedSQLiteStatement {
    public TransactionTask(AppDatabase database) {
        super(database);
    }

    public final void runInTransaction(Object entity) {
        SupportSQLiteStatement statement = acquire();
        try {
            perform(statement, entity);
            statement.execute();
        } finally {
            release(statement);
        }
    }

    public abstract void perform(SupportSQLiteStatement statement, Object entity);
}
