/*
 * Records one integer status per content FID in a three-column SQLite table behind a lazily
 * created singleton. updatePariseStatus acts as an upsert: it calls isExist and then either
 * insertOneStatus or an UPDATE. isPariseByMe reads the status back as a boolean. The synchronized
 * methods all lock the same instance, so the check and the write inside updatePariseStatus do not
 * interleave with other synchronized calls.
 */
package com.dravivan.basePro.service.database.org;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.lanmenix.util.LogUtil;

import java.util.Locale;

public class OrganizeContentPariseStatusTable implements TableProtocol {
	private static final String TABLE_NAME_ORGCONTENT = "TB_OrgContentPariseStatusTable";
	private static final String ID = "ID";
	private static final int ID_INDEX = 0;
	private static final String FID = "FID";

	private static final int FID_INDEX = 1;
	private static final String PARISE_STATUS = "PARISE_STATUS";
	private static final int PARISE_STATUS_INDEX = 2;
	protected String TAG = OrganizeContentTable.class.getSimpleName();

	protected OrganizeContentPariseStatusTable() {
		// The field starts with OrganizeContentTable's name, but this replaces it with the runtime
		// class's simple name, so subclasses log under their own tag.
		TAG = getClass().getSimpleName();
	}

	private static OrganizeContentPariseStatusTable instance;

	public static synchronized OrganizeContentPariseStatusTable getInstance() {
		if (instance == null) {
			instance = new OrganizeContentPariseStatusTable();
		}
		return instance;
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		// FID has no unique constraint, so keeping one row per FID depends on updatePariseStatus
		// checking before it inserts.
		String sql = String.format(Locale.getDefault(),
				"CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT,%s INTEGER)",
				TABLE_NAME_ORGCONTENT, ID, FID, PARISE_STATUS);
		LogUtil.printInfo(getClass().getName(), sql);
		db.execSQL(sql);
	}

	@Override
	public void updateTable(SQLiteDatabase db) {
		createTable(db);
	}
	
	/**
	 * Returns true as soon as one row with this FID exists; a read error is logged and reported as
	 * false.
	 */
	public boolean isExist(String fid){
		String sql = String.format("select %s from %s where %s=?", ID,TABLE_NAME_ORGCONTENT,
				FID);
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { fid });
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return true;
				}
			} catch (Exception e) {
				LogUtil.e(TAG, e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return false;
	}
	
	public synchronized void insertOneStatus(int parise,String fid){
		String sql = String
				.format("insert into "
								+ TABLE_NAME_ORGCONTENT
								+ "(%s, %s) values(?,?)",
						PARISE_STATUS, FID);
		SQLiteDatabase db;
		try {
			db = DatabaseManager.getInstance().getDatabase();
			LogUtil.printInfo(getClass().getName(), sql);
			db.execSQL(sql, new Object[] { parise, fid });
		} catch (Exception e) {

			LogUtil.e(TAG, e);
		}
	}
	public synchronized void updatePariseStatus(int parise, String fid) {
		// Inserting only when no row exists keeps one row per FID while rows arrive through this
		// method. Calling the synchronized insertOneStatus from here works because Java monitors
		// are reentrant.
		if (!isExist(fid)) {
			insertOneStatus(parise, fid);
		} else {
			String sql = String.format("update %s set %s=? where %s=?",
					TABLE_NAME_ORGCONTENT, PARISE_STATUS, FID);
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			db.execSQL(sql, new Object[] { parise, String.valueOf(fid) });
		}
	}

	/**
	 * Only a stored status of exactly 1 counts as true; any other value, a missing row or a read
	 * error gives false. With duplicate FIDs, only the first row returned is read.
	 */
	public synchronized boolean isPariseByMe(String fid) {
		String sql = String.format(Locale.getDefault(),
				"select %s from %s where %s=?", PARISE_STATUS,TABLE_NAME_ORGCONTENT, FID);
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(fid) });
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					int status = cursor.getInt(0);
					return status ==1? true:false;
				}
			} catch (Exception e) {
				LogUtil.e(TAG, e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return false;
	}

}
