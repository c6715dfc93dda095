/*
 * Stores which users belong to which organization in one SQLite table, with one row per
 * organization-and-user pair holding that member's name, title and subject fields. The
 * TableProtocol caller passes its own database to createTable and updateTable, while the other
 * methods take the shared database from DatabaseManager. Inserts check isUserInOrgainze before
 * writing, so each pair is stored once. Updates and deletes match rows by organization id, and
 * some also match by user id. Reads rebuild OrganizeMemberEntry objects by reading cursor columns
 * by position.
 */
package com.dravivan.basePro.service.database.org;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeMemberEntry;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class OrganizeUserTable implements TableProtocol {

    private  final static String TAG = OrganizeUserTable.class.getSimpleName();
    /**
     * Lazily created single instance; getInstance is synchronized so concurrent first calls build
     * only one.
     */
    private static OrganizeUserTable instance;
    static final String TABLE_NAME = "TB_OrganizeUserTable";

    private static final String _ID = "_ID";
    private static final String ORGAINZE_ID = "ORGAINZE_ID";
    private static final String USER_ID = "USER_ID";
    private static final String NAME = "NAME";
    private static final String TITLE = "TITLE";
    private static final String SUBJECT_HEAD = "SUBJECT_HEAD";
    private static final String SUBJECT_FLAG = "SUBJECT_FLAG";
    private static final String SUBJECT_CONTENT = "SUBJECT_CONTENT";
    private static final String SUBJECT_DEC = "SUBJECT_DEC";

    /**
     * Positions of columns in a "select *" row, following the column order in createTable with _ID
     * at 0; reordering or inserting columns there requires shifting these numbers.
     */
    private static final int ORGAINZE_ID_INDEX = 1;
    private static final int USER_ID_INDEX = 2;
    private static final int NAME_INDEX = 3;
    private static final int TITLE_INDEX = 4;
    private static final int SUBJECT_HEAD_INDEX = 5;
    private static final int SUBJECT_FLAG_INDEX = 6;
    private static final int SUBJECT_CONTENT_INDEX = 7;
    private static final int SUBJECT_DEC_INDEX = 8;

    private OrganizeUserTable() {

    }

    public synchronized static OrganizeUserTable getInstance() {
        if (instance == null) {
            instance = new OrganizeUserTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {

        // ORGAINZE_ID is TEXT while USER_ID and SUBJECT_FLAG are int, which is why the
        // organization id is bound as a string and the user id as a number in the statements
        // below.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s int,%s TEXT,%s TEXT,%s TEXT,%s int,%s TEXT,%s TEXT)", TABLE_NAME, _ID, ORGAINZE_ID,USER_ID,NAME,TITLE,SUBJECT_HEAD,SUBJECT_FLAG,SUBJECT_CONTENT,SUBJECT_DEC);

        LogUtil.printInfo(TAG,sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Creating first covers a fresh install, where the table gets every column and all the
        // checks below find their column already present. On an existing table the statement does
        // nothing, and the checks only append columns that an older schema lacks. SQLite adds each
        // ALTER TABLE column at the end of the table, in the order of these checks.
        createTable(db);
        String sql;
        if (!DatabaseManager.fieldExist(db, TABLE_NAME, NAME)) {
            sql = "alter table " + TABLE_NAME + " add " + NAME + " text";
            db.execSQL(sql);
        }

        if (!DatabaseManager.fieldExist(db, TABLE_NAME, TITLE)) {
            sql = "alter table " + TABLE_NAME + " add " + TITLE + " text";
            db.execSQL(sql);
        }

        if (!DatabaseManager.fieldExist(db, TABLE_NAME, SUBJECT_HEAD)) {
            sql = "alter table " + TABLE_NAME + " add " + SUBJECT_HEAD + " text";
            db.execSQL(sql);
        }

        if (!DatabaseManager.fieldExist(db, TABLE_NAME, SUBJECT_FLAG)) {
            sql = "alter table " + TABLE_NAME + " add " + SUBJECT_FLAG + " int";
            db.execSQL(sql);
        }
        if (!DatabaseManager.fieldExist(db, TABLE_NAME, SUBJECT_CONTENT)) {
            sql = "alter table " + TABLE_NAME + " add " + SUBJECT_CONTENT + " text";
            db.execSQL(sql);
        }
        if (!DatabaseManager.fieldExist(db, TABLE_NAME, SUBJECT_DEC)) {
            sql = "alter table " + TABLE_NAME + " add " + SUBJECT_DEC + " text";
            db.execSQL(sql);
        }
    }


    public synchronized void deleteOrgainzeUsers(String id){
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Removes every member row of one organization; the id is bound as a parameter rather than
        // written into the SQL text.
        String sql2 = String.format(Locale.getDefault(), "delete from %s where %s = ? ", TABLE_NAME, ORGAINZE_ID);
        LogUtil.printInfo(TAG, sql2);
        database.execSQL(sql2, new Object[]{id});
    }

    /**
     * Empties the whole table for all organizations at once.
     */
    public synchronized void deleteOrgainzes(){
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql2 = String.format(Locale.getDefault(), "delete from %s", TABLE_NAME);
        LogUtil.printInfo(TAG, sql2);
        database.execSQL(sql2);
    }

    /**
     * Adds bare membership rows carrying only the organization and user ids; the other columns
     * stay null. A null or empty list does nothing. All inserts run in one transaction, so if an
     * exception escapes, setTransactionSuccessful is never reached and endTransaction rolls the
     * batch back.
     */
    public void insertOrgainzeUserIds(String id, List<Integer> entry) {

        if(entry != null && !entry.isEmpty()) {
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

            try {
                database.beginTransaction();

                String sql2 = String.format(Locale.getDefault(), "insert into %s ( %s, %s) values (?,?)", TABLE_NAME, ORGAINZE_ID, USER_ID);
                // One array is reused for every row; execSQL binds its values at call time, so
                // overwriting both slots each pass is enough.
                Object[] obj = new Object[2];
                for(Integer i:entry){
                    obj[0] = id;
                    obj[1] = i;

                    // Skips pairs already stored, so calling this again with the same ids adds no
                    // duplicate rows.
                    if( !isUserInOrgainze(id,i)) {
                        database.execSQL(sql2, obj);
                    }
                }
                database.setTransactionSuccessful();
            }finally {
                database.endTransaction();
            }
        }

    }

    public void insertOrgainzeUsers(String id, List<OrganizeMemberEntry> entry) {

        if(entry != null && !entry.isEmpty()) {
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

            try {
                database.beginTransaction();

                String sql2 = String.format(Locale.getDefault(), "insert into %s ( %s, %s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)", TABLE_NAME, ORGAINZE_ID, USER_ID, NAME,
                        TITLE,SUBJECT_HEAD,SUBJECT_FLAG,SUBJECT_CONTENT,SUBJECT_DEC);

                for(OrganizeMemberEntry i:entry){
                    // The entry's url is saved into the SUBJECT_DEC column, and
                    // queryOrgainzeMembers reads that column back into setUrl.
                    Object[] obj = {id,i.getUserId(),i.getName(),i.getTitle(),i.getSubject_head(),i.getSubject_flag(),i.getSubject_content(),i.getUrl()};

                    if( !isUserInOrgainze(id,i.getUserId())) {
                        database.execSQL(sql2, obj);
                    }
                }
                database.setTransactionSuccessful();
            }finally {
                database.endTransaction();
            }
        }

    }

    /**
     * Overwrites stored details only for members that already exist; an entry with no matching
     * organization and user row updates nothing and is not inserted. Runs as one transaction, like
     * the inserts.
     */
    public void updateOrgainzeUserInfos(String id, List<OrganizeMemberEntry> entry) {

        if(entry != null && !entry.isEmpty()) {
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

            try {
                database.beginTransaction();

                String sql2 = String.format(Locale.getDefault(), "update %s set %s=?,%s=?,%s=?,%s=?,%s=?,%s=? where %s=? and %s=?", TABLE_NAME, NAME,
                        TITLE,SUBJECT_HEAD,SUBJECT_FLAG,SUBJECT_CONTENT,SUBJECT_DEC,ORGAINZE_ID,USER_ID);

                for(OrganizeMemberEntry i:entry){
                Object[] obj = {i.getName(),i.getTitle(),i.getSubject_head(),i.getSubject_flag(),i.getSubject_content(),i.getUrl(),
                                               id,String.valueOf(i.getUserId())};

                database.execSQL(sql2, obj);
            }
                database.setTransactionSuccessful();
            }finally {
                database.endTransaction();
            }
        }

    }


    /**
     * Changes only SUBJECT_CONTENT for one member, without a transaction; this is the value
     * queryOrgUserDetail reads back.
     */
    public void updateOrgainzeUserDetail(String id, Integer userId, String orgMemberDetail) {

            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

            String sql2 = String.format(Locale.getDefault(), "update %s set %s=? where %s=? and %s=?", TABLE_NAME,
                    SUBJECT_CONTENT,ORGAINZE_ID,USER_ID);

            Object[] obj = {orgMemberDetail,
                    id, userId};

            database.execSQL(sql2, obj);
    }

    public synchronized void deleteOrgainze(String id,int userId){
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // The user id is formatted into the SQL text with Locale.US so its digits stay ASCII; for
        // example, userId 42 gives "... USER_ID=42". The organization id is still bound as a
        // parameter.
        String sql2 = String.format(Locale.US, "delete from %s where %s = ? and %s=%d", TABLE_NAME, ORGAINZE_ID,USER_ID,userId);
        LogUtil.printInfo(TAG, sql2);
        database.execSQL(sql2, new Object[]{id});
    }

    /**
     * Takes the database from the caller instead of DatabaseManager, so it runs on whatever
     * database handle the caller already holds.
     */
    public synchronized void deleteOrgainze(SQLiteDatabase database, String id){

        String sql2 = String.format(Locale.getDefault(), "delete from %s where %s = ?", TABLE_NAME, ORGAINZE_ID);
        LogUtil.printInfo(TAG, sql2);
        database.execSQL(sql2, new Object[]{id});
    }

    /**
     * Appends to the caller's list without clearing it, and the organization id is not copied into
     * the entries. Errors while reading rows are printed, and any entries added before the error
     * stay in the list.
     */
    public synchronized void queryOrgainzeMembers(String orgid, List<OrganizeMemberEntry> list) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", TABLE_NAME, ORGAINZE_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(orgid)});

        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    OrganizeMemberEntry entry = new OrganizeMemberEntry();
                    entry.setUserId(cursor.getInt(USER_ID_INDEX));
                    entry.setName(cursor.getString(NAME_INDEX));
                    entry.setTitle(cursor.getString(TITLE_INDEX));
                    entry.setSubject_head(cursor.getString(SUBJECT_HEAD_INDEX));
                    entry.setSubject_flag(cursor.getInt(SUBJECT_FLAG_INDEX));
                    entry.setSubject_content(cursor.getString(SUBJECT_CONTENT_INDEX));
                    entry.setUrl(cursor.getString(SUBJECT_DEC_INDEX));
                    list.add(entry);
                } while (cursor.moveToNext());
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
     * Works like queryOrgainzeMembers but collects only user ids, also appending to the given
     * list.
     */
    public synchronized void queryOrgainzeIds(String orgid, List<Integer> list) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", TABLE_NAME, ORGAINZE_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(orgid)});

        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    list.add(cursor.getInt(USER_ID_INDEX));
                } while (cursor.moveToNext());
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
     * Returns SUBJECT_CONTENT from the first matching row, which can be null if that column was
     * never set. Returns an empty string when no row matches or reading fails. The cursor is
     * closed in finally even on the early return.
     */
    public String queryOrgUserDetail(String orgid, Integer userId) {
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s = %d", TABLE_NAME, ORGAINZE_ID,USER_ID,userId);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(orgid)});

        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getString(SUBJECT_CONTENT_INDEX);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return "";
    }

    /**
     * Counts rows for the pair instead of fetching them, so any count of 1 or more means present.
     * Returns false when the cursor is null or reading throws.
     */
    public synchronized boolean isUserInOrgainze(String id,int userId) {
        boolean ret = false;
        String sql = String.format(Locale.US, "select count(*) from %s where %s = ? and %s=%d", TABLE_NAME, ORGAINZE_ID,
                USER_ID,userId);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});

        try {
            if (cursor != null && cursor.moveToFirst()) {
                if(cursor.getInt(0) > 0){
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

}
