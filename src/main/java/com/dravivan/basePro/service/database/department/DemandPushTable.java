/*
 * Keeps pushed demand records in one SQLite table behind a lazily created singleton, with each
 * demand's attachments held in DemandAttachTable under the same demand id. An insert writes a row
 * and its attachments only when the id is not stored yet. Every read turns rows into entries
 * through loadAnDemandData, which reads columns by position and also loads that entry's
 * attachments. Most queries filter by enterprise id and by handle result, where 0 means pending
 * and any other value means handled; several also match the handler id against the current user's
 * id from the auth service. Most methods are synchronized on the instance, but createTable,
 * updateTable, updateHandleResult and updateIsRead are not.
 */
package com.dravivan.basePro.service.database.department;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.department.DemandPushEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DemandPushTable implements TableProtocol{

	private static final String TAG = DemandPushTable.class.getSimpleName();

	private static DemandPushTable instance;

	private final static String TABLE_NAME_DEMAND = "TB_DemandPushTable";

	private static final String DEMAND_ID = "DEMAND_ID";

	/**
	 * Each *_INDEX constant must equal that column's position in createTable, because
	 * loadAnDemandData reads "select *" rows by position rather than by name.
	 */
	private static final int DEMAND_ID_INDEX = 0;

	private static final String ENTERPRISE_ID = "ENTERPRISE_ID";

	private static final int ENTERPRISE_ID_INDEX = 1;

	private static final String DEMAND_TYPE = "DEMAND_TYPE";

	private static final int DEMAND_TYPE_INDEX = 2;

	private static final String CONTENT_DESC = "CONTENT_DESC";

	private static final int CONTENT_DESC_INDEX = 3;

	private static final String ORIGINATOR = "ORIGINATOR";

	private static final int ORIGINATOR_INDEX = 4;

	private static final String LUNCH_TIME = "LUNCH_TIME";

	private static final int LUNCH_TIME_INDEX = 5;

	private static final String DEMAND_HANDLE_RESULT = "DEMAND_HANDLE_RESULT";

	private static final int DEMAND_HANDLE_RESULT_INDEX = 6;

	private static final String DEMAND_HANDLER_ID = "DEMAND_HANDLER_ID";

	private static final int DEMAND_HANDLER_ID_INDEX = 7;

	private static final String DEMAND_IS_READ_ID = "DEMAND_IS_READ";

	private static final int DEMAND_IS_READ_ID_INDEX = 8;

	private DemandPushTable(){

	}

	/**
	 * Being synchronized, concurrent first calls still create a single instance.
	 */
	public static synchronized DemandPushTable getInstance(){

		if (instance == null){
			instance = new DemandPushTable();
		}

		return instance;
	}

	@Override
	public void createTable(SQLiteDatabase db) {

		LogUtil.print("YKBTAG", "createTable()", true);

		// DEMAND_ID is the primary key, so at most one row can exist per demand id.
		String createSQL = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s " +
						"(%s TEXT PRIMARY KEY, %s TEXT, %s INTEGER, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER)",
						TABLE_NAME_DEMAND, DEMAND_ID, ENTERPRISE_ID, DEMAND_TYPE, CONTENT_DESC, ORIGINATOR,
						LUNCH_TIME, DEMAND_HANDLE_RESULT, DEMAND_HANDLER_ID, DEMAND_IS_READ_ID);

		LogUtil.printInfo(getClass().getName(), createSQL);

		db.execSQL(createSQL);

	}

	@Override
	public void updateTable(SQLiteDatabase db) {
		// This only reruns CREATE TABLE IF NOT EXISTS, so an existing table keeps its old columns
		// after an upgrade.
		createTable(db);
	}

	/**
	 * The demand is written only if its id is absent, so a repeated push leaves the stored row and
	 * attachments unchanged. Exceptions are logged and swallowed, so the caller gets no failure
	 * signal.
	 */
	public synchronized void insertToMyApproved(DemandPushEntry mDemand){

		String inserSQL = String.format("insert into %s(%s, %s, %s, %s, %s, %s, %s, %s, %s) values(?,?,?,?,?,?,?,?,?)",
						TABLE_NAME_DEMAND, DEMAND_ID, ENTERPRISE_ID, DEMAND_TYPE, CONTENT_DESC, ORIGINATOR,
						LUNCH_TIME, DEMAND_HANDLE_RESULT, DEMAND_HANDLER_ID, DEMAND_IS_READ_ID);

		String querySQL = "select * from " + TABLE_NAME_DEMAND + " where " + DEMAND_ID + "=?";


		Cursor cursor = null;

		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

			cursor = db.rawQuery(querySQL, new String[]{String.valueOf(mDemand.getDemandId())});

			// A count of zero means the id is new, and only then are the row and its attachments
			// (inserted just below) written.
			if (cursor.getCount() <= 0){
				LogUtil.printInfo(getClass().getName(), inserSQL);
				db.execSQL(inserSQL, new Object[]{
						mDemand.getDemandId(), mDemand.getEnterPriseId(), mDemand.getDemandType(),
						mDemand.getDesc(), mDemand.getOriginator(), mDemand.getLunchTime(),
						mDemand.getHandleResult(), mDemand.getHandlerId(), mDemand.getIsRead()
				});

				//插入附件
				DemandAttachTable.getInstance().insertAttachs(mDemand.getDemandId(), mDemand.getAttaths());
			}
		}catch (Exception e){
			LogUtil.e(TAG, e);
		}finally {
			if (cursor != null)
				cursor.close();
		}

	}

	public synchronized void delDemandById(String demandId){

		String delSQL = String.format(Locale.getDefault(), "delete from %s where %s = ?",
						TABLE_NAME_DEMAND, DEMAND_ID);

		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

		LogUtil.printInfo(getClass().getName(), delSQL);

		// After the row is deleted, the attachments stored under the same id are removed too.
		db.execSQL(delSQL, new Object[]{demandId});

		//删除相应附件
		DemandAttachTable.getInstance().delAttachByDemandId(demandId);
	}

	public synchronized void clearData(){

		// Unlike delDemandById, this deletes demand rows only and does not call DemandAttachTable.
		String delSQL = String.format(Locale.getDefault(), "delete from %s", TABLE_NAME_DEMAND);

		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

		LogUtil.printInfo(getClass().getName(), delSQL);

		db.execSQL(delSQL);
	}

	public synchronized void clearUnapprovedData(){

		// Removes only pending demands (handle result 0); handled ones stay.
		String delSQL = String.format(Locale.getDefault(), "delete from %s where %s = 0",
						TABLE_NAME_DEMAND, DEMAND_HANDLE_RESULT);

		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

		LogUtil.printInfo(getClass().getName(), delSQL);

		db.execSQL(delSQL);
	}

	/**
	 * Appends to demands without clearing it. resultStatus 0 selects pending rows and any other
	 * value selects handled rows, limited to rows whose handler is the current user, newest
	 * LUNCH_TIME first. Locale.US keeps the %d numbers in ASCII digits.
	 */
	public synchronized void queryMyApproved(List<DemandPushEntry> demands, String eid, int resultStatus){

		int userId = ServiceManager.getInstance().getIAuthService().getSelfId();

		String querySQL;
		if (resultStatus == 0){
			querySQL = String.format(Locale.US, "select * from %s where %s = %d and %s = ? and %s = %d order by %s desc",
							TABLE_NAME_DEMAND, DEMAND_HANDLE_RESULT, 0, ENTERPRISE_ID, DEMAND_HANDLER_ID, userId, LUNCH_TIME);
		}else {
			querySQL = String.format(Locale.US, "select * from %s where %s != %d and %s = ? and %s = %d order by %s desc",
							TABLE_NAME_DEMAND, DEMAND_HANDLE_RESULT, 0, ENTERPRISE_ID, DEMAND_HANDLER_ID, userId, LUNCH_TIME);
		}

		LogUtil.print(TAG, querySQL, true);

		Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(querySQL, new String[]{String.valueOf(eid)});

		try {

			if(cursor != null && cursor.moveToFirst()) {
				do {
					demands.add(loadAnDemandData(cursor));
				}while (cursor.moveToNext());
			}
		}catch (Exception e){
			LogUtil.e(TAG, e);
		}finally {
			if (cursor != null)
				cursor.close();
		}

	}

	/**
	 * Clears demands, then builds the WHERE clause piece by piece. For example, key "abc",
	 * resultStatus 1, type 2, userId 0 and order 0 give "CONTENT_DESC like ? and
	 * DEMAND_HANDLE_RESULT != 0 and DEMAND_TYPE = 2 and ENTERPRISE_ID = ? order by LUNCH_TIME
	 * desc" with args {"%abc%", eid}.
	 */
	public synchronized void queryByConditions(List<DemandPushEntry> demands, String key, int resultStatus,
											   int type, int order, int userId, String eid){

		demands.clear();

		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

		// The template keeps two %s placeholders, filled at format time with the table name and
		// DEMAND_HANDLE_RESULT. The key's % wildcards go into args, not the template, so
		// String.format never sees them.
		String querySqlTemp = "select * from %s where ";

		//关键字搜索
		if (key != null){
			querySqlTemp += CONTENT_DESC + " like ? and ";
		}

		//审批结果
		if (resultStatus == 0){
			querySqlTemp += "%s = 0 ";
		}else {
			querySqlTemp += "%s != 0 ";
		}

		//审批类型 0:全部
		if (type != 0){
			// A type of 0 adds no filter, so all demand types match.
			querySqlTemp += "and " + DEMAND_TYPE + " = " + type + " ";
		}

		// 0： 全部用户
		if (userId != 0){
			// A userId of 0 adds no filter, so every originator matches.
			querySqlTemp += "and " + ORIGINATOR +" = " + userId + " ";
		}

		//条件
		querySqlTemp += "and " + ENTERPRISE_ID + " = ? ";

		// The order of args must match the ? marks: the LIKE pattern comes first when present,
		// then the enterprise id.
		String[] args = key != null
				? new String[]{"%" + key + "%", String.valueOf(eid)}
				: new String[]{String.valueOf(eid)};

		//排序方式 0:默认时间排序
		if (order == 0){
			// Any order other than 0 adds no ORDER BY, so SQLite returns rows in no guaranteed
			// order.
			querySqlTemp += "order by " + LUNCH_TIME + " desc";
		}

		LogUtil.print("YKBTAG", querySqlTemp, true);

		String querySql = String.format(Locale.getDefault(), querySqlTemp,
						TABLE_NAME_DEMAND, DEMAND_HANDLE_RESULT);

		LogUtil.d(TAG, querySql);

		Cursor cursor = db.rawQuery(querySql, args);

		try {
			if (cursor != null && cursor.moveToFirst()){
				do {
					demands.add(loadAnDemandData(cursor));
				}while (cursor.moveToNext());
			}
		}catch (Exception e){
			LogUtil.e(TAG, e);
		}finally {
			if (cursor != null){
				cursor.close();
			}
		}

	}

	/**
	 * Counts demands that are unread (flag 0) and pending for the current user in the enterprise.
	 * It returns 0 when nothing matches or the query throws.
	 */
	public synchronized int queryNotReadCount(String eId){

		int count = 0;

		int userId = ServiceManager.getInstance().getIAuthService().getSelfId();

		String querySQL = String.format(Locale.US, "select count(*) from %s where %s = %d and %s = %d and %s = ? and %s = %d",
						TABLE_NAME_DEMAND, DEMAND_IS_READ_ID, 0, DEMAND_HANDLE_RESULT, 0, ENTERPRISE_ID, DEMAND_HANDLER_ID, userId);

		Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(querySQL, new String[]{String.valueOf(eId)});

		try {
			if (cursor != null && cursor.moveToFirst()){
				count = cursor.getInt(0);
			}
		}catch (Exception e){
			LogUtil.e(TAG, e);
		}finally {
			if (cursor != null)
				cursor.close();
		}

		return count;
	}

	/**
	 * Same as queryNotReadCount but without the read filter, so it counts every pending demand
	 * assigned to the current user.
	 */
	public synchronized int queryNotHandleCount(String eId){

		int count = 0;

		int userId = ServiceManager.getInstance().getIAuthService().getSelfId();

		String querySQL = String.format(Locale.US, "select count(*) from %s where %s = %d and %s = ? and %s = %d",
						TABLE_NAME_DEMAND, DEMAND_HANDLE_RESULT, 0, ENTERPRISE_ID, DEMAND_HANDLER_ID, userId);

		Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(querySQL, new String[]{String.valueOf(eId)});

		try {
			if (cursor != null && cursor.moveToFirst()){
				count = cursor.getInt(0);
			}
		}catch (Exception e){
			LogUtil.e(TAG, e);
		}finally {
			if (cursor != null)
				cursor.close();
		}

		return count;
	}

	/**
	 * Returns the stored DEMAND_IS_READ value. A missing id also yields 0, the same as an unread
	 * demand.
	 */
	public synchronized int queryIsReadById(String demandId){

		int count = 0;

		String querySQL = String.format(Locale.getDefault(), "select %s from %s where %s = ?",
						DEMAND_IS_READ_ID, TABLE_NAME_DEMAND, DEMAND_ID);

		Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(querySQL, new String[]{String.valueOf(demandId)});

		try {
			if (cursor != null && cursor.moveToFirst()){
				count = cursor.getInt(0);
			}
		}catch (Exception e){
			LogUtil.e(TAG, e);
		}finally {
			if (cursor != null)
				cursor.close();
		}

		return count;
	}

	/**
	 * Appends each distinct originator id whose demands have the given status (0 pending,
	 * otherwise handled) in the enterprise. Unlike queryMyApproved, this does not filter by
	 * handler.
	 */
	public synchronized void queryUserIdsByStatus(List<Integer> userIds, int resultStatus, String eId){

		String querySQL;
		if (resultStatus == 0){
			querySQL = String.format(Locale.US, "select distinct %s from %s where %s = %d and %s = ?",
							ORIGINATOR, TABLE_NAME_DEMAND, DEMAND_HANDLE_RESULT, 0, ENTERPRISE_ID);
		}else {
			querySQL = String.format(Locale.US, "select distinct %s from %s where %s != %d and %s = ?",
							ORIGINATOR, TABLE_NAME_DEMAND, DEMAND_HANDLE_RESULT, 0, ENTERPRISE_ID);
		}

		Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(querySQL, new String[]{String.valueOf(eId)});

		try {
			if (cursor != null && cursor.moveToFirst()){
				do {
					userIds.add(cursor.getInt(0));
				}while (cursor.moveToNext());
			}
		}catch (Exception e){
			LogUtil.e(TAG, e);
		}finally {
			if (cursor != null){
				cursor.close();
			}
		}
	}

	/**
	 * Returns null when no row has this id or when reading fails.
	 */
	public synchronized DemandPushEntry queryMyApprovedById(String demandId){

		DemandPushEntry mDemand = null;

		String querySql = String.format(Locale.getDefault(), "select * from %s where %s = ?", TABLE_NAME_DEMAND,
						DEMAND_ID);

		Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(querySql, new String[]{String.valueOf(demandId)});

		try {
			if (cursor != null && cursor.moveToFirst()){
				mDemand = loadAnDemandData(cursor);
			}
		}catch (Exception e){
			LogUtil.e(TAG, e);
		}finally {
			if (cursor != null)
				cursor.close();
		}

		return mDemand;
	}


	/**
	 * The cursor must come from "select *" on this table, so positions follow createTable's column
	 * order. Each call runs one more query to fill the entry's attachment list.
	 */
	private DemandPushEntry loadAnDemandData(Cursor cursor){

		DemandPushEntry demand = new DemandPushEntry();

		demand.setDemandId(cursor.getString(DEMAND_ID_INDEX));
		demand.setEnterPriseId(cursor.getString(ENTERPRISE_ID_INDEX));
		demand.setDemandType(cursor.getInt(DEMAND_TYPE_INDEX));
		demand.setDesc(cursor.getString(CONTENT_DESC_INDEX));
		demand.setOriginator(cursor.getInt(ORIGINATOR_INDEX));
		demand.setLunchTime(cursor.getLong(LUNCH_TIME_INDEX));
		demand.setHandleResult(cursor.getInt(DEMAND_HANDLE_RESULT_INDEX));
		demand.setHandlerId(cursor.getInt(DEMAND_HANDLER_ID_INDEX));
		demand.setIsRead(cursor.getInt(DEMAND_IS_READ_ID_INDEX));

		DemandAttachTable.getInstance().queryAttachs(demand.getDemandId(), demand.getAttaths());

		return demand;
	}

	/**
	 * Returns a new list that holds only this demand's attachments, without loading the demand
	 * row.
	 */
	public synchronized List<FileParam> queryDemandAttaths(String demandId){

		List<FileParam> attIds = new ArrayList<>();

		DemandAttachTable.getInstance().queryAttachs(demandId, attIds);

		return attIds;
	}

	public void updateHandleResult(String dId, int result){
		// The int result is concatenated into the SQL text, while the id is bound as an argument.
		String updateSql = "update " + TABLE_NAME_DEMAND + " set " + DEMAND_HANDLE_RESULT + "=" + result +
						" where " + DEMAND_ID + "=?";

		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

		db.execSQL(updateSql, new Object[]{dId});
	}

	public void updateIsRead(String dId){
		// The read flag only ever moves to 1 here; an unknown id updates no row.
		String updateSql = "update " + TABLE_NAME_DEMAND + " set " + DEMAND_IS_READ_ID + "=1" +
						" where " + DEMAND_ID + "=?";

		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

		db.execSQL(updateSql, new Object[]{dId});
	}

	public synchronized void updateContent(String cId, String content) {

		// The content and the id are both bound as arguments, so any text can be stored without
		// escaping.
		String updateSql = String.format("update %s set %s=? where %s=?", TABLE_NAME_DEMAND,
						CONTENT_DESC, DEMAND_ID);

		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

		db.execSQL(updateSql, new Object[]{content, cId});
	}

	/**
	 * True when at least one row has this id; a query error is logged and yields false.
	 */
	public synchronized boolean exist(String demandId) {

		boolean result = false;

		String querySql = "select * from " + TABLE_NAME_DEMAND + " where " + DEMAND_ID + "=?";

		Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(querySql, new String[]{String.valueOf(demandId)});

		try {
			if (cursor != null && cursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}
}
