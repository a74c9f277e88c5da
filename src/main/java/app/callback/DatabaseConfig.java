package app.callback;

import android.annotation.SuppressLint;
import android.content.Context;

import migration.SchemaMigration;

import sqlite.OpenHelper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Settings passed when opening a database.
 */
public final class DatabaseConfig {
    public final OpenHelper.Factory openHelperFactory;

    @SuppressLint({"LambdaLast"})
    public DatabaseConfig(Context context, String name, OpenHelper.Factory openHelperFactory, BaseDatabase.MigrationContainer migrationContainer, int version, Executor queryExecutor, Executor transactionExecutor) {
        this.openHelperFactory = openHelperFactory;
        this.context = context;
        this.name = name;
        this.migrationContainer = migrationContainer;
        this.version = version;
        this.queryExecutor = queryExecutor;
        this.transactionExecutor = transactionExecutor;
        // Always false here, and both lists are immutable and empty, so adding to them throws
        // UnsupportedOperationException.
        this.multiInstanceInvalidation = false;
        this.callbacks = Collections.emptyList();
        this.migrations = Collections.emptyList();
    }

    public final Context context;
    public final List<Object> callbacks;
    public final List<SchemaMigration> migrations;
    public final boolean multiInstanceInvalidation;
    public final BaseDatabase.MigrationContainer migrationContainer;
    public final String name;
    public final Executor queryExecutor;
    public final Executor transactionExecutor;
    public final int version;
}
