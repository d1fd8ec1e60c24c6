/*
 * Converts a ServiceInfo to and from a row of the service info table. Every text field passes
 * through FieldCodec.encodeField on write and decodeField on read, including the sub keys after
 * they are joined with ';'. The enabled flag is stored as a boolean and read back as a nonzero
 * int. ServiceInfoManager binds an info with bindRecord before an insert or update, reads rows
 * through fromCursor, and uses the static builders for the key lookup and the enabled filter.
 */
package com.amap.api.services.core;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class ServiceInfoEntity implements DbEntity {
	private static String keyColumn;
	private static String nameColumn;
	private static String valueColumn;
	private static String subKeysColumn;
	private static String dataColumn;
	private static String enabledColumn;
	private ServiceInfo info;

	static {
		keyColumn = DbConstants.KEY_COLUMN;
		nameColumn = DbConstants.NAME_COLUMN;
		enabledColumn = DbConstants.ENABLED_COLUMN;
		valueColumn = DbConstants.VALUE_COLUMN;
		subKeysColumn = DbConstants.SUB_KEYS_COLUMN;
		dataColumn = DbConstants.DATA_COLUMN;
	}

	public ServiceInfoEntity() {
		info = null;
	}

	/**
	 * The key is encoded exactly as toContentValues stores it, so the clause matches the stored
	 * key column.
	 */
	public static String buildKeyClause(String key) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(keyColumn, FieldCodec.encodeField(key));
		return SqlDatabase.buildWhereClause(map);
	}
	/**
	 * Appends ';' after every element, so {"a","b"} becomes "a;b;". A null array gives null, which
	 * encodeField also passes through as null.
	 */
	private String joinArray(String[] stringArray) {
		if (stringArray == null) {
			return null;
		} else {
			String string;
			try {
				StringBuilder stringbuilder = new StringBuilder();
				for (String element : stringArray) {
					stringbuilder.append(element).append(";");
				}
				string = stringbuilder.toString();
			} catch (Throwable throwable) {
				string = null;
			}
			return string;
		}
	}

	/**
	 * String.split drops trailing empty strings, so "a;b;" comes back as {"a","b"}, and an element
	 * that held ';' comes back as several. A null input throws inside the try and yields null.
	 */
	private String[] splitArray(String array) {
		String[] stringArray;
		try {
			stringArray = array.split(";");
		} catch (Throwable throwable) {
			stringArray = null;
		}
		return stringArray;
	}

	/**
	 * Builds '<enabled column>=1', which ServiceInfoManager.queryAll uses to return only enabled
	 * entries.
	 */
	public static String enabledWhereClause() {
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append(enabledColumn).append(
				"=").append("1");
		return stringbuilder.toString();
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues object;
		if (info == null) {
			object = null;
		} else {
			ContentValues contentvalues = new ContentValues();
			// If any getter or encode step throws, the values put so far are returned rather than
			// null.
			try {
				contentvalues
						.put(keyColumn, FieldCodec.encodeField(info.getKey()));
				contentvalues.put(nameColumn,
						FieldCodec.encodeField(info.getName()));
				contentvalues.put(enabledColumn, Boolean.valueOf(info.isEnabled()));
				contentvalues
						.put(valueColumn, FieldCodec.encodeField(info.getValue()));
				contentvalues.put(dataColumn, FieldCodec.encodeField(info.getData()));
				String encodeKeys = FieldCodec.encodeField(joinArray(info.getSubKeys()));
				contentvalues.put(subKeysColumn, encodeKeys);
				object = contentvalues;
			} catch (Throwable throwable) {
				object = contentvalues;
			}
		}
		return object;
	}

	@Override
	public Object fromCursor(Cursor cursor) {
		return parseInfo(cursor);
	}

	public void setInfo(ServiceInfo info) {
		this.info = info;
	}

	@Override
	public void bindRecord(Object record) {
		setInfo((ServiceInfo) record);
	}
	

	public ServiceInfo parseInfo(Cursor cursor) {
		ServiceInfo parsed;
		// Columns 1 to 6 hold key, name, value, sub keys, data and enabled, and column 0 is not
		// read. A null cursor, a bad column, or a builder that rejects the fields with
		// InvalidInfoException all give null.
		try {
			String key = cursor.getString(1);
			String name = cursor.getString(2);
			String value = cursor.getString(3);
			String serviceSubKeys = cursor.getString(4);
			String data = cursor.getString(5);
			boolean isEnabled = cursor.getInt(6) != 0;
			key = FieldCodec.decodeField(key);
			name = FieldCodec.decodeField(name);
			value = FieldCodec.decodeField(value);
			serviceSubKeys = FieldCodec.decodeField(serviceSubKeys);
			String[] subKeys = splitArray(serviceSubKeys);
			data = FieldCodec.decodeField(data);
			parsed = (new ServiceInfo.Builder(key, name, value)).setEnabled(
					isEnabled).setData(data).setSubKeys(subKeys).build();
		} catch (InvalidInfoException throwable) {
			parsed = null;
		} catch (Throwable throwable1) {
			parsed = null;
		}
		return parsed;
	}

	@Override
	public String getTableName() {
		return DbConstants.SERVICE_INFO_TABLE;
	}

}
