/*
 * Keeps milestone records in a SQLite table and returns them as MilepostEntity objects together
 * with their attachments. Writing an entry first deletes any row with the same ACTIVE_ID, then
 * inserts the new row and hands its attachments to MileAttachTable inside a transaction. The list
 * form wraps these per-entry transactions in one outer transaction. Reading walks the result rows,
 * fills an entity through loadActiveData, and asks MileAttachTable for that entity's attachments
 * before adding it to the caller's list.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.school.MilepostEntity;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * 里程碑表
 */
public class MilepostTable implements TableProtocol {

    private static MilepostTable instance;

    static final String TABLE_NAME = "TB_Milepost_table";

    private static final String ACTIVE_ID="ACTIVE_ID";

    /**
     * Cursor positions match the column order of createTable, which select * follows: id 0, name
     * 1, content 2, file id 3, dispose time 4, user id 5, pub id 6.
     */
    private static final int ACTIVE_ID_INDEX=0;

    private static final String ACTIVE_NAME="ACTIVE_NAME";

    private static final int ACTIVE_NAME_INDEX=1;

    private static final String ACTIVE_WORD_CONTENT="ACTIVE_WORD_CONTENT";

    private static final int ACTIVE_WORD_CONTENT_INDEX=2;

    private static final String ACTIVE_FILEID = "ACTIVE_FILEID";

    private static final int ACTIVE_FILEID_INDEX = 3;

    private static final String PARTAKE_DISPOSE_TIME = "PARTAKE_DISPOSE_TIME";

    private static final int PARTAKE_DISPOSE_TIME_INDEX = 4;

    private static final String PARTAKE_USER_ID = "PARTAKE_USER_ID";

    private static final int PARTAKE_USER_ID_INDEX = 5;

    private static final String PUB_ID = "PUB_ID";

    private static final int PUB_ID_INDEX = 6;

    private MilepostTable() {

    }

    public synchronized static MilepostTable getInstance() {
        if (instance == null) {
            instance = new MilepostTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The table has no primary key and no uniqueness rule on ACTIVE_ID. Each id keeps a single
        // row only because insertAtive deletes by id before it inserts.
        final String CREATE_TABLE = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s int,%s int)",
                TABLE_NAME, ACTIVE_ID,ACTIVE_NAME,ACTIVE_WORD_CONTENT,ACTIVE_FILEID,PARTAKE_DISPOSE_TIME,PARTAKE_USER_ID,PUB_ID);
        LogUtil.printInfo(getClass().getName(), CREATE_TABLE);
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }


    public void insertAtive(MilepostEntity milepost) {
        // Clears any earlier row with this id so the id keeps at most one row. The delete is
        // issued before beginTransaction.
        delMilePost(milepost.getId());
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        try {
            mDatabase.beginTransaction();
            // Locale.US keeps the %d digits ASCII. User id and pub id are written straight into
            // the statement text; for example, user id 12 and pub id 3 give "values (?,12,3,?,?,
            // ?,?)". The other five values are bound to the placeholders in the column order
            // listed.
            String sql = String.format(Locale.US,
                    "insert into %s ( %s, %s,%s, %s, %s,%s,%s) values (?,%d,%d,?,?, ?,?)", TABLE_NAME,ACTIVE_ID,PARTAKE_USER_ID,PUB_ID, PARTAKE_DISPOSE_TIME,ACTIVE_NAME,ACTIVE_WORD_CONTENT,ACTIVE_FILEID,
                    milepost.getUserId(),milepost.getPubId());
            mDatabase.execSQL(sql, new Object[]{String.valueOf(milepost.getId()), String.valueOf(milepost.getDisposeTime()),
                    milepost.getName(),milepost.getContent(), String.valueOf(milepost.getFileId())});
            // A null attachment list skips MileAttachTable entirely. An empty list reaches
            // insertAttachs, which returns without touching stored rows.
            if (milepost.getAttachs()!=null)
                MileAttachTable.getInstance().insertAttachs(milepost.getId(),milepost.getAttachs());
            // Marked only after every write has returned. An exception skips this line, and
            // endTransaction in finally then rolls back.
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }

    }

    public void insertAtive(List<MilepostEntity> activeList) {
        // activeList must be non-null; an empty list does nothing.
        if (!activeList.isEmpty()) {
            MilepostEntity neworks;
            SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
            try {
                // Each insertAtive call opens a nested transaction inside this one. Android
                // commits the batch only if the outer transaction and every nested one are marked
                // successful, so one failing entry rolls back the whole list.
                mDatabase.beginTransaction();
                for (int i = 0; i < activeList.size(); i++) {
                    neworks = activeList.get(i);
                    insertAtive(neworks);
                }
                mDatabase.setTransactionSuccessful();
            } finally {
                mDatabase.endTransaction();
            }
        }
    }


    /**
     * Deletes every milestone row. Attachment rows in MileAttachTable are left in place.
     */
    public void delActives() {
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s ", TABLE_NAME);
        mDatabase.execSQL(sql);
    }

    public void delMilePost(String milePostId) {
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", TABLE_NAME, ACTIVE_ID);
        mDatabase.execSQL(sql, new Object[]{String.valueOf(milePostId)});
    }

    public void queryMileList(List<MilepostEntity> mileList,int userId) {
        SQLiteDatabase mDatabase = DatabaseManager.getInstance().getDatabase();
        String sql;
        // A userId of 0 lists all milestones; any other value keeps only rows whose
        // PARTAKE_USER_ID equals it. Both queries sort by PARTAKE_DISPOSE_TIME in descending
        // order.
        if (userId==0) {
            sql = String.format(Locale.getDefault(), "select * from %s order by %s desc", TABLE_NAME,PARTAKE_DISPOSE_TIME);
        }else {
            sql = String.format(Locale.getDefault(), "select * from %s where %s = '%s' order by %s desc", TABLE_NAME,PARTAKE_USER_ID,userId,PARTAKE_DISPOSE_TIME);
        }
        Cursor cursor = mDatabase.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    MilepostEntity hw = new MilepostEntity();
                    loadActiveData(hw, cursor);
                    // getAttachs must return a non-null list, because queryAttachs appends to it.
                    // This step runs one extra query per milestone row.
                    MileAttachTable.getInstance().queryAttachs(hw.getId(),hw.getAttachs());
                    mileList.add(hw);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Copies one cursor row into the entity using the fixed index constants; the cursor must
     * already be positioned on a row.
     */
    private void loadActiveData(MilepostEntity milepost, Cursor cursor) {
        milepost.setId(cursor.getString(ACTIVE_ID_INDEX));
        milepost.setContent(cursor.getString(ACTIVE_WORD_CONTENT_INDEX));
        milepost.setDisposeTime(cursor.getLong(PARTAKE_DISPOSE_TIME_INDEX));
        milepost.setFileId(cursor.getString(ACTIVE_FILEID_INDEX));
        milepost.setName(cursor.getString(ACTIVE_NAME_INDEX));
        milepost.setUserId(cursor.getInt(PARTAKE_USER_ID_INDEX));
        milepost.setPubId(cursor.getInt(PUB_ID_INDEX));
    }

}
