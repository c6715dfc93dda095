/*
 * Keeps the file attachments belonging to one content item in a five-column SQLite table, behind a
 * lazily created singleton. insertAttachs replaces an item's attachments by deleting and then
 * inserting, queryAttachs reads them back as FileParam objects, and delAttachByShareId clears
 * them. Every shareId parameter is matched against the content ID column.
 */
package com.dravivan.basePro.service.database.org;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class OrgContentAttachTable implements TableProtocol {
	
	/**内容ID*/
	private static final String CONTENT_ID = "CONTENT_ID";
	/**
	 * Positions in select * results are ATTACH_ID 0, content ID 1, file ID 2, type 3 and duration
	 * 4, following the createTable column order.
	 */
	private final static int CONTENT_ID_INDEX = 1;
	/**文件ID*/
	private static final String SHARE_ATTACH_FILE_ID = "ATTACH_FILE_ID";
	private final static int SHARE_ATTACH_FILE_ID_INDEX = 2; 
	/**文件类型*/
	private static final String SHARE_ATTACH_FILE_TYPE = "ATTACH_FILE_TYPE";
	private final static int SHARE_ATTACH_FILE_TYPE_INDEX = 3;
	/**文件时长*/
	private static final String SHARE_ATTACH_FILE_DURATION = "ATTACH_FILE_DURATION";
	private final static int SHARE_ATTACH_FILE_DURATION_INDEX = 4;
	
	private static final String SHARE_ATTACH_ID = "ATTACH_ID";
	
	
	
	private static OrgContentAttachTable instance;

	static final String TABLE_NAME_ATTACH = "TB_ORGCONTENT_ATTACH_TABLE";
	private OrgContentAttachTable() {
	}
	
	public static synchronized OrgContentAttachTable getInstance() {
		if (instance == null) {
			instance = new OrgContentAttachTable();
		}
		return instance;
	}
	
	@Override
	public void createTable(SQLiteDatabase db) {
		// No %d is formatted here, so the default locale cannot change the statement, and IF NOT
		// EXISTS makes repeated calls harmless.
		String sql = String.format(
				Locale.getDefault(),
				"CREATE TABLE IF NOT EXISTS %s ("
						+ "%s INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " %s TEXT NOT NULL,"
						+ " %s TEXT NOT NULL,"
						+ " %s INTEGER, %s TEXT)",
				TABLE_NAME_ATTACH, SHARE_ATTACH_ID, CONTENT_ID, SHARE_ATTACH_FILE_ID,
				SHARE_ATTACH_FILE_TYPE,SHARE_ATTACH_FILE_DURATION);
		LogUtil.d(sql);
		db.execSQL(sql);
	}
	@Override
	public void updateTable(SQLiteDatabase db) {
		// This schema has not gained columns, so upgrading only has to make sure the table exists.
		createTable(db);
	}

	public synchronized void insertAttachs(String shareId, List<FileParam> attachs) {
		// Removing the item's rows first means the list replaces, rather than extends, what was
		// stored; an empty list just clears it.
		delAttachByShareId(shareId);
		String sql = String.format(Locale.getDefault(),"insert into %s (%s,%s,%s,%s) values (?, ?, ?, ?)",TABLE_NAME_ATTACH,CONTENT_ID,SHARE_ATTACH_FILE_ID,SHARE_ATTACH_FILE_TYPE,SHARE_ATTACH_FILE_DURATION);
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		LogUtil.d(sql);
		for (int i = 0; i < attachs.size(); i++) {
			FileParam attach = attachs.get(i);
			db.execSQL(sql, new String[] { shareId, attach.getFileId(),
					String.valueOf(attach.getFileType()),String.valueOf(attach.getDuration())});
		}
	}
	
	/**
	 * Adds the content item's rows to the given list without clearing it, reading only file ID,
	 * type and duration. Errors are printed and swallowed, and the cursor is closed in finally.
	 */
	public synchronized void queryAttachs(String shareId, List<FileParam> attachs) {
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		String sql = String.format(Locale.getDefault(),
				"select * from %s where %s = ?", TABLE_NAME_ATTACH, CONTENT_ID);
		LogUtil.d(sql);
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(shareId) });
		if (cursor != null) {
			try {
				if (cursor.moveToFirst())
				do {
					FileParam attach = new FileParam();
					attach.setFileId(cursor.getString(SHARE_ATTACH_FILE_ID_INDEX));
					attach.setFileType(cursor.getInt(SHARE_ATTACH_FILE_TYPE_INDEX));
					// Duration sits in a TEXT column but is read with getInt, and SQLite converts
					// the stored text to a number.
					attach.setDuration(cursor.getInt(SHARE_ATTACH_FILE_DURATION_INDEX));
					attachs.add(attach);
				} while (cursor.moveToNext());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
	
	public synchronized void delAttachByShareId(String shareId) {
		String sql = String
				.format(Locale.getDefault(), "delete from %s where %s = ?",
						TABLE_NAME_ATTACH, CONTENT_ID);
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		LogUtil.d(sql);
		db.execSQL(sql, new Object[] { String.valueOf(shareId) });
	}

}
