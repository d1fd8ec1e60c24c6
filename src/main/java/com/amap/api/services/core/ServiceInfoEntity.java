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
	 * The key is encoded before matching because toContentValues stores it encoded with the same
	 * codec.
	 */
	public static String buildKeyClause(String key) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(keyColumn, FieldCodec.encodeField(key));
		return SqlDatabase.buildWhereClause(map);
	}
	/**
	 * Each element gets a trailing ";", e.g. {"a","b"} gives "a;b;". An element containing ";"
	 * comes back as two.
	 */
	private String joinArray(String[] stringArray) {
		if (stringArray == null) {
			return null;
		} else {
			String string;
			try {
				StringBuilder stringbuilder = new StringBuilder();
				int i = 0;
				for (int j = stringArray.length; i < j; i++) {
					String s1 = stringArray[i];
					stringbuilder.append(s1).append(";");
				}
				String s = stringbuilder.toString();
				string = s;
			} catch (Throwable throwable) {
				string = null;
			}
			return string;
		}
	}

	/**
	 * String.split drops trailing empty parts, so "a;b;" returns {"a","b"}, but "" returns {""}.
	 * Null input yields null.
	 */
	private String[] splitArray(String array) {
		String[] stringArray;
		try {
			String s = ";";
			String[] array1 = array.split(s);
			stringArray = array1;
		} catch (Throwable throwable) {
			stringArray = null;
		}
		return stringArray;
	}

	/**
	 * Matches rows stored with isEnabled true, since a Boolean put in ContentValues is stored as 1
	 * or 0.
	 */
	public static String enabledWhereClause() {
		StringBuilder stringbuilder = new StringBuilder();
		String s = enabledColumn;
		stringbuilder.append(s).append(
				"=").append("1");
		String s1 = stringbuilder.toString();
		return s1;
	}

	@Override
	public ContentValues toContentValues() {
		Object object;
		if (info == null) {
			object = null;
		} else {
			ContentValues contentvalues = new ContentValues();
			try {
				contentvalues
						.put(keyColumn, FieldCodec.encodeField(info.getKey()));
				contentvalues.put(nameColumn,
						FieldCodec.encodeField(info.getName()));
				contentvalues.put(enabledColumn, Boolean.valueOf(info.isEnabled()));
				contentvalues
						.put(valueColumn, FieldCodec.encodeField(info.getValue()));
				ServiceInfo serviceinfo = info;
				String data = serviceinfo.getData();
				contentvalues.put(dataColumn, FieldCodec.encodeField(data));
				ServiceInfo serviceinfo1 = info;
				String[] str = serviceinfo1.getSubKeys();
				String[] subKeys = str;
				// The joined sub-keys are encoded as one field; parseInfo decodes before
				// splitting.
				String encodeKeys = FieldCodec.encodeField(joinArray(subKeys));
				contentvalues.put(subKeysColumn, encodeKeys);
				object = contentvalues;
			} catch (Throwable throwable) {
				object = contentvalues;
			}
		}
		return (ContentValues) object;
	}

	@Override
	public Object fromCursor(Cursor cursor) {
		return parseInfo(cursor);
	}

	public void setInfo(ServiceInfo info) {
		this.info = info;
	}

	@Override
	public void bindRecord(Object x0) {
		setInfo((ServiceInfo) x0);
	}
	

	public ServiceInfo parseInfo(Cursor cursor) {
		ServiceInfo info2;
		try {
			// Columns 1 to 6 are read by position. Any failure, including a null cursor or a
			// builder rejection, returns null.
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
			ServiceInfo info1 = (new ServiceInfo.Builder(key, name, value)).setEnabled(
					isEnabled).setData(data).setSubKeys(subKeys).build();
			info2 = info1;
		} catch (InvalidInfoException throwable) {
			info2 = null;
		} catch (Throwable throwable1) {
			info2 = null;
		}
		return info2;
	}

	@Override
	public String getTableName() {
		return DbConstants.SERVICE_INFO_TABLE;
	}

}
