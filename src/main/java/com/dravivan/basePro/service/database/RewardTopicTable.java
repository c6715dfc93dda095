/*
 * Keeps, per topic id, a reward state flag in a two-column SQLite table on the shared database
 * from DatabaseManager, with 0 for not got and 1 for got. The TableProtocol methods create the
 * table, and the remaining methods insert, update, read or wipe rows. Topic ids go in as bound
 * parameters, and the state constants are written into the SQL text.
 */
package com.dravivan.basePro.service.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanmenix.util.LogUtil;

import java.util.Locale;

public class RewardTopicTable extends TableNameImpl {
	public static RewardTopicTable mInstance;
	public static String TABLE_NAME = "TB_RewardTopicTable";
	public static String TOPIC_ID = "TOPIC_ID";
	/**
	 * Positions match the column order given in createTable.
	 */
	public static int TOPIC_ID_INDEX = 0;
	public static String TOPIC_ID_STATE = "TOPIC_ID_STATE";
	public static int TOPIC_ID_STATE_INDEX = 1;
	public static int TYPE_REWARD_TOPIC_NOT_GET = 0;
	public static int TYPE_REWARD_TOPIC_HAS_GET = 1;

	public String TAG = RewardTopicTable.class.getSimpleName();

	private RewardTopicTable() {
	}

	public synchronized static RewardTopicTable getInstance() {
		if (mInstance == null)
		{
			mInstance = new RewardTopicTable();
		}
		return mInstance;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dravivan.basePro.service.database.TableProtocol#createTable(android
	 * .database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void createTable(SQLiteDatabase db) {
		// Running this on an existing table changes nothing, so updateTable can simply call it.
		String _sql = String.format(
				Locale.getDefault(),
				"CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s INTEGER)",
				TABLE_NAME, TOPIC_ID, TOPIC_ID_STATE);
		LogUtil.printInfo(TAG, _sql);
		db.execSQL(_sql);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dravivan.basePro.service.database.TableProtocol#updateTable(android
	 * .database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void updateTable(SQLiteDatabase db) {
		createTable(db);
	}

	
	/**
	 * Every call appends a row marked 1; nothing stops a second row for the same topic id.
	 */
	public void insertTopicIdHasGet(String _topicId) {
		if (TextUtils.isEmpty(_topicId)) {
			return;
		}
		String _sql = String.format(Locale.getDefault(),
				"insert into %s (%s ,%s) values (?,?)", TABLE_NAME, TOPIC_ID,
				TOPIC_ID_STATE);
		SQLiteDatabase _database = DatabaseManager.getInstance().getDatabase();
		Object[] _object = new Object[] { _topicId,
				TYPE_REWARD_TOPIC_HAS_GET };
		_database.execSQL(_sql, _object);
	}

	/**
	 * 更新指定课程的打赏状态
	 * @param _topicId
	 */
	public void updateRewardTopicState(String _topicId) {
		if (TextUtils.isEmpty(_topicId)) {
			return;
		}
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		// Locale.US keeps %d as ASCII digits. Topics without a row are left unrecorded by this
		// update; insertTopicIdHasGet creates the row.
		String sql = String.format(Locale.US,
				"update %s set %s = %d where %s = ?", TABLE_NAME,
				TOPIC_ID_STATE, TYPE_REWARD_TOPIC_HAS_GET, TOPIC_ID);
		LogUtil.d(TAG, "sql :" + sql);
		database.execSQL(sql, new Object[] { _topicId });
	}

	/**
	 * Removes all rows but keeps the table.
	 */
	public synchronized void clear() {
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		String sql = String.format(Locale.getDefault(), "delete from %s",
				TABLE_NAME);
		LogUtil.printInfo(getClass().getName(), sql);

		db.execSQL(sql);
	}

	/**
	 * A null or empty topic yields 1, a topic with no row yields 0, and otherwise the first
	 * matching row's state is returned.
	 */
	public synchronized int queryRewardTopicState(String _topic) {
		int _rewardTopicState = TYPE_REWARD_TOPIC_NOT_GET;
		if (TextUtils.isEmpty(_topic)) {
			return TYPE_REWARD_TOPIC_HAS_GET;
		}
		String sql = String.format(Locale.getDefault(),
				"select %s from %s where %s = ?", TOPIC_ID_STATE,
				TABLE_NAME, TOPIC_ID);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		LogUtil.d(TAG, sql);
		Cursor cursor = database.rawQuery(sql, new String[] { _topic });
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					_rewardTopicState = cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}
		return _rewardTopicState;
	}

}
