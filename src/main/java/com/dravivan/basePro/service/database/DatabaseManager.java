/*
 * Keeps one shared manager that opens three stores: a per-user SQLite database, a DbUtils database
 * in a companion file, and a separate login-record database. getDatabase and getDbUtil open
 * lazily. They first open the record database, read the latest user id through LoginRecordTable,
 * and then pass that id to initDatabase. initDatabase builds the file name and opens both per-user
 * handles. Inside one transaction it either creates the table set (stored version 0) or updates it
 * (stored version below CURRENT_VERSION), then stamps the version. The inited flag and the handle
 * fields are shared state: releaseDatabase clears them, so the next getDatabase opens the file for
 * whichever user id is then latest.
 */
package com.dravivan.basePro.service.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.applicationconfig.ApplicationConstants;
import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.service.database.circle.CircleCommentTable;
import com.dravivan.basePro.service.database.circle.ShareAttachTable;
import com.dravivan.basePro.service.database.circle.SharePariseTable;
import com.dravivan.basePro.service.database.circle.ShareTable;
import com.dravivan.basePro.service.database.circle.ShareTmpTable;
import com.dravivan.basePro.service.database.department.DemandAttachTable;
import com.dravivan.basePro.service.database.department.DemandHandlePushTable;
import com.dravivan.basePro.service.database.department.DemandPushTable;
import com.dravivan.basePro.service.database.department.DepartmentTable;
import com.dravivan.basePro.service.database.department.EnterpriseTable;
import com.dravivan.basePro.service.database.department.StuffTable;
import com.dravivan.basePro.service.database.org.LeaveMsgAttachTable;
import com.dravivan.basePro.service.database.org.LeaveMsgPushTable;
import com.dravivan.basePro.service.database.org.LeaveMsgTable;
import com.dravivan.basePro.service.database.org.LocalFileTable;
import com.dravivan.basePro.service.database.org.OrgAttachTable;
import com.dravivan.basePro.service.database.org.OrgContentAttachTable;
import com.dravivan.basePro.service.database.org.OrgLeaveMsgTable;
import com.dravivan.basePro.service.database.org.OrganizeContentPariseStatusTable;
import com.dravivan.basePro.service.database.org.OrganizeContentSubTable;
import com.dravivan.basePro.service.database.org.OrganizeContentTable;
import com.dravivan.basePro.service.database.org.OrganizeNotifyTable;
import com.dravivan.basePro.service.database.org.OrganizePopContentTable;
import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.database.org.OrganizeTmpTable;
import com.dravivan.basePro.service.database.org.OrganizeUserTable;
import com.dravivan.basePro.service.database.org.PublishEditDraftsTable;
import com.dravivan.basePro.service.database.org.ShareFileTable;
import com.dravivan.basePro.service.database.payhistory.PresentsHistoryTable;
import com.dravivan.basePro.service.database.payhistory.TransactionHistoryTable;
import com.dravivan.basePro.service.database.school.ActiveAttachTable;
import com.dravivan.basePro.service.database.school.CacheTable;
import com.dravivan.basePro.service.database.school.CampusPushTable;
import com.dravivan.basePro.service.database.school.CampusRemindTable;
import com.dravivan.basePro.service.database.school.CampusTable;
import com.dravivan.basePro.service.database.school.ClassTable;
import com.dravivan.basePro.service.database.school.DepartTable;
import com.dravivan.basePro.service.database.school.FootAttachTable;
import com.dravivan.basePro.service.database.school.FootTable;
import com.dravivan.basePro.service.database.school.HomeWorkCommentAttachTable;
import com.dravivan.basePro.service.database.school.HomeWorkTimeLogTable;
import com.dravivan.basePro.service.database.school.HomeWorkTimeTable;
import com.dravivan.basePro.service.database.school.HomeworkAttachTable;
import com.dravivan.basePro.service.database.school.HomeworkCommentTable;
import com.dravivan.basePro.service.database.school.MileAttachTable;
import com.dravivan.basePro.service.database.school.MilepostTable;
import com.dravivan.basePro.service.database.school.MyNoteAttachTable;
import com.dravivan.basePro.service.database.school.MyNoteTable;
import com.dravivan.basePro.service.database.school.NoticeAttachTable;
import com.dravivan.basePro.service.database.school.NoticeTable;
import com.dravivan.basePro.service.database.school.PartakeAttachTable;
import com.dravivan.basePro.service.database.school.Partake_Table;
import com.dravivan.basePro.service.database.school.SchoolTable;
import com.dravivan.basePro.service.database.school.SchoolUserClassTable;
import com.dravivan.basePro.service.database.school.SchoolUserTable;
import com.dravivan.basePro.service.database.school.StUserTable;
import com.dravivan.basePro.service.database.school.TBAchievementPushTable;
import com.dravivan.basePro.service.database.school.TBActiveDetailTable;
import com.dravivan.basePro.service.database.school.TBActivePushTable;
import com.dravivan.basePro.service.database.school.TBActiveTable;
import com.dravivan.basePro.service.database.school.TBExamListTable;
import com.dravivan.basePro.service.database.school.TBHomeworkDetailTable;
import com.dravivan.basePro.service.database.school.TBHomeworkPushTable;
import com.dravivan.basePro.service.database.school.TBHomeworkTable;
import com.dravivan.basePro.service.database.school.TB_ClassSubjectTable;
import com.dravivan.basePro.service.entity.LoginRecord;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.service.school.SchoolUserTable2;
import com.dravivan.basePro.service.school.TBActiveTable2;
import com.dravivan.basePro.service.school.TBHomeworkPushTable2;
import com.dravivan.basePro.service.school.TBHomeworkTable2;
import com.lidroid.xutils.DbUtils;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.io.File;

public class DatabaseManager {
	
	
	/**
	 * Per-user SQLite handle, set by initDatabase and nulled by releaseDatabaseImpl; getDatabase
	 * returns it, so it is null whenever no user id could be found.
	 */
	private SQLiteDatabase database;
	/**
	 * DbUtils handle on a file named with the DBUSER_UT_FIX suffix, opened alongside database;
	 * getDbUtil uses its null value, not inited, as the signal to initialise.
	 */
	private DbUtils db;
	/**
	 * Login-record database, independent of which user is active; it stays open across
	 * releaseDatabase and is closed only by closeRecordDatabase or releaseRecordDatabase.
	 */
	private SQLiteDatabase recordDatabase;
	/**
	 * Becomes true only after the schema transaction ends; while true, initDatabase returns the
	 * existing handle even if a different dbName is passed.
	 */
	private boolean inited = false;
	private static final String TAG = DatabaseManager.class.getSimpleName();
	
	
	private static DatabaseManager instance;
	/**
	 * Schema version written into both SQLite files with setVersion and also given to DbUtils.
	 * Example: a file stored at 68 takes the updateTable path on the next open, then is stamped
	 * 69.
	 */
	private static final int CURRENT_VERSION =69;
	
	/**
	 * Synchronized so that concurrent first calls cannot build two managers holding separate
	 * handles.
	 */
	public static synchronized DatabaseManager getInstance(){
		if (instance == null){
			instance = new DatabaseManager();
		}
		return  instance;
	}
	
	/**
	 * Does no work; nothing is opened until initDatabase or initRecordDatabase runs.
	 */
	private DatabaseManager(){

	}
	
	/**
	 * dbName is the bare per-user part, the user id string that getDatabase and getDbUtil pass.
	 * The method returns the open per-user handle, and later calls return the cached one until
	 * release.
	 */
	public synchronized SQLiteDatabase initDatabase(String dbName){
		if (inited) {
			return database;
		}

		// Example: passing "42" produces DBUSER_NAME_PRE followed by "42", so each user id gets
		// its own file.
		dbName = ApplicationConstants.DatabaseName.DBUSER_NAME_PRE + dbName;
		// Debug builds place the file through FileUtil and give DbUtils the FileUtil base
		// directory. Release builds use the application's private database directory instead.
		if (LogUtil.DEBUG) {
			File dbFile = null;
			// The file is created when absent and reused otherwise; either way
			// openOrCreateDatabase receives a File.
			if (!FileUtil.exist(dbName)) {
				dbFile = FileUtil.newFileByName(dbName);
			} else {
				dbFile = FileUtil.getFileByName(dbName);
			}
			LogUtil.d("dbName="+dbName);
			database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);

			// The upgrade listener only forwards to onDbUpdate, which logs, so DbUtils performs no
			// schema migration of its own here.
			db = DbUtils.create(ServiceManager.getInstance().getContext(), FileUtil.getBaseRoutFile().getAbsolutePath(), dbName + ApplicationConstants.DatabaseName.DBUSER_UT_FIX, CURRENT_VERSION, new DbUtils.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
					onDbUpdate(dbUtils, oldVersion, newVersion);
				}
			});
			db.configAllowTransaction(true);
			db.configDebug(true);

			LogUtil.d("getDbVersion="+db.getDaoConfig().getDbVersion());
		}else{
			// MODE_PRIVATE on the application context opens or creates the file in the app's own
			// database directory.
			database = ServiceManager.getInstance().getContext().getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE,null);

		    db = DbUtils.create(ServiceManager.getInstance().getContext(), dbName + ApplicationConstants.DatabaseName.DBUSER_UT_FIX, CURRENT_VERSION, new DbUtils.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
					onDbUpdate(dbUtils, oldVersion, newVersion);
				}
			});
			db.configAllowTransaction(true);
		}
		
		// getVersion reads SQLite's user_version, which is 0 for a newly created file, so that
		// value alone selects the create path below.
		try {
			this.database.beginTransaction();
			// If the stored version is equal to or above CURRENT_VERSION, no update runs and
			// control goes straight to setVersion. A higher stored version is therefore rewritten
			// to CURRENT_VERSION.
			if (this.database.getVersion() != 0) {
				if (CURRENT_VERSION > this.database.getVersion())
				{
					// Each table object receives the same handle and runs inside the surrounding
					// transaction, in the order listed; a throw from any of them skips the
					// remaining calls.
					CacheTable.getInstance().updateTable(database);
					LoginRecordTable.getInstance().updateTable(database);
					ConfigTable.getInstance().updateTable(database);
					FriendInviteTable.getInstance().updateTable(database);
					new MessageTable().updateTable(database);
					GroupTable.getInstance().updateTable(database);
					GroupMemberTable.getInstance().updateTable(database);
					UserTable.getInstance().updateTable(database);
					//校园
					TmpUserTable.getInstance().updateTable(database);
					ChatboxTable.getInstance().updateTable(database);
					ClassTable.getInstance().updateTable(database);
					HomeworkCommentTable.getInstance().updateTable(database);
					HomeworkAttachTable.getInstance().updateTable(database);
					NoticeAttachTable.getInstance().updateTable(database);
					SchoolUserTable.getInstance().updateTable(database);
					NoticeTable.getInstance().updateTable(database);
					SchoolTable.getInstance().updateTable(database);
					HomeWorkCommentAttachTable.getInstance().updateTable(database);
					MyNoteTable.getInstance().updateTable(database);
					MyNoteAttachTable.getInstance().updateTable(database);
					TB_ClassSubjectTable.getInstance().updateTable(database);
					HomeWorkTimeTable.getInstance().updateTable(database);
					SchoolUserClassTable.getInstance().updateTable(database);
					HomeWorkTimeLogTable.getInstance().updateTable(database);
					ActiveAttachTable.getInstance().updateTable(database);
					PartakeAttachTable.getInstance().updateTable(database);
				    FootTable.getInstance().updateTable(database);
					MilepostTable.getInstance().updateTable(database);
					MileAttachTable.getInstance().updateTable(database);
					FootAttachTable.getInstance().updateTable(database);
					Partake_Table.getInstance().updateTable(database);
					PartakeAttachTable.getInstance().updateTable(database);
					SchoolUserTable2.getInstance().updateTable(database);
					TBHomeworkTable2.getInstance().updateTable(database);
					TBActiveTable2.getInstance().updateTable(database);
					TBHomeworkPushTable2.getInstance().updateTable(database);
					ShareTable.getInstance().updateTable(database);
					ShareAttachTable.getInstance().updateTable(database);
					SharePariseTable.getInstance().updateTable(database);
					CircleCommentTable.getInstance().updateTable(database);
					TransactionHistoryTable.getInstance().updateTable(database);
					PresentsHistoryTable.getInstance().updateTable(database);
					LocalFileTable.getInstance().updateTable(database);
					OrganizeTable.getInstance().updateTable(database);
					OrganizeNotifyTable.getInstance().updateTable(database);
					OrganizeUserTable.getInstance().updateTable(database);
					OrganizeContentTable.getInstance().updateTable(database);
					OrganizeContentPariseStatusTable.getInstance().updateTable(database);
					OrganizePopContentTable.getInstance().updateTable(database);
					OrgContentAttachTable.getInstance().updateTable(database);
					OrganizeTmpTable.getInstance().updateTable(database);
					OrgAttachTable.getInstance().updateTable(database);
					OrganizeContentSubTable.getInstance().updateTable(database);
					KeyValueTable.getInstance().updateTable(database);
					LeaveMessageTable.getInstance().updateTable(database);
					LeaveMsgTable.getInstance().updateTable(database);
					LeaveMsgAttachTable.getInstance().updateTable(database);
					OrgLeaveMsgTable.getInstance().updateTable(database);
					LeaveMsgPushTable.getInstance().createTable(database);
					AddContactTable.getInstance().updateTable(database);
                    RecommendOrgTable.getInstance().updateTable(database);
					HotAskTable.getInstance().updateTable(database);
					RewardTopicTable.getInstance().updateTable(database);
					RewardArticleTable.getInstance().updateTable(database);
					InterfaceTimestampTable.getInstance().updateTable(database);
					DepartmentTable.getInstance().updateTable(database);
					StuffTable.getInstance().updateTable(database);
					ShareFileTable.getInstance().updateTable(database);
                    TBHomeworkTable.getInstance().updateTable(database);
					TBHomeworkPushTable.getInstance().updateTable(database);
					TBHomeworkDetailTable.getInstance().updateTable(database);
					TBActiveTable.getInstance().updateTable(database);
					TBActivePushTable.getInstance().updateTable(database);
					TBActiveDetailTable.getInstance().updateTable(database);
					CampusRemindTable.getInstance().updateTable(database);
					CampusPushTable.getInstance().updateTable(database);
					CampusTable.getInstance().updateTable(database);
					StUserTable.getInstance().updateTable(database);
					TBAchievementPushTable.getInstance().updateTable(database);
					TBExamListTable.getInstance().updateTable(database);
					//非客察觉
					if(!ProductConfig.isKCB()) {
						DemandPushTable.getInstance().updateTable(database);
						DemandHandlePushTable.getInstance().updateTable(database);
						DemandAttachTable.getInstance().updateTable(database);
						EnterpriseTable.getInstance().updateTable(database);
						PublishEditDraftsTable.getInstance().updateTable(database);
					}else{
						//客察觉单独的表
						DepartTable.getInstance().updateTable(database);
					}
					ShareTmpTable.getInstance().updateTable(database);
				}
			}else{
				// Fresh file: the tables are created in list order, including the same
				// product-dependent branch as the update path.
				CacheTable.getInstance().createTable(database);
				ConfigTable.getInstance().createTable(database);
				FriendInviteTable.getInstance().createTable(database);
				new MessageTable().createTable(database);
				GroupTable.getInstance().createTable(database);
				UserTable.getInstance().createTable(database);
				TmpUserTable.getInstance().createTable(database);
				ChatboxTable.getInstance().createTable(database);
				GroupMemberTable.getInstance().createTable(database);
				ClassTable.getInstance().createTable(database);
				HomeworkCommentTable.getInstance().createTable(database);
				HomeworkAttachTable.getInstance().createTable(database);
				NoticeAttachTable.getInstance().createTable(database);
				SchoolUserTable.getInstance().createTable(database);
				NoticeTable.getInstance().createTable(database);
				SchoolTable.getInstance().createTable(database);
				HomeWorkCommentAttachTable.getInstance().createTable(database);
				MyNoteTable.getInstance().createTable(database);
				MyNoteAttachTable.getInstance().updateTable(database);
				TB_ClassSubjectTable.getInstance().createTable(database);
				HomeWorkTimeTable.getInstance().createTable(database);
				SchoolUserClassTable.getInstance().createTable(database);
				HomeWorkTimeLogTable.getInstance().createTable(database);
				ActiveAttachTable.getInstance().createTable(database);
				PartakeAttachTable.getInstance().createTable(database);
				FootTable.getInstance().createTable(database);
				MilepostTable.getInstance().createTable(database);
				MileAttachTable.getInstance().createTable(database);
				FootAttachTable.getInstance().createTable(database);
				Partake_Table.getInstance().createTable(database);
				PartakeAttachTable.getInstance().createTable(database);
				SchoolUserTable2.getInstance().createTable(database);
				TBHomeworkTable2.getInstance().createTable(database);
				TBActiveTable2.getInstance().createTable(database);
				TBHomeworkPushTable2.getInstance().createTable(database);
				ShareTable.getInstance().createTable(database);
				ShareAttachTable.getInstance().createTable(database);
				SharePariseTable.getInstance().createTable(database);
				CircleCommentTable.getInstance().createTable(database);
				TransactionHistoryTable.getInstance().createTable(database);
				PresentsHistoryTable.getInstance().createTable(database);
				LocalFileTable.getInstance().createTable(database);
				OrganizeTable.getInstance().createTable(database);
				OrganizeNotifyTable.getInstance().createTable(database);
				OrganizeUserTable.getInstance().createTable(database);
				OrganizeContentTable.getInstance().createTable(database);
				OrganizeContentPariseStatusTable.getInstance().createTable(database);
				OrganizePopContentTable.getInstance().createTable(database);
				OrgContentAttachTable.getInstance().createTable(database);
				OrganizeTmpTable.getInstance().createTable(database);
				OrgAttachTable.getInstance().createTable(database);
				OrganizeContentSubTable.getInstance().createTable(database);
				KeyValueTable.getInstance().createTable(database);
				LeaveMessageTable.getInstance().createTable(database);
				LeaveMsgTable.getInstance().createTable(database);
				LeaveMsgAttachTable.getInstance().createTable(database);
				OrgLeaveMsgTable.getInstance().createTable(database);
				LeaveMsgPushTable.getInstance().createTable(database);
				AddContactTable.getInstance().createTable(database);
                RecommendOrgTable.getInstance().createTable(database);
				HotAskTable.getInstance().createTable(database);
				RewardTopicTable.getInstance().createTable(database);
				RewardArticleTable.getInstance().createTable(database);
				InterfaceTimestampTable.getInstance().createTable(database);
				DepartmentTable.getInstance().createTable(database);
				StuffTable.getInstance().createTable(database);
				ShareFileTable.getInstance().createTable(database);
				TBHomeworkTable.getInstance().createTable(database);
				TBHomeworkPushTable.getInstance().createTable(database);
				TBHomeworkDetailTable.getInstance().createTable(database);
				TBActiveTable.getInstance().createTable(database);
				TBActivePushTable.getInstance().createTable(database);
				TBActiveDetailTable.getInstance().createTable(database);
				CampusRemindTable.getInstance().createTable(database);
				CampusPushTable.getInstance().createTable(database);
				CampusTable.getInstance().createTable(database);
				StUserTable.getInstance().createTable(database);
				TBAchievementPushTable.getInstance().createTable(database);
				TBExamListTable.getInstance().createTable(database);
				//非客察觉
				if(!ProductConfig.isKCB()) {
					DemandPushTable.getInstance().createTable(database);
					DemandHandlePushTable.getInstance().createTable(database);
					DemandAttachTable.getInstance().createTable(database);
					EnterpriseTable.getInstance().createTable(database);
					PublishEditDraftsTable.getInstance().createTable(database);
				}else{
					//客察觉单独的表
					DepartTable.getInstance().createTable(database);
				}
				ShareTmpTable.getInstance().createTable(database);
			}
			
			// Stamping the version inside the transaction means a later open of this file finds
			// CURRENT_VERSION and skips all table work.
			this.database.setVersion(CURRENT_VERSION);
		} finally {
			// Because these run in finally, the transaction is marked successful and committed
			// even while an exception from a table call propagates. In that case inited stays
			// false, so the next call runs initDatabase again.
			this.database.setTransactionSuccessful();
			this.database.endTransaction();
		}
		// Set only after the transaction has ended, so a failed run leaves the manager
		// uninitialised.
		inited = true;
		return database;
	}
	
	/**
	 * Receives DbUtils upgrade callbacks and only logs the old and new versions.
	 */
	private void onDbUpdate(DbUtils dbUtils,int oldVersion,int newVersion){
		LogUtil.d("onUpgrade old"+oldVersion+" new "+newVersion);
	}
	
	/**
	 * Does nothing while recordDatabase is open. Only LoginRecordTable lives in this database.
	 */
	public synchronized void initRecordDatabase(){
		if(recordDatabase==null){
			if(LogUtil.DEBUG){
				// In debug builds, file existence alone chooses between create and update, and the
				// version is neither checked nor stamped.
				if(!FileUtil.exist(ApplicationConstants.DatabaseName.DBUSER_LOGIN_RECORD)){
					recordDatabase = SQLiteDatabase.openOrCreateDatabase(FileUtil.newFileByName(ApplicationConstants.DatabaseName.DBUSER_LOGIN_RECORD), null);
					LoginRecordTable.getInstance().createTable(recordDatabase);
				}else{
					recordDatabase = SQLiteDatabase.openOrCreateDatabase(FileUtil.getFileByName(ApplicationConstants.DatabaseName.DBUSER_LOGIN_RECORD), null);
					LoginRecordTable.getInstance().updateTable(recordDatabase);
				}
			}
			else{
				recordDatabase =ServiceManager.getInstance().getContext().getApplicationContext().openOrCreateDatabase(ApplicationConstants.DatabaseName.DBUSER_LOGIN_RECORD, Context.MODE_PRIVATE, null);
				// In release builds the stored version decides. Example: 0 creates the table, 68
				// updates it, and both are then stamped CURRENT_VERSION.
				if(recordDatabase.getVersion()==0){
					LoginRecordTable.getInstance().createTable(recordDatabase);
				}else if(recordDatabase.getVersion()<CURRENT_VERSION){
					LoginRecordTable.getInstance().updateTable(recordDatabase);
				}
				recordDatabase.setVersion(CURRENT_VERSION);
			}
		}
	}

	/**
	 * Synchronized like initRecordDatabase. Nulling the field lets a later initRecordDatabase
	 * reopen the file.
	 */
	public synchronized void closeRecordDatabase(){
		if (recordDatabase != null) {
			recordDatabase.close();
			recordDatabase=null;
		}
	}
	/**
	 * Not synchronized itself, but the init methods it calls are. If the latest login record has
	 * id -1, the event is logged, database stays null and null is returned; the next call tries
	 * again.
	 */
	public SQLiteDatabase getDatabase(){
		if(!inited){
			initRecordDatabase();
			LoginRecord record=LoginRecordTable.getInstance().queryLatestUserId();
			if(-1!=record.getId()){
				initDatabase(String.valueOf(record.getId()));
			}else{
				LogUtil.logcatTOSDCard("getDatabase  uid is -1");
			}
		}
		return database;
	}

	/**
	 * Same lookup as getDatabase. Because it checks db rather than inited, a manager whose
	 * initDatabase returned early on inited would not re-enter here anyway.
	 */
	public DbUtils getDbUtil(){
		if(db==null){
			initRecordDatabase();
			LoginRecord record=LoginRecordTable.getInstance().queryLatestUserId();
			if(-1!=record.getId()){
				initDatabase(String.valueOf(record.getId()));
			}
			else{
				LogUtil.logcatTOSDCard("getUtilDb  uid is -1");
			}
		}
		return db;
	}


 	/**
 	 * Package-private, so only classes in this package reach the record handle; it opens the
 	 * database on first use.
 	 */
 	SQLiteDatabase getRecordDatabase(){
		if(recordDatabase == null){
			initRecordDatabase();
		}
		return recordDatabase;
	}
 
	
	/**
	 * Closes only the per-user handles; the record database is left open.
	 */
	public synchronized void releaseDatabase(){
		releaseDatabaseImpl();
	}
	
	/**
	 * Same effect as closeRecordDatabase but without synchronization, and it nulls the field even
	 * when it was already null.
	 */
	public void releaseRecordDatabase(){
		if(recordDatabase!=null){
			recordDatabase.close();
		}
		recordDatabase = null;
	}
	
	/**
	 * Resetting inited together with nulling both handles lets getDatabase and getDbUtil reopen,
	 * for example for a different user after the login record changes.
	 */
	private void releaseDatabaseImpl(){
		if( database != null){
			database.close();
		}
		database = null;
		inited = false;
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * 查询字段是否存在
	 *
	 * @param db
	 * @param tabName
	 *            表名
	 * @param fieldName
	 *            字段名
	 * @return
	 */
	public static boolean fieldExist(SQLiteDatabase db, String tabName, String fieldName){
		// The query builds a cursor whose column set is known without reading any rows, so an
		// empty table still answers correctly.
		boolean ret = false;
		// tabName is concatenated into the SQL rather than bound. A table that does not exist
		// makes rawQuery throw instead of returning false.
		String sqlGetField = "select * from " + tabName;
		Cursor c = db.rawQuery(sqlGetField, null);
		if (c != null) {
			// getColumnIndex returns -1 when the cursor has no column of that name.
			if (-1 != c.getColumnIndex(fieldName)) {
				ret = true;
			}else{
				ret = false;
			}
				// The cursor is closed on both outcomes before the result is returned.
				c.close();
			}
		return ret;
	}

	/**
	 * Returns true only when sqlite_master has an entry of type 'table' with that exact name, so
	 * views and indexes of the same name do not count.
	 */
	public static boolean tableExist(SQLiteDatabase db, String tabName) {
		boolean result = false;
		// A null name returns false without running a query.
		if (tabName == null) {
			return false;
		}
		String sqlGetField = "select count(*) from sqlite_master   where type ='table' and name =? ";
		// The name is bound as a parameter, so it is never spliced into the SQL text.
		Cursor c = db.rawQuery(sqlGetField, new String[]{tabName});
		if (c != null) {
			// count(*) yields exactly one row. The moveToFirst check keeps result false if no row
			// comes back.
			if (c.moveToFirst()) {
				int count = c.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			c.close();
		}
		return result;
	}



}
