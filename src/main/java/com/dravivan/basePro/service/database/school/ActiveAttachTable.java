/*
 * Stores file attachments for each activity id in one SQLite table, through a lazily created
 * singleton whose synchronized methods serialize calls made on that instance. insertAttachs
 * replaces an activity's whole set: it deletes the old rows through delAttach, then inserts one
 * row per FileParam. queryAttachs reads the rows back into a list the caller supplies. Rows are
 * matched only on ACTIVE_ID, and reading depends on the column order fixed in createTable.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class ActiveAttachTable implements TableProtocol {

    private static ActiveAttachTable instance;

    static final String TABLE_NAME = "TB_Active_Attach_Table";

    /**
     * Each *_INDEX value is the column's position in the CREATE TABLE statement. queryAttachs
     * reads "select *" by these positions, so adding or reordering a column there means changing
     * them too. ACTIVE_ATTACH_NOTICE_ID_INDEX is the position of ACTIVE_ID.
     */
    static final String ACTIVE_ATTACH_ID                    = "ACTIVE_ATTACH_ID";
    static final int    ACTIVE_ATTACH_ID_INDEX              = 0;
    static final String ACTIVE_ID                           = "ACTIVE_ID";
    static final int    ACTIVE_ATTACH_NOTICE_ID_INDEX       = 1;
    static final String ACTIVE_ATTACH_FILE_ID               = "ACTIVE_ATTACH_FILE_ID";
    static final int    ACTIVE_ATTACH_FILE_ID_INDEX         = 2;
    static final String ACTIVE_ATTACH_FILE_TYPE             = "ACTIVE_ATTACH_FILE_TYPE";
    static final int    ACTIVE_ATTACH_FILE_TYPE_INDEX       = 3;
    static final String ACTIVE_ATTACH_FILE_DURATION         = "ACTIVE_ATTACH_FILE_DURATION";
    static final int    ACTIVE_ATTACH_FILE_DURATION_INDEX   = 4;
    static final String ACTIVE_ATTACH_FILE_NAME             = "ACTIVE_ATTACH_FILE_NAME";
    static final int    ACTIVE_ATTACH_FILE_NAME_INDEX       = 5;

    private ActiveAttachTable() {
    }

    /**
     * Lazily creates the one instance; the static synchronization lets concurrent first calls
     * create only a single object.
     */
    public synchronized static ActiveAttachTable getInstance() {
        if(instance == null) {
            instance = new ActiveAttachTable();
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {

        // ACTIVE_ATTACH_ID autoincrements, so inserts leave it out and every row gets a fresh id.
        // IF NOT EXISTS lets this run again on an existing table without error.
        String createSql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s " +
                        "(%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s INTEGER, " +
                        "%s TEXT)",
                TABLE_NAME, ACTIVE_ATTACH_ID, ACTIVE_ID, ACTIVE_ATTACH_FILE_ID, ACTIVE_ATTACH_FILE_TYPE, ACTIVE_ATTACH_FILE_DURATION,
                ACTIVE_ATTACH_FILE_NAME);

        LogUtil.printInfo(getClass().getName(), createSql);

        database.execSQL(createSql);


    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        // An upgrade only creates the table when it is absent; an existing table keeps its columns
        // as they are.
        createTable(database);
    }

    public synchronized void insertAttachs(String activeId, List<FileParam> list) {

        // A null list returns before the delete and leaves existing attachments in place; an
        // empty list clears them.
        if(null == list) {
            return ;
        }

        // Deleting first makes the call a replacement, so calling twice with the same list leaves
        // one copy, not two. No transaction spans the delete and the inserts: if one insert
        // throws, the rows inserted before it stay and the rest are not written.
        delAttach(activeId);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        String insertSql = String.format(Locale.getDefault(),
                "insert into %s(%s, %s, %s, %s, %s) values (?, ?, ?, ?, ?)",
                 TABLE_NAME, ACTIVE_ID, ACTIVE_ATTACH_FILE_ID, ACTIVE_ATTACH_FILE_TYPE, ACTIVE_ATTACH_FILE_DURATION, ACTIVE_ATTACH_FILE_NAME);

        for(int i=0;i<list.size();i++) {

            FileParam param = list.get(i);
            // Type and duration are bound as strings; the INTEGER affinity of their columns stores
            // them back as integers, so "3" is kept as 3.
            database.execSQL(insertSql, new String[] {
                    activeId,
                    param.getFileId(),
                    String.valueOf(param.getFileType()),
                    String.valueOf(param.getDuration()),
                    param.getFileName()
            });
        }
    }

    /**
     * Appends to the given list without clearing it, so anything already in it stays ahead of the
     * loaded rows, and an activity with no rows leaves the list unchanged. An exception while
     * reading is printed, and the list keeps the rows added before it.
     */
    public synchronized void queryAttachs(String activeId, List<FileParam> list) {

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        String querySql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?",
                TABLE_NAME, ACTIVE_ID);

        LogUtil.printInfo(getClass().getName(), querySql);

        // String.valueOf turns a null id into the text "null", so a null id matches only rows that
        // store that text, not rows whose ACTIVE_ID is NULL.
        Cursor cursor = database.rawQuery(querySql, new String[] {String.valueOf(activeId)});

        try {

            if(cursor != null) {

                if(cursor.moveToFirst()) {
                    do {

                        FileParam param = new FileParam();
                        param.setFileId(cursor.getString(ACTIVE_ATTACH_FILE_ID_INDEX));
                        param.setFileType(cursor.getInt(ACTIVE_ATTACH_FILE_TYPE_INDEX));
                        param.setDuration(cursor.getInt(ACTIVE_ATTACH_FILE_DURATION_INDEX));
                        param.setFileName(cursor.getString(ACTIVE_ATTACH_FILE_NAME_INDEX));

                        list.add(param);

                    } while (cursor.moveToNext());
                }
            }

        }catch(Exception e) {
            e.printStackTrace();
        }finally {

            if(cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized void delAttach(String activeId) {

        String delSql = String.format(Locale.getDefault(),
                "delete from %s where %s = ?", TABLE_NAME, ACTIVE_ID);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        LogUtil.printInfo(getClass().getName(), delSql);

        // A null id is handled the same way as in the query: it deletes only rows storing the text
        // "null".
        database.execSQL(delSql, new Object[] {String.valueOf(activeId)});
    }


}
