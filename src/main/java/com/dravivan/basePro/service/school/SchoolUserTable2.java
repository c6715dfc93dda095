/*
 * Stores one school user in a single SQLite table row of id, role bits and the user's JSON save
 * string. insertUserInfo clears the table before inserting, so the table holds at most one row,
 * and queryUserInfo rebuilds a SchoolUser2 from the first row through loadInfoFromSaveString.
 */
package com.dravivan.basePro.service.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.lanmenix.util.LogUtil;

import java.util.Locale;

/**
 * 用户基本信息
 * 
 * 
 */
public class SchoolUserTable2 implements TableProtocol
{
	private static final String SCHOOL_USER_CHARACTER = "SCHOOL_USER_CHARACTER";

	/**
	 * Column positions used by queryUserInfo; they follow the column order in createTable, which
	 * "select *" returns.
	 */
	private static final int SCHOOL_USER_ID_INDEX = 0;

	private static final int SCHOOL_USER_CHARACTER_INDEX = 1;

	private static final int SCHOOL_USER_INFO_INDEX = 2;

	private static final String SCHOOL_USER_INFO = "SCHOOL_USER_INFO";

	private static SchoolUserTable2 instance;

	static final String TABLE_NAME = "TB_SchoolUserTable2";

	private static final String SCHOOL_USER_ID = "SCHOOL_USER_ID";;

	private SchoolUserTable2()
	{

	}

	/**
	 * Lazily created shared instance; synchronized so concurrent first calls create only one.
	 */
	public synchronized static SchoolUserTable2 getInstance()
	{
		if (instance == null)
		{
			instance = new SchoolUserTable2();
		}
		return instance;
	}

	@Override
	public void createTable(SQLiteDatabase db)
	{
		String createString = "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s int,%s TEXT)";
		createString = String.format(Locale.getDefault(), createString,
				TABLE_NAME, SCHOOL_USER_ID, SCHOOL_USER_CHARACTER,
				SCHOOL_USER_INFO);

		LogUtil.d(createString);
		db.execSQL(createString);
	}

	@Override
	public void updateTable(SQLiteDatabase db)
	{
		// Upgrades only create the table if it is missing; an existing table and its row are left
		// as they are.
		this.createTable(db);
	}

	public void deleteUserInfo()
	{
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

		String deleteString = "delete from %s";
		deleteString = String.format(Locale.getDefault(), deleteString,
				TABLE_NAME);

		db.execSQL(deleteString);
	}

	public void insertUserInfo(SchoolUser2 schoolUser)
	{
		// Removing every row first keeps a single stored user, so queryUserInfo's first row is
		// this one.
		deleteUserInfo();

		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

		String insertSql = "insert into %s (%s, %s,%s) values (?,?,?)";
		insertSql = String.format(Locale.getDefault(), insertSql, TABLE_NAME,
				SCHOOL_USER_ID, SCHOOL_USER_CHARACTER, SCHOOL_USER_INFO);

		// Values bind in order to id, role bits and the JSON from toSaveString.
		Object[] param = new Object[]
		{ schoolUser.getUserId(), schoolUser.getAct(),
				schoolUser.toSaveString() };

		db.execSQL(insertSql, param);

	}

	public SchoolUser2 queryUserInfo()
	{
		LogUtil.d("queryUserInfo Enter");
		// Returned as is when the table has no row, giving user id 0, act 0 and empty lists.
		SchoolUser2 schoolUser = new SchoolUser2();

		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		String queryString = "select * from %s";
		queryString = String.format(Locale.getDefault(), queryString,
				TABLE_NAME);
		Cursor cursor = db.rawQuery(queryString, null);
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				schoolUser.setUserId(cursor.getInt(SCHOOL_USER_ID_INDEX));
				schoolUser.setAct(cursor.getInt(SCHOOL_USER_CHARACTER_INDEX));
				schoolUser.loadInfoFromSaveString(cursor
						.getString(SCHOOL_USER_INFO_INDEX));
				LogUtil.d("queryUserInfo 111");
			}
			cursor.close();
			cursor = null;
		}

		LogUtil.d("queryUserInfo Leave");
		return schoolUser;
	}

}
