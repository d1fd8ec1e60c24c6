/*
 * Opens the services database through a SQLiteOpenHelper that creates three tables on first use.
 * query, insert and update take the table name, the row mapping and the values from a DbEntity, so
 * one class serves every record kind. buildWhereClause turns a column-to-value map into the where
 * text those calls accept.
 */
package com.amap.api.services.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The services database: stores, queries and updates the rows of each DbEntity's table.
 */
public class SqlDatabase {

    /**
     * onUpgrade does nothing, so raising this number would leave existing tables as they are.
     */
    private static final int VERSION = 1;

    private final SQLiteOpenHelper mHelper;

    public SqlDatabase(Context context, String dbName) {
        mHelper = new SQLiteOpenHelper(context, dbName, null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Each table gets an autoincrement _id first and then its columns in the order
                // entities read them by position; reordering these columns changes what fromCursor
                // reads.
                db.execSQL("CREATE TABLE " + DbConstants.SERVICE_INFO_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + DbConstants.KEY_COLUMN + " TEXT, " + DbConstants.NAME_COLUMN + " TEXT, "
                        + DbConstants.VALUE_COLUMN + " TEXT, " + DbConstants.SUB_KEYS_COLUMN + " TEXT, "
                        + DbConstants.DATA_COLUMN + " TEXT, " + DbConstants.ENABLED_COLUMN + " INTEGER)");
                db.execSQL("CREATE TABLE " + DbConstants.UPDATE_LOG_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + DbConstants.FIRST_FLAG_COLUMN + " INTEGER, " + DbConstants.SECOND_FLAG_COLUMN + " INTEGER, "
                        + DbConstants.THIRD_FLAG_COLUMN + " INTEGER)");
                db.execSQL("CREATE TABLE " + DbConstants.CACHE_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + DbConstants.CACHE_NAME_COLUMN + " TEXT, " + DbConstants.CACHE_STATUS_COLUMN + " INTEGER, "
                        + DbConstants.CACHE_VERSION_COLUMN + " INTEGER, " + DbConstants.KEY_COLUMN + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening for writing here creates the tables during construction rather than at the first
        // query.
        mHelper.getWritableDatabase();
    }

    /**
     * Joins the pairs as column='value' with AND; each value is quoted and escaped.
     */
    public static String buildWhereClause(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // AND goes only between pairs, so one pair gives key='a' and an empty map gives an
            // empty string.
            if (builder.length() > 0) {
                builder.append(" AND ");
            }
            // Column names are appended as given; only the values are quoted.
            builder.append(entry.getKey()).append('=');
            // Single quotes in a value are doubled, so O'K becomes 'O''K'; String.valueOf turns a
            // null value into the text null, giving key='null'.
            DatabaseUtils.appendEscapedSQLString(builder, String.valueOf(entry.getValue()));
        }
        return builder.toString();
    }

    /**
     * All rows of the entity's table matching the clause, each read through the entity.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> query(String where, DbEntity entity) {
        List<T> list = new ArrayList<>();
        // Passing null for the columns selects every column, and a null where matches every row.
        Cursor cursor = mHelper.getReadableDatabase().query(entity.getTableName(), null, where, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Object record = entity.fromCursor(cursor);
                // Rows the entity maps to null are skipped, so the list can be shorter than the
                // row count.
                if (record != null) {
                    list.add((T) record);
                }
            }
        } finally {
            // Closing in finally releases the cursor even when fromCursor throws.
            cursor.close();
        }
        return list;
    }

    public void insert(DbEntity entity) {
        ContentValues values = entity.toContentValues();
        // An entity that yields no values writes nothing.
        if (values != null) {
            mHelper.getWritableDatabase().insert(entity.getTableName(), null, values);
        }
    }

    public void update(String where, DbEntity entity) {
        ContentValues values = entity.toContentValues();
        if (values != null) {
            // Every row matching where gets the same values; with a null where, every row of the
            // table is updated.
            mHelper.getWritableDatabase().update(entity.getTableName(), values, where, null);
        }
    }
}
