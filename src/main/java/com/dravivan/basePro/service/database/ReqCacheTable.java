/*
 * Records requests through the xUtils ORM on DatabaseManager's shared DbUtils: each ReqCache row
 * holds a module id, a command id, a key parameter and the time of saving. Entries are removed by
 * that same triple and read back one at a time with queryFirstReq. DbException is logged and
 * swallowed, so callers see null from addCache and queryFirstReq, and nothing from deleteCache.
 */
package com.dravivan.basePro.service.database;

import com.dravivan.basePro.service.database.simple.ReqCache;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.LogUtil;

public class ReqCacheTable {
	
	static ReqCacheTable instance;
	
	private static final String TAG = ReqCacheTable.class.getSimpleName();
	
	public static ReqCacheTable getInstance()
	{
		if(instance == null)
		{
			instance = new ReqCacheTable();
		}
		
		return instance;
		
	}
	
	private ReqCacheTable()
	{
		
	}
	
	
	public ReqCache addCache(int mid, int cid, String keyParam)
	{
		ReqCache reqTimeLog = new ReqCache();
		
		reqTimeLog.setReqMid(mid);
		reqTimeLog.setReqCmd(cid);
		reqTimeLog.setReqTime(DateUtil.currentTime());
		reqTimeLog.setKeyParam(keyParam);
		
		DbUtils db = DatabaseManager.getInstance().getDbUtil();
		try {
			db.saveOrUpdate(reqTimeLog);
		} catch (DbException e) {
			LogUtil.d(TAG, "save log");
			// Null tells the caller the row was not stored.
			reqTimeLog = null;
		}
		
		return reqTimeLog;
		
	}
	
	
	public void deleteCache(int mid, int cid, String param)
	{
		DbUtils db = DatabaseManager.getInstance().getDbUtil();
		
		try {
			
			// All rows matching the three values are deleted, duplicates included.
			WhereBuilder builder = WhereBuilder.b("reqMid", "=", mid)
					.and("reqCmd", "=", cid)
					.and("keyParam", "=", param);
			
			db.delete(ReqCache.class, builder);
			
		} catch (DbException e) {
			LogUtil.d(TAG, "save log");
		}
	}
	
	public void deleteCache(ReqCache cache)
	{
		if(cache != null)
		{
			deleteCache(cache.getReqMid(),cache.getReqCmd(), cache.getKeyParam());
		}
		
	}
	
	
	public ReqCache queryFirstReq()
	{
		ReqCache cache = null;
		
		DbUtils db = DatabaseManager.getInstance().getDbUtil();
		
		try {
			// Null when the table is empty.
			cache = db.findFirst(ReqCache.class);
		} catch (DbException catche) {
			LogUtil.e("catch", catche);
		}
		
		return cache;
	}
	
}
