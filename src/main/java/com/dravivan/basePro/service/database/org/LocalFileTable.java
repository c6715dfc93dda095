/*
 * Keeps a local record per file id in the SQLite table LocalFileTable, holding the file's local
 * name and an integer type. Inserting or updating deletes any row with the same FILE_ID and then
 * inserts a new one, so through these methods an id has at most one row. queryDetailByFileId reads
 * a row back into a ShareFile that holds only name and type. The public data methods are
 * synchronized on the singleton and use the database from DatabaseManager.
 */
package com.dravivan.basePro.service.database.org;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.sharefile.ShareFile;
import com.lanmenix.util.LogUtil;

import java.util.Locale;

public class LocalFileTable implements TableProtocol {

	private static LocalFileTable instance;

	private static final String TABLE_NAME = "LocalFileTable";
	private static final String FILE_ID = "FILE_ID";
	private static final int FILE_ID_INDEX = 0;
	private static final String FILE_LOCALE_NAME = "FILE_LOCALE_NAME";
	/**
	 * Position of the name column in the created table; conventHistoryData reads the name by this
	 * index.
	 */
	private static final int FILE_LOCALE_NAME_INDEX = 1;
	private static final String FILE_TYPE = "FILE_TYPE";
	private static final int FILE_TYPE_INDEX = 3;

	private static final String TAG = ShareFileTable.class.getSimpleName();

	private LocalFileTable() {

	}

	public static synchronized LocalFileTable getInstance() {

		if (instance == null) {
			instance = new LocalFileTable();
		}

		return instance;
	}

	/**
	 * There is no transaction started on these methods
	 */
	@Override
	public void createTable(SQLiteDatabase db) {

		String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s TEXT,%s INTEGER)", TABLE_NAME, FILE_ID,
				FILE_LOCALE_NAME,FILE_TYPE);

		LogUtil.printInfo(TAG, sql);
		db.execSQL(sql);

	}

	@Override
	public void updateTable(SQLiteDatabase db) {

		createTable(db);

		// A table built by createTable already has FILE_TYPE, so this only adds the column to an
		// existing table that lacks it. Rows there get NULL, which getInt reads as 0.
		if(!DatabaseManager.fieldExist(db,TABLE_NAME,FILE_TYPE)){
			String sql = "alter table "+TABLE_NAME+" add "+FILE_TYPE+" INTEGER";
			db.execSQL(sql);
		}
	}

	public synchronized  void insertShareFile(ShareFile shareFile)
	{
		// Delete and insert run as two separate statements with no transaction around them.
		deleteShareFile(shareFile.getId());

		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		String sqlInsert = String.format("insert into %s(%s,%s,%s) values(?,?,?)", TABLE_NAME,
				FILE_ID,FILE_LOCALE_NAME,FILE_TYPE);
		database.execSQL(sqlInsert, new Object[]

						{shareFile.getId(),shareFile.getName(),shareFile.getFileType()});
	}

	/**
	 * 更新已存在的文件（按文件id先删除再插入）
	 */
	public synchronized void updateShareFile(ShareFile file){
		// Same delete-then-insert sequence as insertShareFile, so both methods leave the same row.
		deleteShareFile(file.getId());

		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		String sqlInsert = String.format("insert into %s(%s,%s,%s) values(?,?,?)", TABLE_NAME,
				FILE_ID,FILE_LOCALE_NAME,FILE_TYPE);
		database.execSQL(sqlInsert, new Object[]

						{file.getId(),file.getName(),file.getFileType()});

	}


	public synchronized ShareFile queryDetailByFileId(String fileId)
	{
		ShareFile bean = null;
		// A null id returns null without querying.
		if (null != fileId)
		{
			SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

			String sql = String.format("select * from %s where FILE_ID = ?",
					TABLE_NAME);

			LogUtil.printInfo(this.getClass().getName(), sql);

			Cursor cursor = database.rawQuery(sql, new String[]{fileId});
			if (null != cursor)
			{
				try
				{

					// On an empty result the move fails and the following reads throw; the
					// exception is logged and null is returned.
					cursor.moveToPosition(0);
					bean = conventHistoryData(cursor);

				}
				catch (Exception e)
				{
					LogUtil.e(this.getClass().getSimpleName(), "queryFilename exp:", e);
				}
				finally
				{
					if (null != cursor)
						cursor.close();
				}
			}
			else
			{
				if (cursor != null)
					cursor.close();
			}
		}
		return bean;
	}

	public synchronized void deleteShareFile(String fileId)
	{
		String delSql = String.format("delete from %s where %s=?", TABLE_NAME,
				FILE_ID);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		database.execSQL(delSql, new Object[]
				{ fileId });
	}
	
	private ShareFile conventHistoryData(Cursor cursor)
	{
		// The returned file has no id set; only name and type are filled.
		ShareFile shareFile = new ShareFile();
		shareFile.setName(cursor.getString(FILE_LOCALE_NAME_INDEX));
		// 列位置随建表/升级方式不同，按列名查找
		shareFile.setFileType(cursor.getInt(cursor.getColumnIndex(FILE_TYPE)));
		return shareFile;
	}


	private static void clearDB() {
		// Passing null as the where clause deletes every row of the table.
		DatabaseManager.getInstance().getDatabase().delete(TABLE_NAME, null, null);
	}

}
