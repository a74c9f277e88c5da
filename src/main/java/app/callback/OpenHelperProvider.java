/*
 * Exposes the SupportSQLiteOpenHelper that callers use to reach the database.
 */
package app.callback;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public interface OpenHelperProvider {
    SupportSQLiteOpenHelper getOpenHelper();
}
