package com.amap.api.services.core;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Maps one kind of record to and from the rows of its table.
 */
public interface DbEntity {

    String getTableName();

    ContentValues toContentValues();

    Object fromCursor(Cursor cursor);

    void bindRecord(Object record);
}
