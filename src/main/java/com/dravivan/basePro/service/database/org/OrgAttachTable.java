/*
 * Stores attachment rows for an organization in one SQLite table, reached through a lazily created
 * singleton. createTable builds the schema. updateTable also adds any of the four later columns
 * that an older table lacks, and the index constants mirror the resulting column order.
 * insertAttachs replaces an organization's whole attachment set, while queryAttachs and
 * queryAttachById turn rows back into FileParam objects through updateData. The two update methods
 * change a row's file ID, temporary name or upload status in place, and every method uses the
 * database handed out by DatabaseManager.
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

public class OrgAttachTable implements TableProtocol {
	/**组织ID*/
	private static final String ORG_ID = "ORG_ID";
	/**
	 * Column positions in select * results are ATTACH_ID 0, ORG_ID 1, file ID 2, type 3, duration
	 * 4, temporary name 5, status 6, picture width 7 and height 8, matching the column order in
	 * createTable.
	 */
	private final static int ORG_ID_INDEX = 1;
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
	private final static int SHARE_ATTACH_ID_INDEX = 0;
	//临时文件名
	static final String ACTIVE_ATTACH_FILE_NAME ="ACTIVE_ATTACH_FILE_NAME" ;
	final static int ACTIVE_ATTACH_FILE_NAME_INDEX = 5;
	
	/**
	 * New rows get status 10 from the column default, because insertAttachs never writes this
	 * column.
	 */
	static final String  FILE_UPDATE_STATUS = "FILE_UPDATE_STATUS" ;
	final static int  FILE_UPDATE_STATUS_INDEX = 6;
	
	
	/**
	 * Width and height default to 0. SQLite compares column names without regard to case, so the
	 * mixed spelling does not affect queries.
	 */
	static final String PIC_W = "PIcW";
	final static int PIC_W_INDEX = 7;
	static final String PIC_H= "picH";
	final static int FPIC_H_INDEX = 8;
	private static OrgAttachTable instance;
	
	static final String TABLE_NAME_ATTACH = "TB_ORG_ATTACH_TABLE";
	private OrgAttachTable() {
	}
	
	/**
	 * Synchronized lazy creation, so concurrent first calls all receive the same instance.
	 */
	public static synchronized OrgAttachTable getInstance() {
		if (instance == null) {
			instance = new OrgAttachTable();
		}
		return instance;
	}
	
	@Override
	public void createTable(SQLiteDatabase db) {
		// Locale.US keeps the %d default of 10 as ASCII digits in the DDL whatever the device
		// locale is, and IF NOT EXISTS lets this run on every open without error.
		String sql = String.format(
				Locale.US,
				"CREATE TABLE IF NOT EXISTS %s ("
						+ "%s INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " %s TEXT NOT NULL,"
						+ " %s TEXT NOT NULL,"
						+ " %s INTEGER, %s TEXT,%s text,%s INTEGER default %d,"
						+ " %s INTEGER default 0, %s INTEGER default 0)",
				TABLE_NAME_ATTACH, SHARE_ATTACH_ID, ORG_ID, SHARE_ATTACH_FILE_ID,
				SHARE_ATTACH_FILE_TYPE,SHARE_ATTACH_FILE_DURATION,ACTIVE_ATTACH_FILE_NAME, FILE_UPDATE_STATUS,10,PIC_W,
				PIC_H);
		LogUtil.printInfo(getClass().getName(),sql);
		db.execSQL(sql);
	}
	@Override
	public void updateTable(SQLiteDatabase db) {
		// Creating first means a missing table is built with all columns, so every fieldExist
		// check below finds its column and no ALTER runs. For an older table, each ALTER appends a
		// missing column at the end in the same order as createTable, so a table missing all four
		// ends with the column order the index constants expect.
		createTable(db);
		if(!DatabaseManager.fieldExist(db, TABLE_NAME_ATTACH, ACTIVE_ATTACH_FILE_NAME)) {
			String sql = String.format(Locale.getDefault(),
					"ALTER TABLE %s ADD %s TEXT", 
					TABLE_NAME_ATTACH,
					ACTIVE_ATTACH_FILE_NAME);
			db.execSQL(sql);
		}
		if(!DatabaseManager.fieldExist(db, TABLE_NAME_ATTACH, FILE_UPDATE_STATUS)) {
			// Locale.US is used here for the same reason as in createTable: the %d default must
			// come out as plain digits.
			String sql = String.format(Locale.US,
					"ALTER TABLE %s ADD %s INTEGER DEFAULT %d", 
					TABLE_NAME_ATTACH,
					FILE_UPDATE_STATUS,10);
			db.execSQL(sql);
		}
		
		if(!DatabaseManager.fieldExist(db, TABLE_NAME_ATTACH, PIC_W)) {
			String sql = String.format(Locale.getDefault(),
					"ALTER TABLE %s ADD %s INTEGER DEFAULT 0", 
					TABLE_NAME_ATTACH,
					PIC_W);
			db.execSQL(sql);
		}
		
		
		if(!DatabaseManager.fieldExist(db, TABLE_NAME_ATTACH, PIC_H)) {
			String sql = String.format(Locale.getDefault(),
					"ALTER TABLE %s ADD %s INTEGER DEFAULT 0", 
					TABLE_NAME_ATTACH,
					PIC_H);
			db.execSQL(sql);
		}
	}

	public synchronized void insertAttachs(String orgId, List<FileParam> attachs) {
		// Deleting first makes this a replacement, so afterwards the organization has only the
		// rows built from the given list, and an empty list leaves it with none.
		delAttachByShareId(orgId);
		String sql = String.format(Locale.getDefault(),"insert into %s (%s,%s,%s,%s) values (?, ?, ?, ?)",TABLE_NAME_ATTACH,ORG_ID,SHARE_ATTACH_FILE_ID,SHARE_ATTACH_FILE_TYPE,SHARE_ATTACH_FILE_DURATION);
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		LogUtil.printInfo(getClass().getName(),sql);
		for (int i = 0; i < attachs.size(); i++) {
			FileParam attach = attachs.get(i);
			// Only organization, file ID, type and duration are written. The temporary name stays
			// null, and status, width and height take their column defaults. Type and duration are
			// bound as strings, and updateData later reads both back with getInt.
			db.execSQL(sql, new String[] { orgId, attach.getFileId(),
					String.valueOf(attach.getFileType()),String.valueOf(attach.getDuration())});
		}
	}
	
	/**
	 * Appends matching rows to the caller's list without clearing it, and no match adds nothing.
	 * Any exception while reading is printed and swallowed, so the list may hold only the rows
	 * read before it, and the finally block closes the cursor either way.
	 */
	public synchronized void queryAttachs(String orgId, List<FileParam> attachs) {
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		String sql = String.format(Locale.getDefault(),
				"select * from %s where %s = ?", TABLE_NAME_ATTACH, ORG_ID);
		LogUtil.printInfo(getClass().getName(),sql);
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(orgId) });
		if (cursor != null) {
			try {
				if (cursor.moveToFirst())
				do {
					FileParam attach = new FileParam();
					updateData(attach, cursor);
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
	/**
	 * Copies one cursor row into a FileParam by fixed column positions, so the query must be
	 * select * on this table. It sets every field except the organization and row IDs.
	 */
	private void updateData(FileParam attach, Cursor cursor) {

		attach.setFileId(cursor.getString(SHARE_ATTACH_FILE_ID_INDEX));
		attach.setFileType(cursor.getInt(SHARE_ATTACH_FILE_TYPE_INDEX));
		attach.setDuration(cursor.getInt(SHARE_ATTACH_FILE_DURATION_INDEX));
		attach.setFileName(cursor.getString(ACTIVE_ATTACH_FILE_NAME_INDEX));
		attach.setPicW(cursor.getInt(PIC_W_INDEX));
		attach.setPicH(cursor.getInt(FPIC_H_INDEX));
		attach.setUpStatus(cursor.getInt(FILE_UPDATE_STATUS_INDEX));
	
	}
	
	public synchronized void delAttachByShareId(String shareId) {
		String sql = String
				.format(Locale.getDefault(), "delete from %s where %s = ?",
						TABLE_NAME_ATTACH, ORG_ID);
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		LogUtil.printInfo(getClass().getName(),sql);
		db.execSQL(sql, new Object[] { String.valueOf(shareId) });
	} 

	/**
	 * Sets the file ID and the temporary name on every row whose current temporary name equals
	 * attachShortName. String.valueOf turns a null argument into the text "null" rather than
	 * binding null.
	 */
	public void updateAttachByName(String attachId,String fName,String attachShortName){

		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		
		
		String sql = String.format(Locale.getDefault(),
				"update %s set %s=?,%s=? where %s = ?",
				TABLE_NAME_ATTACH,
				SHARE_ATTACH_FILE_ID,
				ACTIVE_ATTACH_FILE_NAME,
				ACTIVE_ATTACH_FILE_NAME);
		db.execSQL(sql, new Object[] { String.valueOf(attachId), String.valueOf(fName),
				String.valueOf(attachShortName) });
	}
	/**
	 * Sets the status on every row carrying this file ID, whichever organization the row belongs
	 * to.
	 */
	public void updateAttachStausById(String attachId,int status){
		
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		
		
		String sql = String.format(Locale.getDefault(),
				"update %s set %s=? where %s = ?",
				TABLE_NAME_ATTACH,
				FILE_UPDATE_STATUS,
				SHARE_ATTACH_FILE_ID);
		db.execSQL(sql, new Object[] { status, String.valueOf(attachId) });
	}
	
	/**
	 * Looks up by file ID, not by row ID. When several rows match, each pass replaces attach, so
	 * the last row the cursor returns wins; no match returns null.
	 */
	public FileParam queryAttachById(String attachId){
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		String sql = String.format(Locale.getDefault(),
				"select * from %s where %s = ?", TABLE_NAME_ATTACH, SHARE_ATTACH_FILE_ID);
		LogUtil.d(getClass().getName(),sql);
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(attachId) });
		FileParam attach = null;
		if (cursor != null) {
			if (cursor.moveToFirst())
				do {
					attach = new FileParam();
					updateData(attach, cursor);
				} while (cursor.moveToNext());
			cursor.close();
		}
		
		return attach;
	}

}
