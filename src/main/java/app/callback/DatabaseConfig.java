/*
 * Holds the fixed settings needed to open a Room database: the open-helper factory, context, name,
 * migration container, schema version and the query and transaction executors. All fields are
 * final and set once by the constructor, which takes no callbacks, no migrations and no
 * multi-instance flag.
 */
package app.callback;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public final class DatabaseConfig {
    public final SupportSQLiteOpenHelper.Factory openHelperFactory;

    @SuppressLint({"LambdaLast"})
    public DatabaseConfig(Context context, String name, SupportSQLiteOpenHelper.Factory openHelperFactory, RoomDatabase.MigrationContainer migrationContainer, int version, Executor queryExecutor, Executor transactionExecutor) {
        this.openHelperFactory = openHelperFactory;
        this.context = context;
        this.name = name;
        this.migrationContainer = migrationContainer;
        this.version = version;
        this.queryExecutor = queryExecutor;
        this.transactionExecutor = transactionExecutor;
        this.multiInstanceInvalidation = false;
        // Both lists are immutable empty lists, so adding a callback or migration through them
        // throws UnsupportedOperationException.
        this.callbacks = Collections.emptyList();
        this.migrations = Collections.emptyList();
    }

    public final Context context;
    public final List<Object> callbacks;
    public final List<Migration> migrations;
    public final boolean multiInstanceInvalidation;
    public final RoomDatabase.MigrationContainer migrationContainer;
    public final String name;
    public final Executor queryExecutor;
    public final Executor transactionExecutor;
    public final int version;
}
