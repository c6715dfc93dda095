/*
 * Keeps comments on circle shares in one SQLite table, reached through a lazily created singleton.
 * The numbered column constants must match the column order in createTable, because conventToBean
 * reads select * rows by position. createTable builds the table and updateTable also adds the
 * read-flag column to older tables. The insert methods write ShareComment rows, the queries page
 * them by COMMENT_INDEX or find one by comment ID, and the update methods set the delete, read and
 * supplement fields. Each method fetches the database from DatabaseManager on every call; cursor
 * and single-insert errors are logged, while the update methods let exceptions propagate.
 */
package com.dravivan.basePro.service.database.circle;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.Interface.IIndexBean;
import com.dravivan.basePro.service.entity.circle.ShareComment;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * 好友动态评论数据库
 * 
 */
public class CircleCommentTable implements TableProtocol{

	private final static String TAG = CircleCommentTable.class.getSimpleName();

	/**
	 * 表名
	 */
	private static final String TABLE_NAME = "TB_CircleCommentTable";

	/**
	 * circle index
	 */
	private static final String COMMENT_INDEX = "COMMENT_INDEX";
	/**
	 * Each *_INDEX value is the column's position in a select * row. For example, READ_FLAG is the
	 * eleventh column, so its index is 10. Reordering columns in createTable without updating
	 * these values breaks conventToBean.
	 */
	private static final int COMMENT_INDEX_INDEX = 0;
	/**
	 * 评论ID
	 */
	private static final String COMMENT_ID = "COMMENT_ID";
	private static final int COMMENT_ID_INDEX = 1;

	/**
	 * 圈子ID
	 */
	private static final String CIRCLE_ID = "CIRCLE_ID";
	private static final int CIRCLE_ID_INDEX = 2;

	/**
	 * 内容
	 */
	private static final String CONTENT = "CONTENT";
	private static final int CONTENT_INDEX = 3;
	/**
	 * 内容补充
	 */
	private static final String CONTENT_ADDTIONAL = "CONTENT_ADDTIONAL";
	private static final int CONTENT_ADDTIONAL_INDEX = 4;
	
	/**
	 * 回复用户ID
	 */
	private static final String REPLY_USERID = "REPLY_USERID";
	private static final int REPLY_USERID_INDEX = 5;
	
	/**
	 * 评论用户ID
	 */
	private static final String COMMENT_USERID = "COMMENT_USERID";
	private static final int COMMENT_USERID_INDEX = 6;
	
	/**
	 * 评论时间
	 */
	private static final String COMMENT_TIMESTAMP = "COMMENT_TIMESTAMP";
	private static final int COMMENT_TIMESTAMP_INDEX = 7;

	/**
	 * 是否还有更多未同步到本地的评论
	 */
	private static final String COMMENT_HAVE_MORE = "COMMENT_HAVE_MORE";
	private static final int COMMENT_HAVE_MORE_INDEX = 8;

	/**
	 * 删除值
	 */
	private static final String DELETE_FLAG = "DELETE_FLAG";
	private static final int DELETE_FLAG_INDEX = 9;
	/**
	 * 是否已读
	 */
	private static final String READ_FLAG = "READ_FLAG";
	private static final int READ_FLAG_INDEX = 10;
	
	/**
	 * Created on the first getInstance call and kept for the process lifetime; the constructor is
	 * private, so this is the only instance.
	 */
	private static CircleCommentTable instance;

	private CircleCommentTable() {
	}

	/**
	 * Synchronized so two threads calling this at the same time cannot each create an instance.
	 */
	public static synchronized CircleCommentTable getInstance() {
		if (instance == null) {
			instance = new CircleCommentTable();
		}
		return instance;
	}

	@Override
	public void createTable(SQLiteDatabase sqLiteDatabase) {
		// COMMENT_ID is the primary key, so a second insert with the same comment ID fails.
		// READ_FLAG defaults to 1 (read) here, and the insert always writes an explicit value.
		String sqlSteatment = String
				.format(Locale.US,
						"CREATE TABLE IF NOT EXISTS %s (%s INTEGER default 0,%s TEXT  PRIMARY KEY, "
						+ "%s TEXT,%s TEXT,%s TEXT,%s INTEGER default 0,%s INTEGER default 0,%s timestamp,%s INTEGER default 0,%s INTEGER default 0,%s INTEGER default %d)",
						TABLE_NAME, COMMENT_INDEX, COMMENT_ID, CIRCLE_ID,
						CONTENT, CONTENT_ADDTIONAL, REPLY_USERID,
						COMMENT_USERID, COMMENT_TIMESTAMP,COMMENT_HAVE_MORE,DELETE_FLAG,READ_FLAG,1);// read flag
		LogUtil.printInfo(getClass().getName(), sqlSteatment);
		sqLiteDatabase.execSQL(sqlSteatment);
	}

	@Override
	public void updateTable(SQLiteDatabase sqLiteDatabase) {
		// createTable runs first so a database that lacks the table still gets one. The fieldExist
		// check avoids the error SQLite raises when adding a column that already exists. Existing
		// rows take the default 1 and count as read.
		createTable(sqLiteDatabase);
		if(!DatabaseManager.fieldExist(sqLiteDatabase, TABLE_NAME, READ_FLAG)){
			String sqlSteatment = "alter table "+TABLE_NAME+" add "+READ_FLAG+" INTEGER default 1";
			sqLiteDatabase.execSQL(sqlSteatment);
		}
	}

	/**
	 * Runs every insert in one transaction. The single-row insertComment catches its own
	 * exceptions, so a failing row such as a duplicate ID is logged and skipped, and the remaining
	 * rows still commit. A null list does nothing.
	 */
	public void insertComment(List<ShareComment> commentList) {
		if (null != commentList) {
			SQLiteDatabase database = DatabaseManager.getInstance()
					.getDatabase();
			database.beginTransaction();
			try {
				for (ShareComment ev : commentList) {
					insertComment(ev);
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				LogUtil.e(TAG, e);
			} finally {
				database.endTransaction();
			}
		}
	}
	
	/**
	 * Returns the first row with this comment ID, or null when there is no match or reading fails.
	 * String.valueOf turns a null ID into the text "null", which is then matched literally.
	 */
	public ShareComment queryComment(String commnetId){
		String sql = String.format(Locale.getDefault(),"select * from %s where %s=?",TABLE_NAME,COMMENT_ID);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(commnetId)});
		if (null != cursor) {
			try {
				if(cursor.moveToFirst()){
					ShareComment comment = new ShareComment();
					conventToBean(comment, cursor);
					return comment;
				}
			} catch (Exception e) {
				LogUtil.e(TAG, e);
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		return null;
	}
	

	public void insertComment(ShareComment parise) {
		SQLiteDatabase database  = DatabaseManager.getInstance().getDatabase();
		try {
			 // Numeric fields are formatted straight into the SQL with %d, and the timestamp is
			 // inserted with %s. Only the IDs and the two text fields are bound as arguments. The
			 // IDs go through String.valueOf, so a null ID is stored as "null".
			 String sql = String.format(Locale.US,"insert into %s ( %s, %s, %s, %s,%s,%s,%s,%s,%s,%s,%s) values (%d,?,?,?,?, %d,%d,%s,%d,%d,%d)", 
					 TABLE_NAME, COMMENT_INDEX, COMMENT_ID, CIRCLE_ID,
						CONTENT, CONTENT_ADDTIONAL, REPLY_USERID,
						COMMENT_USERID, COMMENT_TIMESTAMP,COMMENT_HAVE_MORE,DELETE_FLAG,READ_FLAG,
						parise.getIndex(),
						parise.getToUser(),parise.getUserId(),
						parise.getTimestamp(),parise.getHaveMore(),parise.getDelteFlag(),
						parise.getReadStates());
			 database.execSQL(sql, new Object[]{String.valueOf(parise.getCommentId()),String.valueOf(parise.getShareId()),parise.getContent(),parise.getAddtion()});
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		} 
	}
	
	public synchronized void queryComments(List<IIndexBean> comList,String circleid,int index
			,boolean preferBack){
		// By default the query takes rows above the index in ascending order, which gives the
		// nearest 30 after it. preferBack flips the comparison and the sort.
		String sign = ">";
		String order = "asc";
		if(preferBack){
			sign = "<";
			order = "desc";
		}
		// Pages by COMMENT_INDEX: preferBack takes indexes below the given one, otherwise above,
		// always ascending and at most 30 rows. Example: index 50 with preferBack returns the 30
		// nearest indexes under 50, in ascending order.
		String sql = String.format(Locale.US,"select * from (select * from %s where %s =?and %s %s %d  order by  %s %s LIMIT %d) order by %s asc",TABLE_NAME,CIRCLE_ID,COMMENT_INDEX,sign,index,COMMENT_INDEX,order,30,COMMENT_INDEX);
		LogUtil.d(TAG, "sql "+sql);
		SQLiteDatabase  database  = DatabaseManager.getInstance().getDatabase();
		// Rows are appended to the caller's list without clearing it first. The method is
		// synchronized on the singleton, so concurrent pages do not interleave their appends.
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(circleid)});
		if (null != cursor) {
			try {
				if (cursor.moveToFirst()) {
					do {
						ShareComment bean = new ShareComment();
						conventToBean(bean, cursor);
						comList.add(bean);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				LogUtil.e(TAG, e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Reads by ordinal rather than column name, which is why callers must select every column
	 * (select *) in table order.
	 */
	private void conventToBean(ShareComment bean, Cursor cursor) {
		bean.setIndex(cursor.getInt(COMMENT_INDEX_INDEX));
		bean.setCommentId(cursor.getString(COMMENT_ID_INDEX));
		bean.setDelteFlag(cursor.getInt(DELETE_FLAG_INDEX));
		bean.setAddtion(cursor.getString(CONTENT_ADDTIONAL_INDEX));
		bean.setContent(cursor.getString(CONTENT_INDEX));
		bean.setHaveMore(cursor.getInt(COMMENT_HAVE_MORE_INDEX));
		bean.setShareId(cursor.getString(CIRCLE_ID_INDEX));
		bean.setTimestamp(cursor.getLong(COMMENT_TIMESTAMP_INDEX));
		bean.setToUser(cursor.getInt(REPLY_USERID_INDEX));
		bean.setUserId(cursor.getInt(COMMENT_USERID_INDEX));
		bean.setReadStates(cursor.getInt(READ_FLAG_INDEX));
	}

	/**
	 * Only marks the row with DELETE_FLAG 1 and keeps it. queryComments and the unread queries do
	 * not filter on this flag, so marked comments are still returned and counted.
	 */
	public void updateDeleteFlag(String commentId){
		SQLiteDatabase database  = DatabaseManager.getInstance().getDatabase();
		String delSql = String.format(Locale.US, "update %s set %s=%d where %s=?",TABLE_NAME,DELETE_FLAG,1,COMMENT_ID);
		database.execSQL(delSql,new Object[]{String.valueOf(commentId)});
	}
	
	
	/**
	 * Overwrites CONTENT_ADDTIONAL for the row with this comment ID; no row changes if the ID is
	 * absent.
	 */
	public void updateAddtion(String comId , String  addtion){
		SQLiteDatabase database  = DatabaseManager.getInstance().getDatabase();
		String delSql = String.format(Locale.getDefault(), "update %s set %s=? where %s=?",TABLE_NAME,CONTENT_ADDTIONAL,COMMENT_ID);
		database.execSQL(delSql,new Object[]{addtion,comId});
	}
	
	/**
	 * Returns true as soon as any row with the ID exists. It returns false when there is no row or
	 * when reading the cursor throws.
	 */
	public synchronized boolean exist(String commtentId){
		String sql = String.format("select * from %s where %s=?",TABLE_NAME,COMMENT_ID);
		SQLiteDatabase database  = DatabaseManager.getInstance().getDatabase();
		Cursor cursor = database.rawQuery(sql,new String[]{commtentId});
		if(null!=cursor){
			try {
				if(cursor.moveToFirst()){
					return true;
				}
			} catch (Exception e) {
				LogUtil.e(TAG, e);
			}finally{
				if(cursor!=null){ cursor.close();}
			}
		}
		return false;
	}
	
	/**
	 * Sets READ_FLAG to 1 for every comment of the given share, which removes them from the unread
	 * count. Unread rows have READ_FLAG 0.
	 */
	public void updateReadFlag(String shareId){
		SQLiteDatabase database  = DatabaseManager.getInstance().getDatabase();
		String delSql = String.format(Locale.US, "update %s set %s=%d where %s=?",TABLE_NAME,READ_FLAG,1,CIRCLE_ID);
		database.execSQL(delSql,new Object[]{String.valueOf(shareId)});
	}
	
	/**
	 * Counts rows with READ_FLAG 0 across all shares. It returns 0 when there are none or when
	 * reading the cursor fails.
	 */
	public int queryUnreadCommentCount(){
		int count = 0;
		String sql = String.format(Locale.US, "select count(*) from %s where %s=%d", TABLE_NAME, READ_FLAG, 0);
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor!=null){
			try {
				if(cursor.moveToFirst()){
					count=cursor.getInt(0);
					return count;
				}
			} catch (Exception e) {
				LogUtil.e(TAG, e);
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		return count;
	}
	
	/**
	 * Sorting unread rows by COMMENT_TIMESTAMP descending makes the first row the newest unread
	 * comment, and its share ID is returned. An empty string means there is no unread comment or
	 * the read failed.
	 */
	public String queryLastUnreadCommentShareId(){
		String sql = String.format(Locale.US, "select %s from %s where %s=%d order by %s desc",CIRCLE_ID,TABLE_NAME, READ_FLAG, 0,COMMENT_TIMESTAMP);
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor!=null){
			try {
				if(cursor.moveToFirst()){
					return cursor.getString(0);
				}
			} catch (Exception e) {
				LogUtil.e(TAG, e);
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		return "";
	}
	
}
