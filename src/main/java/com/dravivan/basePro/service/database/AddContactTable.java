/*
 * Stores contacts to add (user id, pinyin, phone-book name, nick name, phone number) in the SQLite
 * table TB_AddContactTable through one shared instance. Inserts run row by row on the database
 * from DatabaseManager, swapping in a remark name from UserTable when one exists. Reads load every
 * row into a caller-supplied list by column position, and clear deletes all rows.
 */
package com.dravivan.basePro.service.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.entity.AddContactEntity;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.PinyinUtil;

import java.util.List;
import java.util.Locale;

public class AddContactTable extends TableNameImpl {

	public String TAG = AddContactTable.class.getSimpleName();

	public static AddContactTable mInstance;

	public static String TABLE_NAME = "TB_AddContactTable";
	// 用户id
	public static String USER_ID = "USER_ID";
	/**
	 * Each *_INDEX value is a column position read by loadData after select *, so it must match
	 * the column order in createTable.
	 */
	public static int USER_ID_INDEX = 0;
	// 拼音
	public static String PINYIN = "PINYIN";
	public static int PINYIN_INDEX = 1;
	// 手机通讯录名字
	public static String PHONE_NAME = "PHONE_NAME";
	public static int PHONE_NAME_INDEX = 2;
	// 用户名
	public static String NICK_NAME = "NICK_NAME";
	public static int NICK_NAME_INDEX = 3;
	// 手机号码号码
	public static String PHONE_NUM = "PHONE_NUM";
	public static int PHONE_NUM_INDEX = 4;

	private AddContactTable() {
	}

	/**
	 * Lazily creates the single instance; synchronized so two threads cannot each build one.
	 */
	public static synchronized AddContactTable getInstance() {
		if (mInstance == null) {
			mInstance = new AddContactTable();
		}
		return mInstance;
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS lets this run again on open or upgrade without error when the table is
		// already present.
		String _sql = String.format(Locale.getDefault(),
				"CREATE TABLE IF NOT EXISTS %s (%s int, %s TEXT, %s TEXT, %s TEXT, %s TEXT)", TABLE_NAME, USER_ID,
				PINYIN, PHONE_NAME, NICK_NAME, PHONE_NUM);
		LogUtil.printInfo(TAG, _sql);
		db.execSQL(_sql);
	}

	@Override
	public void updateTable(SQLiteDatabase db) {

		// An upgrade only makes sure the table exists; an existing table keeps its columns and
		// rows.
		createTable(db);
	}

	public void insertAddContactEntity(AddContactEntity _entity) {
		if (_entity != null) {
			String _sql = String.format(Locale.getDefault(), "insert into %s ( %s ,%s ,%s ,%s ,%s) values (?,?,?,?,?)",
					TABLE_NAME, USER_ID, PINYIN, PHONE_NAME, NICK_NAME, PHONE_NUM);
			SQLiteDatabase _database = DatabaseManager.getInstance().getDatabase();
			// A non-empty remark name replaces the nick name and its pinyin is recomputed from it,
			// so the stored row carries the remark; the passed entity is changed as well.
			String _remarkName = UserTable.getInstance().queryRemarkName(_entity.getUserId());
			if (!TextUtils.isEmpty(_remarkName)) {
				_entity.setNickName(_remarkName);
				_entity.setPinyin(PinyinUtil.cn2py(_remarkName));
			}

			// Values bind to the ? placeholders in the same order as the column list in the
			// insert.
			Object[] _object = { _entity.getUserId(), _entity.getPinyin(), _entity.getPhoneName(), _entity.getNickName(),
					_entity.getCellPhone() };
			_database.execSQL(_sql, _object);
		}

	}

	/**
	 * A null or empty list does nothing; each entity is inserted by its own statement.
	 */
	public synchronized void insertAddContactEntityList(List<AddContactEntity> _entityList) {
		if (_entityList != null && !_entityList.isEmpty()) {
			for (AddContactEntity _entity : _entityList) {
				insertAddContactEntity(_entity);
			}
		}
	}

	/**
	 * Rows are appended to _list without clearing it, so earlier entries stay; if loading throws,
	 * the error is logged and the list may hold only some rows.
	 */
	public synchronized void queryAddContactEntityList(List<AddContactEntity> _list) {
		AddContactEntity _entity;
		String _sql = String.format(Locale.getDefault(), "select * from %s", TABLE_NAME);
		SQLiteDatabase _database = DatabaseManager.getInstance().getDatabase();
		Cursor _cursor = _database.rawQuery(_sql, null);
		try {
			if (_cursor != null) {
				if (_cursor.moveToFirst()) {
					do {
						_entity = new AddContactEntity();
						loadData(_entity, _cursor);
						_list.add(_entity);
					} while (_cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, e);
		} finally {

			// The cursor is closed in finally even when loading a row throws.
			if (_cursor != null) {
				_cursor.close();
				_cursor = null;
			}
		}
	}

	public synchronized void clear() {
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		String sql = String.format(Locale.getDefault(), "delete from %s", TABLE_NAME);
		LogUtil.printInfo(getClass().getName(), sql);
		db.execSQL(sql);
	}

	/**
	 * Reads by fixed index, so it relies on select * returning columns in table order.
	 */
	private void loadData(AddContactEntity _entity, Cursor _cursor) {
		_entity.setUserId(_cursor.getInt(USER_ID_INDEX));
		_entity.setPinyin(_cursor.getString(PINYIN_INDEX));
		_entity.setPhoneName(_cursor.getString(PHONE_NAME_INDEX));
		_entity.setNickName(_cursor.getString(NICK_NAME_INDEX));
		_entity.setCellPhone(_cursor.getString(PHONE_NUM_INDEX));

	}
}
