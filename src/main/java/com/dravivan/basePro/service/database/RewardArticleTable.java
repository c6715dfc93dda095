/*
 * Stores, per article id, whether its reward has been got, in a two-column SQLite table on
 * DatabaseManager's shared database, where state 0 means not got and 1 means got. createTable and
 * updateTable build the schema for TableProtocol, and the insert, update, query and clear methods
 * work on the live rows. Article ids are bound as ? parameters, while table names, column names
 * and state values are formatted into the SQL text.
 */
package com.dravivan.basePro.service.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanmenix.util.LogUtil;

import java.util.Locale;

public class RewardArticleTable extends  TableNameImpl{
	public static RewardArticleTable mInstance;
	public static String TABLE_NAME = "TB_RewardArticleTable";
	public static String ORDER_NUM_ID = "ORDER_NUM_ID";
	/**
	 * Column positions follow the order in createTable.
	 */
	public static int ORDER_NUM_ID_INDEX = 0;
	public static String ARTICLE_ID_STATE = "ARTICLE_ID_STATE";
	public static int ARTICLE_ID_STATE_INDEX = 1;
	public static int TYPE_REWARD_ARTICLE_NOT_GET = 0;
	public static int TYPE_REWARD_ARTICLE_HAS_GET = 1; 
	
	public String TAG = RewardArticleTable.class.getSimpleName();
	
	private RewardArticleTable() {
	}
	
	public synchronized static RewardArticleTable getInstance() {
		if (mInstance == null)  
		{
			mInstance = new RewardArticleTable();
		}
		return mInstance;
    }
	
	/* (non-Javadoc)
	 * @see com.dravivan.basePro.service.database.TableProtocol#createTable(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS leaves an existing table and its rows untouched, which lets updateTable
		// reuse this.
		String _sql = String.format(
				Locale.getDefault(),
				"CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s INTEGER)",
				TABLE_NAME, ORDER_NUM_ID, ARTICLE_ID_STATE);
		LogUtil.printInfo(TAG, _sql);
        db.execSQL(_sql);
	}

	/* (non-Javadoc)
	 * @see com.dravivan.basePro.service.database.TableProtocol#updateTable(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void updateTable(SQLiteDatabase db) {
		createTable(db);
	}
	
	/**
	 * There is no key constraint on ORDER_NUM_ID, so each call adds a row even for an id already
	 * stored.
	 */
	public void insertArticleIdHasGet(String _articleId) {
		if (TextUtils.isEmpty(_articleId)) {
			return;
		}
		String _sql = String.format(Locale.getDefault(), 
				"insert into %s (%s ,%s) values (?,?)",
				TABLE_NAME, ORDER_NUM_ID, ARTICLE_ID_STATE);
		SQLiteDatabase _database = DatabaseManager.getInstance().getDatabase();
		Object[] _object = new Object[]{
			_articleId, TYPE_REWARD_ARTICLE_HAS_GET			
		};
		_database.execSQL(_sql, _object);
	}
	
	
	/**
	 * 更新指定文章的打赏状态
	 * @param _articleId
	 */
	public void updateRewardArticleState(String _articleId) {
		if (TextUtils.isEmpty(_articleId)) {
			return;
		}
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		// Only rows already holding this id change; with none, nothing is written, so a first
		// record needs insertArticleIdHasGet.
		String sql = String.format(Locale.US, "update %s set %s = %d where %s = ?", TABLE_NAME,
				ARTICLE_ID_STATE, TYPE_REWARD_ARTICLE_HAS_GET, ORDER_NUM_ID);
		LogUtil.d(TAG, "sql :" + sql);
		database.execSQL(sql, new Object[]{_articleId});
	}
	
	
	
	
	public synchronized void clear() {
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		String sql = String.format(Locale.getDefault(), "delete from %s",
				TABLE_NAME);
		LogUtil.printInfo(getClass().getName(), sql);

		db.execSQL(sql);
	}
	
	/**
	 * Returns 1 for a null or empty id, 0 when no row matches, and otherwise the state of the
	 * first matching row; e.g. an id never inserted gives 0.
	 */
	public synchronized int queryRewardArticleState(String _article) {
		int _rewardArticleState = TYPE_REWARD_ARTICLE_NOT_GET;
		if (TextUtils.isEmpty(_article)) {
			return TYPE_REWARD_ARTICLE_HAS_GET;
		}
		String sql = String.format(Locale.getDefault(), "select %s from %s where %s = ?", 
				ARTICLE_ID_STATE, TABLE_NAME, ORDER_NUM_ID);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		LogUtil.d(TAG, sql);
		Cursor cursor = database.rawQuery(sql, new String[]{_article});
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					// Index 0 because only ARTICLE_ID_STATE is selected.
					_rewardArticleState = cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}
		return _rewardArticleState;
	}
	
}
