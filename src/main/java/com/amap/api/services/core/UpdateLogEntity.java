/*
 * Maps an UpdateLog's three boolean flags to and from one row of the update log table.
 * toContentValues writes the bound log's flags as booleans and returns null when no log is bound.
 * parseUpdateLog reads them back from columns 1 to 3 and treats any nonzero int as true.
 */
package com.amap.api.services.core;

import android.content.ContentValues;
import android.database.Cursor;

public class UpdateLogEntity implements DbEntity
{

    private static final String firstFlagColumn;
    private static final String secondFlagColumn;
    private static final String thirdFlagColumn;
    private UpdateLog updateLog;

    public UpdateLogEntity()
    {
        updateLog = null;
    }

    @Override
    public String getTableName()
    {
        return DbConstants.UPDATE_LOG_TABLE;
    }

    @Override
    public ContentValues toContentValues()
    {
        ContentValues object;
        if(updateLog == null){
        	return null;
        }
        ContentValues contentvalues = new ContentValues();
        // If a put throws, the values put so far are returned.
        try{
	        contentvalues.put(firstFlagColumn, Boolean.valueOf(updateLog.isFirstFlag()));
	        contentvalues.put(secondFlagColumn, Boolean.valueOf(updateLog.isSecondFlag()));
	        contentvalues.put(thirdFlagColumn, Boolean.valueOf(updateLog.isThirdFlag()));
	        object = contentvalues;
        }catch (Throwable e) {
        	object = contentvalues;
		}
        return object;
    }

    @Override
    public Object fromCursor(Cursor cursor)
    {
        return parseUpdateLog(cursor);
    }

    public void setUpdateLog(UpdateLog updatelog)
    {
        updateLog = updatelog;
    }

    @Override
    public void bindRecord(Object obj)
    {
        setUpdateLog((UpdateLog)obj);
    }

    public UpdateLog parseUpdateLog(Cursor cursor)
    {
    	UpdateLog updatelog = null;
        // A null cursor or a failed column read leaves updatelog null, so callers get null instead
        // of an exception.
        try{
	        int firstFlag = cursor.getInt(1);
	        int secondFlag = cursor.getInt(2);
	        int thirdFlag = cursor.getInt(3);
	        boolean firstValue = firstFlag != 0;
	        boolean secondValue = secondFlag != 0;
	        boolean thirdValue = thirdFlag != 0;
	        updatelog = new UpdateLog();
	        updatelog.setFirstFlag(firstValue);
	        updatelog.setThirdFlag(thirdValue);
	        updatelog.setSecondFlag(secondValue);
        }catch (Throwable e) {
        	
		}
        return updatelog;

    }

    /**
     * Column names are set when the class initializes, before any instance method can use them, so
     * placing this block last does not matter.
     */
    static 
    {
        firstFlagColumn = DbConstants.FIRST_FLAG_COLUMN;
        secondFlagColumn = DbConstants.SECOND_FLAG_COLUMN;
        thirdFlagColumn = DbConstants.THIRD_FLAG_COLUMN;
    }
}
