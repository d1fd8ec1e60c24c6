/*
 * Contract for one SQLite table: its name and how to create it.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

public interface TableSchema {

    String getTableName();

    void createTable(SQLiteDatabase db);
}
