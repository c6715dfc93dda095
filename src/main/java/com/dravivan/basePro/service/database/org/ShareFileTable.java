/*
 * Stores org share-file records in one SQLite table and maps its rows to and from ShareFile
 * objects. Callers get the single instance from getInstance. createTable builds the schema and
 * updateTable brings an older table up to date. All reads and writes go through the database that
 * DatabaseManager hands out. Writes replace a record by deleting its file id before inserting it.
 * The row readers fetch columns by fixed position, so the index constants at the end must follow
 * the column order of the CREATE statement. Most public instance methods are synchronized on the
 * shared instance, so they run one at a time against each other.
 */
package com.dravivan.basePro.service.database.org;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.sharefile.ShareFile;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ShareFileTable implements TableProtocol {
	private static final String TAG = ShareFileTable.class.getSimpleName();
	private static final String TABLE_NAME = "TB_OrgShareFileTable";
	/**
	 * Created lazily by getInstance and then reused for the life of the process.
	 */
	private static ShareFileTable instance = null;

	private static final String FILE_ID = "FILE_ID";//共享文件ID
	private static final String FILE_LOCALE_NAME = "FILE_LOCALE_NAME";
	private static final String DIR_ID = "DIR_ID";
	private static final String TYPE = "TYPE";//是否下载
	private static final String STATUS = "STATUS";
	private static final String LOCAL_PATH = "LOCAL_PATH";//本地地址
	private static final String FILE_TYPE = "FILE_TYPE";
	private static final String FILE_DOWNLOAD_ID = "FILE_DOWNLOAD_ID";//上传的下载id

	/**
	 * Protected rather than private, so a subclass or a class in this package can still create
	 * further instances besides the shared one.
	 */
	protected ShareFileTable() {

	}

	/**
	 * The method is static synchronized and also locks the class object, which is the same
	 * monitor. The null check and the assignment therefore happen as one step, and only one
	 * instance is ever created through this path.
	 */
	public synchronized static ShareFileTable getInstance() {
		synchronized (ShareFileTable.class) {
			if (null == instance) {
				instance = new ShareFileTable();
			}
			return instance;
		}
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		// The column order here is the order that select * returns on a fresh table. FILE_ID_INDEX
		// through FILE_DOWNLOAD_ID_INDEX (0 to 7) depend on it.
		String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s TEXT,%s TEXT,%s INTEGER,%s INTEGER,%s TEXT,%s INTEGER,%s TEXT)",
				TABLE_NAME, FILE_ID, FILE_LOCALE_NAME, DIR_ID, TYPE, STATUS, LOCAL_PATH, FILE_TYPE, FILE_DOWNLOAD_ID);
		LogUtil.printInfo(TAG, sql);
		db.execSQL(sql);
	}

	@Override
	public void updateTable(SQLiteDatabase db) {
		// IF NOT EXISTS makes this a no-op for an existing table, so only a missing table is
		// created here.
		createTable(db);
		// SQLite appends ALTER TABLE columns at the end. A table that lacked both columns gains
		// FILE_TYPE and then FILE_DOWNLOAD_ID, which puts them at positions 6 and 7 as the index
		// constants expect.
		if (!DatabaseManager.fieldExist(db, TABLE_NAME, FILE_TYPE)) {
			String sql = "alter table " + TABLE_NAME+" add "+ FILE_TYPE+ " INTEGER";
			db.execSQL(sql);
		}
		if (!DatabaseManager.fieldExist(db, TABLE_NAME, FILE_DOWNLOAD_ID)) {
			String sql = "alter table " + TABLE_NAME+" add "+ FILE_DOWNLOAD_ID+ " TEXT";
			db.execSQL(sql);
		}
	}

	public synchronized void insertShareFile(ShareFile shareFile) {
		// Deleting first keeps at most one row per file id when writes go through this method.
		// Inserting the same id twice leaves only the second record.
		deleteShareFile(shareFile.getId());
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		String insertSql = String.format("insert into %s(%s,%s,%s,%s,%s,%s,%s,%s) values(?,?,?,?,?,?,?,?)",
				TABLE_NAME, FILE_ID, FILE_LOCALE_NAME, DIR_ID, TYPE, STATUS, LOCAL_PATH, FILE_TYPE, FILE_DOWNLOAD_ID);
		// The bind values follow the column list above in the same order. A column added to one
		// list must be added to the other at the same position.
		database.execSQL(insertSql, new Object[] {
				shareFile.getId(),
				shareFile.getName(),
				shareFile.getDirId(),
				shareFile.getType(),
				shareFile.getStatus(),
				shareFile.getLocalPath(),
				shareFile.getFileType(),
				shareFile.getDownLoadId()});
	}

	/**
	 * The downloadUrl value is stored in the FILE_DOWNLOAD_ID column, and the status is set in the
	 * same statement. When no row has the given id, nothing changes and no error is raised.
	 */
	public synchronized void updateShareFileUrl(String shareId, String downloadUrl,int status) {
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		String updateSql = String.format(Locale.getDefault(), "update %s set %s=?, %s=?  where %s=? ",
				TABLE_NAME,
				FILE_DOWNLOAD_ID,
				STATUS,
				FILE_ID);
		database.execSQL(updateSql,
				new Object[] {
						downloadUrl,
						status,
						shareId,});
	}

	public synchronized void updateShareFileStatus(String shareId , int status) {
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		// The status is formatted straight into the SQL as a number. Locale.US keeps it in ASCII
		// digits, and only the file id is bound as a parameter.
		String updateSql = String.format(Locale.US, "update %s set %s=%d where %s=? ",
				TABLE_NAME,
				STATUS,
				status,
				FILE_ID);
		database.execSQL(updateSql, new Object[] { shareId });
	}

	/**
	 * Does exactly the same delete-then-insert as insertShareFile, so a record that does not yet
	 * exist is created rather than skipped.
	 */
	public synchronized void updateShareFile(ShareFile shareFile) {
		deleteShareFile(shareFile.getId());
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		String insertSql = String.format("insert into %s(%s,%s,%s,%s,%s,%s,%s,%s) values(?,?,?,?,?,?,?,?)",
				TABLE_NAME, FILE_ID, FILE_LOCALE_NAME, DIR_ID, TYPE, STATUS, LOCAL_PATH, FILE_TYPE, FILE_DOWNLOAD_ID);
		database.execSQL(insertSql, new Object[] {
				shareFile.getId(),
				shareFile.getName(),
				shareFile.getDirId(),
				shareFile.getType(),
				shareFile.getStatus(),
				shareFile.getLocalPath(),
				shareFile.getFileType(),
				shareFile.getDownLoadId()});
	}

	public synchronized void deleteShareFile(String fileId) {
		String delSql = String.format("delete from %s where %s=? ", TABLE_NAME, FILE_ID);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		database.execSQL(delSql, new Object[] { fileId });
	}

	/**
	 * Removes every row with this local path, which can be several file ids at once.
	 */
	public synchronized void delShareFileByLocalPath(String localPath) {
		String delSql = String.format("delete from %s where %s=?", TABLE_NAME, LOCAL_PATH);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		database.execSQL(delSql, new Object[] { localPath });
	}

	/**
	 * Returns null, not an empty list, when the directory has no rows. Callers must check for null
	 * before iterating.
	 */
	public synchronized List<ShareFile> queryLocalFilesByDir(String dirId) {
		String sql = String.format("select * from %s where %s=?", TABLE_NAME, DIR_ID);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		// The cursor is closed in the finally block even if mapping a row throws.
		Cursor cursor = database.rawQuery(sql, new String[] { dirId });
		List<ShareFile> shareFileList = null;
		try {
			if (null != cursor && cursor.moveToFirst()) {
				shareFileList = new ArrayList<>();
				ShareFile shareFile;
				do {
					shareFile = new ShareFile();
					shareFile.setId(cursor.getString(FILE_ID_INDEX));
					shareFile.setName(cursor.getString(FILE_LOCALE_NAME_INDEX));
					shareFile.setDirId(cursor.getString(DIR_ID_INDEX));
					shareFile.setType(cursor.getInt(TYPE_INDEX));
					shareFile.setStatus(cursor.getInt(STATUS_INDEX));
					shareFile.setLocalPath(cursor.getString(LOCAL_PATH_INDEX));
					shareFile.setFileType(cursor.getInt(FILE_TYPE_INDEX));
					shareFile.setDownLoadId(cursor.getString(FILE_DOWNLOAD_ID_INDEX));
					shareFileList.add(shareFile);
				} while (cursor.moveToNext());
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return shareFileList;
	}

	/**
	 * 下载列表
	 */
	private List<ShareFile> queryDownloadFileListByDir(String dirId) {
		// Keeps only rows whose TYPE is 1, bound as the text "1". SQLite applies the column's
		// INTEGER affinity to that text, so it compares as the number 1. Like the other list
		// readers, it returns null when nothing matches.
		String sql = String.format("select * from %s where %s=? and %s=?", TABLE_NAME, DIR_ID, TYPE);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] { dirId, String.valueOf(1) });
		List<ShareFile> localFileList = null;
		try {
			if (null != cursor && cursor.moveToFirst()) {
				localFileList = new ArrayList<>();
				ShareFile shareFile;
				do {
					shareFile = new ShareFile();
					shareFile.setId(cursor.getString(FILE_ID_INDEX));
					shareFile.setName(cursor.getString(FILE_LOCALE_NAME_INDEX));
					shareFile.setDirId(cursor.getString(DIR_ID_INDEX));
					shareFile.setType(cursor.getInt(TYPE_INDEX));
					shareFile.setStatus(cursor.getInt(STATUS_INDEX));
					shareFile.setLocalPath(cursor.getString(LOCAL_PATH_INDEX));
					shareFile.setFileType(cursor.getInt(FILE_TYPE_INDEX));
					shareFile.setDownLoadId(cursor.getString(FILE_DOWNLOAD_ID_INDEX));
					localFileList.add(shareFile);
				} while (cursor.moveToNext());
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return localFileList;
	}

	/**
	 * Selects rows in the directory with TYPE 2 and any STATUS other than 2. For example, a row
	 * with TYPE 2 and STATUS 0 is returned, while a row with TYPE 2 and STATUS 2 is not. It
	 * returns null when nothing matches.
	 */
	public synchronized List<ShareFile> queryUpFailureFileListByDir(String dirId) {
		String sql = String.format("select * from %s where %s=? and %s=? and %s!=?", TABLE_NAME
				, DIR_ID, TYPE, STATUS);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] { dirId, String.valueOf(2),String.valueOf(2)});
		List<ShareFile> localFileList = null;
		try {
			if (null != cursor && cursor.moveToFirst()) {
				localFileList = new ArrayList<>();
				ShareFile shareFile;
				do {
					shareFile = new ShareFile();
					shareFile.setId(cursor.getString(FILE_ID_INDEX));
					shareFile.setName(cursor.getString(FILE_LOCALE_NAME_INDEX));
					shareFile.setDirId(cursor.getString(DIR_ID_INDEX));
					shareFile.setType(cursor.getInt(TYPE_INDEX));
					shareFile.setStatus(cursor.getInt(STATUS_INDEX));
					shareFile.setLocalPath(cursor.getString(LOCAL_PATH_INDEX));
					shareFile.setFileType(cursor.getInt(FILE_TYPE_INDEX));
					shareFile.setDownLoadId(cursor.getString(FILE_DOWNLOAD_ID_INDEX));
					localFileList.add(shareFile);
				} while (cursor.moveToNext());
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return localFileList;
	}

	public synchronized String queryPath(String fileId) {
		String filePath = null;
		// Reads only the LOCAL_PATH column, so index 0 below refers to that column and not to
		// FILE_ID.
		String sql = String.format("select %s from %s where %s=?", LOCAL_PATH, TABLE_NAME, FILE_ID);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] { fileId });
		try {
			if (null != cursor && cursor.moveToFirst()) {
				// Takes the first matching row only. It returns null when no row matches, and also
				// when the stored path is NULL.
				filePath = cursor.getString(0);
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return filePath;
	}

	public synchronized ShareFile queryInfoByFileId(String fileId) {
		ShareFile shareFile = null;
		String sql = String.format("select * from %s where %s=?", TABLE_NAME, FILE_ID);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] { fileId });
		try {
			// Maps only the first matching row. If several rows share the id, the rest are
			// ignored, and null is returned when there is none.
			if (null != cursor && cursor.moveToFirst()) {
				shareFile = new ShareFile();
				shareFile.setId(cursor.getString(FILE_ID_INDEX));
				shareFile.setName(cursor.getString(FILE_LOCALE_NAME_INDEX));
				shareFile.setDirId(cursor.getString(DIR_ID_INDEX));
				shareFile.setType(cursor.getInt(TYPE_INDEX));
				shareFile.setStatus(cursor.getInt(STATUS_INDEX));
				shareFile.setLocalPath(cursor.getString(LOCAL_PATH_INDEX));
				shareFile.setFileType(cursor.getInt(FILE_TYPE_INDEX));
				shareFile.setDownLoadId(cursor.getString(FILE_DOWNLOAD_ID_INDEX));
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return shareFile;
	}

	/**
	 * Not synchronized, unlike the other queries.
	 */
	public boolean exist(String fileId) {
		String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = ?",
				TABLE_NAME, FILE_ID);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		// String.valueOf turns a null id into the text "null", so a null argument searches for
		// that literal value.
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(fileId) });
		boolean result = false;
		try {
			if (null != cursor && cursor.moveToFirst()) {
				if (cursor.getInt(0) > 0) {
					result = true;
				} else {
					result = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * These are column positions for select * rows and must match the column order in createTable.
	 */
	private static final int FILE_ID_INDEX = 0;
	private static final int FILE_LOCALE_NAME_INDEX = 1;
	private static final int DIR_ID_INDEX = 2;
	private static final int TYPE_INDEX = 3;
	private static final int STATUS_INDEX = 4;
	private static final int LOCAL_PATH_INDEX = 5;
	private static final int FILE_TYPE_INDEX = 6;
	private static final int FILE_DOWNLOAD_ID_INDEX = 7;
}
