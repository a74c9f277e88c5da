package app.callback;

import sqlite.OpenHelper;

/**
 * Supplies the helper used to open the database.
 */
public interface OpenHelperProvider {
    OpenHelper getOpenHelper();
}
