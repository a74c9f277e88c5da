/*
 * Open-helper implementation whose accessors, setter and close all throw a NullPointerException
 * through throw null. getDelegate returns null, reporting no delegate.
 */
package app.callback;

import androidx.room.DelegatingOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;

/**
 * Placeholder open helper; none of its members is meant to be reached.
 */
public final class StubDatabase implements SupportSQLiteOpenHelper, DelegatingOpenHelper {

    @Override
    public final void close() {
        // throw null raises a NullPointerException, so any caller that closes this helper fails at
        // once.
        throw null;
    }

    @Override
    public final String getDatabaseName() {
        throw null;
    }

    @Override
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        throw null;
    }

    @Override
    public final SupportSQLiteDatabase getWritableDatabase() {
        throw null;
    }

    @Override
    public final SupportSQLiteDatabase getReadableDatabase() {
        throw null;
    }

    @Override
    public final SupportSQLiteOpenHelper getDelegate() {
        return null;
    }

    /**
     * Abstract session whose only concrete member is close, which throws; subclasses must supply
     * the rest of the database interface.
     */
    public static abstract class StubSession implements SupportSQLiteDatabase {
        @Override
        public final void close() throws IOException {
            throw null;
        }
    }
    /**
     * Declares no members, leaving all of the statement interface to subclasses.
     */
    public static abstract class StubHandle implements SupportSQLiteStatement {
    }

}
