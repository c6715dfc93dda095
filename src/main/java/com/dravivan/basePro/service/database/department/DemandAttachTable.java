/*
 * Stores each demand's file attachments in a SQLite table, one row per file with an
 * auto-incremented id, linked by demand id. insertAttachs replaces a demand's whole set by
 * deleting its rows and then inserting the given list. queryAttachs and queryTypeAttachs append
 * stored rows to a list the caller supplies; the latter filters by file type and stops at a
 * maximum. Reads use fixed column positions that follow the CREATE TABLE order, and every method
 * uses the database from DatabaseManager.
 */
package com.dravivan.basePro.service.database.department;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class DemandAttachTable implements TableProtocol {
    static final String TABLE_NAME_ATTACH = "TB_DEMAND_ATTACH_TABLE";

    private static final String DEMAND_ATTACH_ID = "ATTACH_ID";//附件ID
    /**
     * Each *_INDEX is that column's position in the CREATE TABLE list and is read from select-*
     * cursors, so reordering the columns breaks the readers.
     */
    private static final int DEMAND_ATTACH_ID_INDEX = 0;

    public static final String DEMAND_ID = "DEMAND_ID";//需求ID
    private static final int DEMAND_ID_INDEX = 1;

    private static final String DEMAND_ATTACH_FILE_ID = "ATTACH_FILE_ID";//文件ID
    private static final int DEMAND_ATTACH_FILE_ID_INDEX = 2;

    public static final String DEMAND_ATTACH_FILE_TYPE = "ATTACH_FILE_TYPE";//文件类型
    private static final int DEMAND_ATTACH_FILE_TYPE_INDEX = 3;

    private static final String DEMAND_ATTACH_FILE_DURATION = "ATTACH_FILE_DURATION";//语音文件时长
    private static final int DEMAND_ATTACH_FILE_DURATION_INDEX = 4;

    private static DemandAttachTable instance;

    private DemandAttachTable() {

    }

    public static synchronized DemandAttachTable getInstance() {
        if (instance == null)
            instance = new DemandAttachTable();
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase dataBase) {
        // The file id column is NOT NULL, so a FileParam without a file id makes the insert throw.
        // Duration is a TEXT column, yet it is written from a number and read back with getInt.
        String sqlSb = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER, %s TEXT)",
                TABLE_NAME_ATTACH,
                DEMAND_ATTACH_ID,
                DEMAND_ID,
                DEMAND_ATTACH_FILE_ID,
                DEMAND_ATTACH_FILE_TYPE,
                DEMAND_ATTACH_FILE_DURATION
        );
        LogUtil.printInfo(this.getClass().getName(), sqlSb);
        dataBase.execSQL(sqlSb);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {

        // Only creates the table if it is missing; an existing table keeps its columns.
        createTable(database);
    }

    public synchronized void insertAttachs(String demandId, List<FileParam> attaths) {
        // Clears the demand's old rows first, so the list fully replaces them; an empty list just
        // removes them. The delete and each insert are separate statements with no catch, so a
        // throw partway (a null list, or a null file id) leaves only the rows inserted before it.
        delAttachByDemandId(demandId);
        String sqlSb = String.format(Locale.getDefault(),"insert into %s (%s,%s,%s,%s) values (?, ?, ?, ?)",
                TABLE_NAME_ATTACH,
                DEMAND_ID,
                DEMAND_ATTACH_FILE_ID,
                DEMAND_ATTACH_FILE_TYPE,
                DEMAND_ATTACH_FILE_DURATION
        );
        SQLiteDatabase writableDatabase = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(this.getClass().getName(), sqlSb);

        final int len = attaths.size();
        for (int i = 0; i < len; i++) {
            FileParam param = attaths.get(i);

            // Type and duration are bound as text; the INTEGER affinity of the type column stores
            // the type as a number.
            writableDatabase.execSQL(sqlSb,new String[]{
                    demandId,
                    param.getFileId(),
                    String.valueOf(param.getFileType()),
                    String.valueOf(param.getDuration())
            });
        }
    }

    /**
     * Appends to the caller's list without clearing it. Only file id, type and duration are
     * restored; the row id and demand id are not. Errors are printed, and rows read before the
     * error stay in the list.
     */
    public synchronized void queryAttachs(String demandId, List<FileParam> attaths) {

        SQLiteDatabase readableDatabase = DatabaseManager.getInstance().getDatabase();
        String sqlSb = String.format(Locale.getDefault(),"select * from %s where %s = ?",
                TABLE_NAME_ATTACH,
                DEMAND_ID
        );
        LogUtil.printInfo(this.getClass().getName(), sqlSb);

        Cursor cursor = readableDatabase.rawQuery(sqlSb, new String[]{String.valueOf(demandId)});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        FileParam param = new FileParam();
                        param.setFileId(cursor.getString(DEMAND_ATTACH_FILE_ID_INDEX));
                        param.setFileType(cursor.getInt(DEMAND_ATTACH_FILE_TYPE_INDEX));
                        param.setDuration(cursor.getInt(DEMAND_ATTACH_FILE_DURATION_INDEX));
                        attaths.add(param);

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
     * @param demandId
     * @param attaths
     * @param max
     * @return 如果达到最大值返回true，其他的返回false
     */
    public synchronized boolean queryTypeAttachs(String demandId, List<FileParam> attaths, int max, int tyype) {

        SQLiteDatabase readableDatabase = DatabaseManager.getInstance().getDatabase();
        // The type is formatted into the SQL with Locale.ROOT so its digits are ASCII; the demand
        // id is bound.
        String sqlSb = String.format(Locale.ROOT,"select * from %s where %s = ? and %s=%d",
                TABLE_NAME_ATTACH,
                DEMAND_ID,
                DEMAND_ATTACH_FILE_TYPE,
                tyype
        );
        LogUtil.printInfo(this.getClass().getName(), sqlSb);

        Cursor cursor = readableDatabase.rawQuery(sqlSb, new String[]{String.valueOf(demandId)});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        FileParam param = new FileParam();
                        param.setFileId(cursor.getString(DEMAND_ATTACH_FILE_ID_INDEX));
                        param.setFileType(cursor.getInt(DEMAND_ATTACH_FILE_TYPE_INDEX));
                        param.setDuration(cursor.getInt(DEMAND_ATTACH_FILE_DURATION_INDEX));
                        attaths.add(param);
                        // The cap counts entries already in the caller's list. With 2 entries and
                        // max 3, the first matching row brings it to 3 and returns true, and the
                        // finally block still closes the cursor. If no row matches, the result is
                        // false even when the list was already full.
                        if (attaths.size() >= max) {
                            return true;
                        }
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

        // Reached when the rows run out before the cap is hit, or when reading throws.
        return false;
    }

    /**
     * Called by insertAttachs before it writes; it can also be called alone to drop one demand's
     * files.
     */
    public synchronized void delAttachByDemandId(String demandId) {
        String entrySql = String.format(Locale.getDefault(),"delete from %s where %s = ?",
                TABLE_NAME_ATTACH,
                DEMAND_ID
        );
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(this.getClass().getName(), entrySql);
        sqLiteDatabase.execSQL(entrySql, new Object[]{demandId});
    }

    /**
     * Empties the table for every demand at once.
     */
    public synchronized void delAllAttachs() {
        String entrySql = String.format(Locale.getDefault(),"delete from %s",
                TABLE_NAME_ATTACH
        );
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(this.getClass().getName(), entrySql);
        sqLiteDatabase.execSQL(entrySql);
    }

}
