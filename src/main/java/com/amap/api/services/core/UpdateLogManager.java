/*
 * Keeps one update log in the SDK database and treats the whole table as a single record. The
 * database is opened in the constructor, and each method reopens it if that failed. Both methods
 * log any error through ErrorLogger instead of throwing.
 */
package com.amap.api.services.core;

import android.content.Context;

import java.util.List;

public class UpdateLogManager
{

    private SqlDatabase db;
    private Context context;

    public UpdateLogManager(Context context)
    {
        this.context = context;
        db = openDb(context);
    }

    private SqlDatabase openDb(Context context)
    {
        SqlDatabase tempDB;
        try
        {
            tempDB = new SqlDatabase(context, DbConstants.getDatabaseName());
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
            if(db == null)
                db = openDb(context);
            // '1=1' matches every row, so the first row returned is taken as the log. A null
            // result makes size() throw, which is logged and gives null.
            String allRows = "1=1";
            List<UpdateLog> logs = db.query(allRows, new UpdateLogEntity());
            if(logs.size() <= 0)
            {
                updateLog = null;
            } else
            {
                updateLog = logs.get(0);
            }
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
	        String allRows = "1=1";
	        List<UpdateLog> logs = db.query(allRows, new UpdateLogEntity());
	        // An empty table gets an insert; otherwise every row is updated with the new flags.
	        if(logs == null || logs.size() == 0)
	        {
	            db.insert(updatelogentity);
	        } else
	        {
	            db.update(allRows, updatelogentity);
	        }
        }catch (Throwable e) {
            ErrorLogger.log(e, "UpdateLogDB", "updateLog");
        }
    }

}
