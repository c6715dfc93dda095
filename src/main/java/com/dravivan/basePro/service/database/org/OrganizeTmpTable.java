/*
 * Keeps a local SQLite table of organization records keyed by a text ID, reached through one
 * lazily created shared instance. Writes either replace a row (delete then insert inside one
 * transaction), update a row in place when it already exists, or clear the table. Reads map rows
 * back to OrganizeEntry through loadData, which depends on the column order set in createTable.
 * Every database call takes its connection from DatabaseManager, and most public methods are
 * synchronized on the instance.
 */
package com.dravivan.basePro.service.database.org;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class OrganizeTmpTable implements TableProtocol {
	static final String TABLE_NAME = "TB_OrgainzeTmpTable";
	private static OrganizeTmpTable instance;
	private static final String TAG = OrganizeTable.class.getSimpleName();
	// table fields
	private static final String ORGAINZE_ID = "ORGAINZE_ID";
	/**
	 * Each *_INDEX value is the zero-based position of its column in the CREATE TABLE statement;
	 * loadData reads "select *" results by these positions, so reordering the columns there means
	 * changing these values too.
	 */
	private static final int ORGAINZE_ID_INDEX = 0;
	private static final String ORGAINZE_NAME = "ORGAINZE_NAME";
	private static final int ORGAINZE_NAME_INDEX = 1;
	private static final String LOGO_ID = "LOGO_ID";
	private static final int LOGO_ID_INDEX = 2;
	private static final String CREATER_ID = "CREATER_ID";
	private static final int CREATER_ID_INDEX = 3;
	private static final String CREATE_TIME = "CREATE_TIME";
	private static final int CREATE_TIME_INDEX = 4;
	private static final String  TYPE = "TYPE";
	private static final int  TYPE_INDEX = 5;
	private static final String  SUBJECT = "SUBJECT";
	private static final int  SUBJECT_INDEX = 6;
	private static final String  ALLOW = "allow";
	private static final int  ALLOW_INDEX = 7;
	private static final String  ACTOR = "actor";
	private static final int  ACTOR_INDEX = 8;
	private static final String  BENEFICIARY = "beneficiary";
	private static final int  BENEFICIARY_INDEX = 9;

	private OrganizeTmpTable() {
	}

	/**
	 * Lazy singleton; the method is synchronized so two threads calling it at once cannot each
	 * create an instance.
	 */
	public static synchronized OrganizeTmpTable getInstance() {
		if (instance == null) {
			instance = new OrganizeTmpTable();
		}
		return instance;
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS lets this run on every open. The beneficiary column defaults to 0, so rows
		// written without it read back as 0.
		String sql = String.format(Locale.getDefault(),
				"CREATE TABLE IF NOT EXISTS %s ("
						+ "%s TEXT PRIMARY KEY NOT NULL, "
						+ "%s TEXT, "
						+ "%s TEXT, "
						+ "%s TEXT, "
						+ "%s TEXT, "
						+ "%s int, "
						+ "%s TEXT, "
						+ "%s int,"
						+ "%s int,"
						+ "%s int default 0)",

				TABLE_NAME, ORGAINZE_ID, ORGAINZE_NAME, LOGO_ID, CREATER_ID,
				CREATE_TIME, TYPE, SUBJECT, ALLOW,ACTOR,BENEFICIARY);
		LogUtil.printInfo(TAG, sql);
		db.execSQL(sql);
	}

	@Override
	public void updateTable(SQLiteDatabase db) {
		// Calling createTable first covers a database that never had this table, since IF NOT
		// EXISTS leaves an existing table alone; the check below then handles a table built before
		// the beneficiary column was added.
		createTable(db);
		
		if (!DatabaseManager.fieldExist(db, TABLE_NAME, BENEFICIARY)) {
			// ALTER TABLE ADD appends the column last, which keeps it at BENEFICIARY_INDEX 9 so
			// loadData still lines up; existing rows take the default 0.
			String sql = "alter table " + TABLE_NAME + " add " + BENEFICIARY + " int default 0";
			db.execSQL(sql);
		}
	}

	/**
	 * 删除单个组织
	 */
	public synchronized void deleteOrgainze(String orgainzeid) {
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		try {
			// The row delete and the member cleanup share one transaction: if deleteOrgainzeUsers
			// throws, setTransactionSuccessful is skipped and endTransaction rolls the row delete
			// back.
			database.beginTransaction();
			deleteOrgainzeImpl(database, orgainzeid);
			OrganizeUserTable.getInstance().deleteOrgainzeUsers(orgainzeid);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 删除组织
	 */
	private synchronized void deleteOrgainzeImpl(SQLiteDatabase database,
												 String orgainzeid) {
		String sql = String.format(Locale.getDefault(),
				"delete from %s where %s = ?", TABLE_NAME, ORGAINZE_ID);
		LogUtil.printInfo(TAG, sql);
		// String.valueOf on a null id binds the text "null", so a null id matches only a row whose
		// ID is literally that text.
		database.execSQL(sql, new Object[] { String.valueOf(orgainzeid) });
	}

	/**
	 * 删除所有组织
	 */
	public synchronized void deleteOrgainzes() {
		// Removes every row in one statement and, unlike deleteOrgainze, makes no call to the
		// member table.
		String sql = String.format(Locale.getDefault(), "delete from %s",
				TABLE_NAME);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		LogUtil.printInfo(TAG, sql);
		database.execSQL(sql);
	}

	/**
	 * 更新组织详细信息
	 */
	public synchronized void updateDetailInfo(OrganizeEntry orgainze) {
		// Works as an upsert: when a row with this ID exists, its other nine columns are
		// overwritten; otherwise the entry goes through insertOrgainze.
		if (exist(orgainze.getId())) {
			String sql = String
					.format(Locale.getDefault(),
							"update %s set %s = ?, %s = ?, %s = ? , %s = ?,%s=?,%s=? ,%s= ? ,%s= ? ,%s=? where %s = ?",
							TABLE_NAME, ORGAINZE_NAME, LOGO_ID, CREATE_TIME,
							TYPE, SUBJECT, ALLOW,ACTOR,CREATER_ID,BENEFICIARY, ORGAINZE_ID);
			SQLiteDatabase database = DatabaseManager.getInstance()
					.getDatabase();
			LogUtil.printInfo(TAG, sql);
			// Values must follow the placeholder order: nine SET values, with getMoneyId feeding
			// the BENEFICIARY column, then the ID for the WHERE clause.
			database.execSQL(sql, new Object[] { orgainze.getName(),
					orgainze.getLogoId(), orgainze.getCreateTime(),
					orgainze.getType(), orgainze.getSubject(),
					orgainze.getAllow(), orgainze.getActor() ,orgainze.getCreater(),orgainze.getMoneyId(),orgainze.getId() });
		} else {
			insertOrgainze(orgainze);
		}
	}

	public void insertOrgainze(OrganizeEntry entry) {
		// A null entry is logged and ignored, so nothing is written.
		if (entry == null) {
			LogUtil.printInfo(TAG, "insertOrgainze orgEntry is null");
			return;
		}

		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

		try {
			database.beginTransaction();
			// Deleting any row with the same ID first makes the insert act as a replace; without
			// it, the PRIMARY KEY would reject a second insert for that ID, for example a second
			// call with ID "A".
			deleteOrgainzeImpl(database, entry.getId());
			String sql = String
					.format(Locale.getDefault(),
							"insert into %s ( %s, %s, %s, %s,%s, %s, %s, %s,%s,%s) values (?,?,?,?,?,?,?,?,?,?)",
							TABLE_NAME, ORGAINZE_ID, ORGAINZE_NAME, LOGO_ID,
							CREATER_ID, CREATE_TIME, TYPE, SUBJECT, ALLOW,ACTOR,BENEFICIARY);
			// Ten values in the same order as the column list above; getMoneyId is stored in
			// BENEFICIARY, matching what loadData reads back into setMoneyId.
			Object[] parm = { entry.getId(), entry.getName(),
					entry.getLogoId(), entry.getCreater(),
					entry.getCreateTime(), entry.getType(), entry.getSubject(),
					entry.getAllow(),entry.getActor(),entry.getMoneyId() };
			database.execSQL(sql, parm);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 获取组织基本信息列表，结果添加到list中
	 */
	public synchronized void queryOrgainzes(List<OrganizeEntry> list) {
		// Results are appended, so whatever the caller's list already holds is kept. An exception
		// while reading is printed and swallowed, leaving in the list the entries added before the
		// failure.
		String sql = String.format(Locale.getDefault(),
				"select * from %s", TABLE_NAME,
				ORGAINZE_ID);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						OrganizeEntry orgainze = new OrganizeEntry();
						loadData(orgainze, cursor);
						list.add(orgainze);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 获取指定组织
	 */
	public synchronized OrganizeEntry queryOrgainze(String id) {
		// The ID is set before the query, so callers always get a non-null entry; when no row
		// matches, this method sets only the ID, so use exist to tell a stored organization from a
		// missing one.
		OrganizeEntry orgainze = new OrganizeEntry();
		orgainze.setId(id);
		String sql = String.format(Locale.getDefault(),
				"select * from %s where %s = ?", TABLE_NAME, ORGAINZE_ID);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(id) });
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						// ORGAINZE_ID is the primary key, so at most one row matches and this loop
						// body runs at most once.
						loadData(orgainze, cursor);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return orgainze;
	}

	/**
	 * Reads by position, not by column name, which is correct only for "select *" on this table,
	 * where the columns come back in CREATE TABLE order.
	 */
	private void loadData(OrganizeEntry orgainze, Cursor cursor) {
		orgainze.setId(cursor.getString(ORGAINZE_ID_INDEX));
		orgainze.setAllow(cursor.getInt(ALLOW_INDEX));
		orgainze.setCreater(cursor.getInt(CREATER_ID_INDEX));
		orgainze.setCreateTime(cursor.getLong(CREATE_TIME_INDEX));
		orgainze.setLogoId(cursor.getString(LOGO_ID_INDEX));
		orgainze.setName(cursor.getString(ORGAINZE_NAME_INDEX));
		orgainze.setSubject(cursor.getString(SUBJECT_INDEX));
		orgainze.setType(cursor.getInt(TYPE_INDEX));
		orgainze.setActor(cursor.getInt(ACTOR_INDEX));
		orgainze.setMoneyId(cursor.getInt(BENEFICIARY_INDEX));
	}

	public synchronized String queryOrgainzeName(String id) {
		String name = null;
		String sql = String.format(Locale.getDefault(),
				"select %s from %s where %s = ?", ORGAINZE_NAME, TABLE_NAME,
				ORGAINZE_ID);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(id) });
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// name stays null when no row matches or the read throws.
					name = cursor.getString(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}

	public synchronized int queryOrgainzeType(String id) {
		// 0 is returned both when no row matches and when the stored type is 0, so this method
		// cannot tell those cases apart.
		int type = 0;
		String sql = String.format(Locale.getDefault(),
				"select %s from %s where %s = ?", TYPE, TABLE_NAME,
				ORGAINZE_ID);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(id) });
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					type = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return type;
	}

	public synchronized int queryOrgainzeBeneficiary(String id) {
		// 0 here means no row, a failed read, or a stored value of 0, which is also the column
		// default.
		int beneficiary = 0;
		String sql = String.format(Locale.getDefault(),
				"select %s from %s where %s = ?", BENEFICIARY, TABLE_NAME,
				ORGAINZE_ID);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(id) });
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					beneficiary = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return beneficiary;
	}
	
	public synchronized String queryOrgainzeLogo(String orgId){
		// logoId stays null when no row matches or the read throws.
		String logoId = null;
		String sql = String.format(Locale.getDefault(),
				"select %s from %s where %s = ?", LOGO_ID, TABLE_NAME,
				ORGAINZE_ID);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(orgId) });
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					logoId = cursor.getString(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return logoId;
	}

	/**
	 * 组织是否已经存在
	 */
	public boolean exist(String id) {
		boolean exist = false;
		String sql = String.format(Locale.getDefault(),
				"select %s from %s where %s = ?", ORGAINZE_ID, TABLE_NAME,
				ORGAINZE_ID);
		Cursor cursor = (DatabaseManager.getInstance()).getDatabase().rawQuery(
				sql, new String[] { String.valueOf(id) });

		if (cursor != null) {
			try {
				// Any matching row counts; an exception is printed and the method returns false.
				exist = (cursor.getCount() > 0);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
		return exist;
	}
}
