/*
 * Keeps in a SQLite table pairs of share id and user id that link a user to a share, and reads
 * them back as Parise objects. One lazily created instance owns the table, and each method fetches
 * the database from DatabaseManager and runs its statements under the instance lock. Rows are
 * added either plainly or with a delete first that leaves one row per pair. They are removed per
 * share or per pair.
 */
package com.dravivan.basePro.service.database.circle;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.circle.Parise;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class SharePariseTable implements TableProtocol{

    private static final String SHARE_PARISE_ID = "PARISE_ID";
    private static final String SHARE_SHARE_ID = "SHARE_ID";
    private static final String SHARE_USER_ID = "USER_ID";

    /**
     * Positions in a select * row, fixed by the column order in createTable: auto id 0, share id
     * 1, user id 2.
     */
    private static final int SHARE_ATTACH_ID_INDEX = 0;
    private static final int SHARE_SHARE_ID_INDEX = 1;
    private static final int SHARE_USER_ID_INDEX = 2;


    static final String TABLE_NAME_ATTACH = "TB_SHARE_PARISE_TABLE";

    private static SharePariseTable instance;

    private SharePariseTable() {
    }

    public static synchronized SharePariseTable getInstance() {
        if (instance == null) {
            instance = new SharePariseTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String createSql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL,%s INTEGER)",
                TABLE_NAME_ATTACH, SHARE_PARISE_ID, SHARE_SHARE_ID,SHARE_USER_ID);
        LogUtil.printInfo(getClass().getName(), createSql);
        db.execSQL(createSql);
    }

    /**
     * The layout has no later columns, so an upgrade only makes sure the table exists.
     */
    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * Plain insert: calling it twice with the same share and user stores two rows, and
     * queryParises then returns both.
     */
    public synchronized void insertParise(Parise parise) {
        String insertSql = String.format(Locale.getDefault(), "insert into %s (%s,%s) values (?, ?)",
                TABLE_NAME_ATTACH, SHARE_SHARE_ID, SHARE_USER_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), insertSql);
        database.execSQL(insertSql, new Object[]{parise.getShareId(), parise.getUserId()});
    }

    /**
     * Deletes any row for this share and user before inserting, so after this call the pair has
     * one row.
     */
    public synchronized void insertParise(String shareId,int userId){
        // Only the column names go through format, and they are plain strings, so the missing
        // Locale changes nothing.
        String delSql = String.format("delete from " + TABLE_NAME_ATTACH +" where %s=? and %s=?",
                SHARE_SHARE_ID,SHARE_USER_ID);
        String insertSql = String.format(Locale.getDefault(), "insert into %s (%s,%s) values (?, ?)",
                TABLE_NAME_ATTACH, SHARE_SHARE_ID, SHARE_USER_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), insertSql);
        database.execSQL(delSql,new Object[]{shareId,userId});
        database.execSQL(insertSql, new Object[]{shareId, userId});
    }

    /**
     * Removes every row of the share, whatever the user.
     */
    public synchronized void deleteParise(String shareId){
        String delSql = String.format(Locale.getDefault(),"delete from %s where %s=?",TABLE_NAME_ATTACH,SHARE_SHARE_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(),delSql);
        database.execSQL(delSql,new Object[]{shareId});
    }

    /**
     * Removes only the rows linking this user to this share; other users of the share stay.
     */
    public synchronized void deleteParise(String shareId,int userId){
        String delSql = String.format(Locale.getDefault(),"delete from %s where %s=? and %s=?",TABLE_NAME_ATTACH,SHARE_SHARE_ID,SHARE_USER_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(),delSql);
        database.execSQL(delSql,new Object[]{shareId,userId});
    }

    /**
     * Appends one Parise per row of the share with its share id and user id; the auto id is not
     * read. Errors while reading are printed and the rows added so far stay in the list.
     */
    public synchronized void queryParises(String shareId, List<Parise> parises) {
        String sql = String.format(Locale.getDefault(),"select * from %s where %s=?",TABLE_NAME_ATTACH,SHARE_SHARE_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        Cursor cursor = database.rawQuery(sql, new String[]{shareId});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Parise share = new Parise();
                        share.setShareId(cursor.getString(SHARE_SHARE_ID_INDEX));
                        share.setUserId(cursor.getInt(SHARE_USER_ID_INDEX));
                        parises.add(share);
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
}
