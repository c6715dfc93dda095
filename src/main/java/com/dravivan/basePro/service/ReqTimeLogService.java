/*
 * Throttles network requests per command. Each command key, built from a module id and a command
 * id, maps to the time and key parameter of its last request, and needReq answers whether enough
 * time has passed or the parameter has changed. Logs live in a map loaded from the database when
 * the singleton is created; only commands listed in SAVE_LOGS_CMD are written back, and the others
 * are kept only in memory. Minimum gaps come from reqGap, and a command with no entry there gets a
 * gap of 0.
 */
package com.dravivan.basePro.service;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.simple.ReqTimeLog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lanmenix.util.CharacterUtil;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求记录的保存与判断是否可请求。
 */
public class ReqTimeLogService {
	static ReqTimeLogService instance;
	private Map<Integer, ReqTimeLog> logs = new HashMap<Integer, ReqTimeLog>();
	/**
	 * Minimum milliseconds between requests per command key, e.g. 1000*60*60*24*7 = 604800000 ms
	 * for the weekly login entry.
	 */
	private static Map<Integer, Long> reqGap = new HashMap<Integer, Long>();
	private static final String TAG = ReqTimeLogService.class.getSimpleName();
	/**
	 * Command keys whose logs are persisted; saveCmdContain matches against these exactly.
	 */
	static int SAVE_LOGS_CMD[] = {
	CharacterUtil.getShort((byte) 101, (byte) 127),
			CharacterUtil.getShort((byte) 32, (byte) 3),
			CharacterUtil.getShort((byte) 98, (byte) 7),
			CharacterUtil.getInt((short) 257, (short) 1)
	};
	static {
		// 这是登录间隔,一个星期
		reqGap.put(CharacterUtil.getInt((byte) 101, (byte) 127), 1000 * 60 * 60 * 24 * 7L);
		reqGap.put(CharacterUtil.getInt((byte) 34, (byte) 23), 10 * 60 * 1000L);
		// 取得部门时间戳
		reqGap.put(CharacterUtil.getInt((byte) 32, (byte) 3), 10 * 60 * 1000L);
		// 取得部门成员时间戳
		reqGap.put(CharacterUtil.getInt((byte) 32, (byte) 21), 1000 * 60 * 60 * 48L);
		// 获取群头像与群组信息
		reqGap.put(CharacterUtil.getInt((byte) 98, (byte) 7), 1000 * 60 * 60 * 24L);
		// 获取公司头像
		reqGap.put(CharacterUtil.getInt((short) 257, (short) 1), 60 * 1000 * 60L);
		// 获取架构图头像
		reqGap.put(CharacterUtil.getInt((byte)0x83, (byte)48), 60 * 1000 * 60L);

	}

	/**
	 * Loads every stored log into memory; a database error is logged and leaves the map empty.
	 */
	private ReqTimeLogService() {

		DbUtils db = DatabaseManager.getInstance().getDbUtil();
		try {
			List<ReqTimeLog> dbLog = db.findAll(Selector.from(ReqTimeLog.class));
			if (dbLog != null) {
				for (ReqTimeLog log : dbLog) {
					logs.put(log.getReqCmd(), log);
				}
			}
		} catch (DbException e) {
			LogUtil.e(TAG, "ReqTimeLogService", e);
		}
	}

	public static ReqTimeLogService getInstance() {
		if (instance == null) {
			instance = new ReqTimeLogService();
		}
		return instance;
	}

	/** 增加请求的日志 */
	public void addLog(short mmd, short cmd, String keyParam) {
		int reqCmd = CharacterUtil.getInt(mmd, cmd);
		addLogImpl(reqCmd, keyParam);
	}

	/** 增加请求的日志 */
	public void addLog(byte mmd, byte cmd, String keyParam) {
		int reqCmd = CharacterUtil.getInt(mmd, cmd);
		addLogImpl(reqCmd, keyParam);
	}

	/**
	 * A null keyParam is stored as "" so later comparisons see the same value. The time is always
	 * the current time. A failed database save is only logged, and the in-memory entry is still
	 * updated.
	 */
	private void addLogImpl(int reqCmd, String keyParam) {
		if (keyParam == null)
			keyParam = "";
		ReqTimeLog reqTimeLog = logs.get(reqCmd);
		if (reqTimeLog == null) {
			reqTimeLog = new ReqTimeLog();
			reqTimeLog.setReqTime(DateUtil.currentTime());
			reqTimeLog.setReqCmd(reqCmd);
			reqTimeLog.setKeyParam(keyParam);

		} else {
			reqTimeLog.setReqTime(DateUtil.currentTime());
			reqTimeLog.setKeyParam(keyParam);
		}
		logs.put(reqCmd, reqTimeLog);
		if (saveCmdContain(reqCmd)) {
			DbUtils db = DatabaseManager.getInstance().getDbUtil();
			try {
				db.saveOrUpdate(reqTimeLog);
			} catch (DbException e) {
				LogUtil.d(TAG, "save log");
			}
		}
	}

	/** 设置请求的日志时间 */
	public void setLog(byte mmd, byte cmd, long time) {
		int reqCmd = CharacterUtil.getShort(mmd, cmd);
		setLogImpl(reqCmd, time);
	}

	/** 设置请求的日志时间 */
	public void setLog(short mmd, short cmd, long time) {
		int reqCmd = CharacterUtil.getInt(mmd, cmd);
		setLogImpl(reqCmd, time);
	}

	/**
	 * Like addLogImpl but with a time given by the caller; the key parameter is left unchanged, or
	 * unset for a new entry.
	 */
	private void setLogImpl(int reqCmd, long time) {
		ReqTimeLog reqTimeLog = logs.get(reqCmd);
		if (reqTimeLog == null) {
			reqTimeLog = new ReqTimeLog();
			reqTimeLog.setReqTime(time);
			reqTimeLog.setReqCmd(reqCmd);

		} else {
			reqTimeLog.setReqTime(time);
		}
		logs.put(reqCmd, reqTimeLog);
		if (saveCmdContain(reqCmd)) {
			DbUtils db = DatabaseManager.getInstance().getDbUtil();
			try {
				db.saveOrUpdate(reqTimeLog);
			} catch (DbException e) {
				LogUtil.d(TAG, "save log");
			}
		}
	}

	/***
	 * 是否可请求网络
	 * 
	 * @return true 可请求网络 false 只能读本地数据库
	 */
	public boolean needReq(byte mmd, byte cmd, String keyParam) {
		int reqCmd = CharacterUtil.getInt(mmd, cmd);
		return needReqImpl(reqCmd, keyParam);
	}

	/***
	 * 是否可请求网络
	 * 
	 * @return true 可请求网络 false 只能读本地数据库
	 */
	public boolean needReq(short mmd, short cmd, String keyParam) {
		int reqCmd = CharacterUtil.getInt(mmd, cmd);
		return needReqImpl(reqCmd, keyParam);
	}

	/**
	 * A request is allowed when no log exists, when the key parameter differs from the logged one,
	 * or when the elapsed time reaches the gap. Example: with a 10-minute gap, the same key and a
	 * last request 4 minutes ago, the result is false; after 10 minutes or more it is true.
	 */
	private boolean needReqImpl(int reqCmd, String keyParam) {
		if (keyParam == null)
			keyParam = "";
		Long gapValue = reqGap.get(reqCmd);
		long gap = 0;
		if (gapValue != null)
			gap = gapValue;

		ReqTimeLog reqTimeLog = logs.get(reqCmd);
		boolean need = reqTimeLog == null
				// keyParam对应也要
				|| reqTimeLog.getKeyParam() != keyParam
				&& (keyParam == null || !keyParam.equals(reqTimeLog.getKeyParam()))
				|| (DateUtil.currentTime() - reqTimeLog.getReqTime() >= gap);
		return need;
	}

	private boolean saveCmdContain(int cmd) {
		boolean contain = false;
		for (int i = 0; i < SAVE_LOGS_CMD.length; i++) {
			contain = cmd == SAVE_LOGS_CMD[i];
			if (contain)
				break;
		}
		return contain;
	}

	/**
	 * Dropping the instance makes the next getInstance reload the logs from the database.
	 */
	public static void release() {
		instance = null;
	}
}
