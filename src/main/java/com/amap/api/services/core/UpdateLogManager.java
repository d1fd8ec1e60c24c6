package com.amap.api.services.core;

import android.content.Context;

import java.util.List;

public class UpdateLogManager
{

    private SqlDatabase db;
    private Context context;

    public UpdateLogManager(Context context1)
    {
        context = context1;
        db = openDb(context);
    }

    /**
     * Returns null on failure; each accessor reopens lazily before use.
     */
    private SqlDatabase openDb(Context context1)
    {
        SqlDatabase tempDB;
        try
        {
            tempDB = new SqlDatabase(context1, DbConstants.getDatabaseName());
        }
        catch(Throwable throwable)
        {
            ErrorLogger.log(throwable, "UpdateLogDB", "getDB");
            tempDB = null;
        }
        return tempDB;
    }

    public UpdateLog getUpdateLog()
    {
        UpdateLog updateLog = null;
        try{
            UpdateLog updatelog1;
            if(db == null)
                db = openDb(context);
            // "1=1" matches every row. Only the first is used, so the table is treated as a single
            // record. Returns null when empty or when the query fails.
            String s = "1=1";
            UpdateLogEntity updatelogentity = new UpdateLogEntity();
            Object obj = db.query(s, updatelogentity);
            if(((List) (obj)).size() <= 0)
            {
                updatelog1 = null;
            } else
            {
                obj = (UpdateLog)((List) (obj)).get(0);
                updatelog1 = ((UpdateLog) (obj));
            }
            updateLog = updatelog1;
        }catch (Throwable e) {
            ErrorLogger.log(e, "UpdateLogDB", "getUpdateLog");
        }
        return updateLog;

    }

    public void saveUpdateLog(UpdateLog log)
    {
        if(log == null){
        	return;
        }
        try{
	        if(db == null)
	            db = openDb(context);
	        DbEntity updatelogentity = new UpdateLogEntity();
	        updatelogentity.bindRecord(log);
	        Object obj = new UpdateLogEntity();
	        String s = "1=1";
	        // Inserts when no row exists. Otherwise "1=1" overwrites every row with this log.
	        obj = db.query(s, (DbEntity)obj);
	        if(obj == null || ((List) (obj)).size() == 0)
	        {
	            db.insert(updatelogentity);
	        } else
	        {
	            db.update(s, updatelogentity);
	        }
        }catch (Throwable e) {
            ErrorLogger.log(e, "UpdateLogDB", "updateLog");
        }
    }

}
