/*
 * Persists transfer params through the xUtils DbUtils obtained from DatabaseManager. Each method
 * fetches the db, runs one operation, and logs a DbException instead of throwing, so
 * FileTransfer's calls return normally whether or not the write succeeded. Rows are matched by
 * fileId for delete and lookup, and by appDirFileName when an upload's id is replaced.
 */
package com.dravivan.basePro.module.ftcp;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lanmenix.util.LogUtil;

public class FileTransferDbHelper
{ 
    void deleteFileId(IFileTransferParam param)
    {
        DbUtils db = DatabaseManager.getInstance().getDbUtil();
        
        try
        {
            // Deletes from the table of the param's runtime class every row whose fileId matches.
            db.delete(param.getClass(), WhereBuilder.b("fileId", "=", param.getFileId()));
          
        }
        catch (DbException e)
        {
            LogUtil.e(e);
        }
    }
    
    void initSaveFile(IFileTransferParam param)
    {
        DbUtils db = DatabaseManager.getInstance().getDbUtil();
        
        try
        {
            // Inserts the param, or updates the existing row with the same primary key.
            db.saveOrUpdate(param);
          
        }
        catch (DbException e)
        {
            LogUtil.e(e);
        }
    }
    
    void saveUploadFileId(IFileTransferParam param)
    {
        DbUtils db = DatabaseManager.getInstance().getDbUtil();
        
        try
        {
            // Matches on appDirFileName because fileId is the column being changed.
            db.update(param, WhereBuilder.b("appDirFileName", "=", param.getAppDirFileName()));
          
        }
        catch (DbException e)
        {
            LogUtil.e(e);
        }
    }
    
    void saveTransferProgress(IFileTransferParam param)
    {
        DbUtils db = DatabaseManager.getInstance().getDbUtil();
        
        try
        {
            // Same write as initSaveFile, issued on every progress report.
            db.saveOrUpdate(param);
          
        }
        catch (DbException e)
        {
            LogUtil.e(e);
        }
    }
    
    public int getTransferSize(String fileId)
    {
        DbUtils db = DatabaseManager.getInstance().getDbUtil();
        
        try
        {
            // Reads from the FileTransferParam table, whereas deleteFileId uses the param's
            // runtime class.
            db.findFirst(Selector.from(FileTransferParam.class).where("fileId", "=", fileId));
          
        }
        catch (DbException e)
        {
            LogUtil.e(e);
        }
        
        // the stored progress is not used; transfers always start at offset 0
		return 0;
        
    }

}
