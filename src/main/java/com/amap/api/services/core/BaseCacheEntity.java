/*
 * Maps a CacheRecord to and from a database row. toContentValues writes the bound record's fields
 * and stores the name through FieldCodec. parseRecord reads a row back by column position and
 * decodes the name. A record must be bound with setRecord or bindRecord before writing, and
 * subclasses supply the table name.
 */
package com.amap.api.services.core;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseCacheEntity implements DbEntity {

	private static final String nameKey;
	private static final String statusKey;
	private static final String dataKey;
	private static final String versionKey;
	private CacheRecord record;
	
	static {
		nameKey = DbConstants.CACHE_NAME_COLUMN;
		statusKey = DbConstants.CACHE_STATUS_COLUMN;
		versionKey = DbConstants.CACHE_VERSION_COLUMN;
		dataKey = DbConstants.KEY_COLUMN;
	}
	
	public BaseCacheEntity() {
	    record = null;
	}

    /**
     * Joins the status column name, '=' and the number, so a status of 2 gives a clause ending in
     * '=2'.
     */
    public static String buildStatusClause(int status) {
		StringBuilder stringbuilder = new StringBuilder();
		try {
			stringbuilder.append(statusKey).append("=").append(status);
		} catch(Throwable throwable) {
			;
		}
		return stringbuilder.toString();
    }
    
	/**
	 * The name is encoded with the same FieldCodec call that toContentValues uses, so the clause
	 * compares against the stored form.
	 */
	public static String buildNameClause(String name) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(dataKey, FieldCodec.encodeField(name));
		return SqlDatabase.buildWhereClause(map);
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues object;
		if(record == null) {
			object = null;
		} else {
			ContentValues contentvalues = new ContentValues();
			// If any step throws, filling stops early and the partly filled values are still
			// returned.
			try {
				contentvalues.put(nameKey, record.getContent());
				contentvalues.put(statusKey, Integer.valueOf(record.getStatus()));
				contentvalues.put(dataKey, FieldCodec.encodeField(record.getName()));
				contentvalues.put(versionKey, Integer.valueOf(record.getVersion()));
			} catch(Throwable throwable) {
				;
			}
			object = contentvalues;
		}
		return object;
	}

	@Override
	public Object fromCursor(Cursor cursor) {
		return parseRecord(cursor);
	}

	public void setRecord(CacheRecord record) {
		this.record = record;
	}

	@Override
	public void bindRecord(Object obj) {
		setRecord((CacheRecord)obj);
	}

	public CacheRecord parseRecord(Cursor cursor) {
		if(cursor == null) {
			return null;
		}
		
		String content;
		int status;
		String name;
		int version;
		CacheRecord record;
		// Columns are read by position: content at 1, status at 2, version at 3 and name at 4, and
		// column 0 is not read. A failed read returns null, while a failure while setting fields
		// returns the partly filled record.
		try {
			content = cursor.getString(1);
			status = cursor.getInt(2);
			name = cursor.getString(4);
			version = cursor.getInt(3);
			record = new CacheRecord();
		} catch(Throwable throwable) {
			return null;
		}
		try {
			record.setContent(content);
			record.setStatus(status);
			name = FieldCodec.decodeField(name);
			record.setName(name);
			record.setVersion(version);
		} catch(Throwable throwable) {
			;
		}
		return record;
	}
}
