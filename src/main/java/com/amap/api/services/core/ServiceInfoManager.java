/*
 * Stores and reads ServiceInfo rows in the SDK database. queryAll returns only enabled entries.
 * insertInfo updates the row that already has the same key, or inserts a new one if none exists.
 */
package com.amap.api.services.core;

import android.content.Context;

import java.util.List;

public class ServiceInfoManager {
	private SqlDatabase db;
	private Context context;

	public ServiceInfoManager(Context context) {
		this.context = context;
		db = openDb(this.context);
	}

	private SqlDatabase openDb(Context context) {
		SqlDatabase tempDB;
		try {
			tempDB = new SqlDatabase(context, DbConstants.getDatabaseName());
		} catch (Throwable throwable) {
			ErrorLogger.log(throwable, "SDKDB", "getDB");
			tempDB = null;
		}
		return tempDB;
	}

	/**
	 * db is not reopened here, so if the constructor failed to open it, the call throws inside the
	 * try and returns null.
	 */
	public List<ServiceInfo> queryAll() {
		List<ServiceInfo> infoList = null;
		try {
			ServiceInfoEntity infoEntity = new ServiceInfoEntity();
			String clause = ServiceInfoEntity.enabledWhereClause();
			infoList = db.query(clause, infoEntity);
			return infoList;
		} catch (Throwable throwable) {
			return null;
		}
	}

	public void insertInfo(ServiceInfo info) {
		if (info == null)
			return;
		DbEntity entity = null;
		try {
			if (db == null) {
				db = openDb(context);
			}
			entity = new ServiceInfoEntity();
			entity.bindRecord(info);
			String clause = ServiceInfoEntity.buildKeyClause(info.getKey());
			List<ServiceInfo> infoList = db.query(clause, new ServiceInfoEntity());
			// A null or empty lookup means no row holds this key yet; otherwise every row matching
			// the key clause is overwritten.
			if (infoList == null
					|| infoList != null && infoList.size() == 0) {
				db.insert(entity);
			} else {
				db.update(clause, entity);
			}
		} catch (Throwable throwable) {
			ErrorLogger.log(throwable, "SDKDB", "insert");
		}
	}
}
