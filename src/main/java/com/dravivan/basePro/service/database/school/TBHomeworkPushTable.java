/*
 * Defines the table of pushed homework as a singleton that creates its schema and reports its
 * name. Each row ties a homework to one receiver, together with its class, publisher, timestamp,
 * subject and read flag. Because getTableName returns the name, TableLimitProcessor includes this
 * table in its limit checks.
 */
package com.dravivan.basePro.service.database.school;

import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.TableNameImpl;
import com.lanmenix.util.LogUtil;

import java.util.Locale;

/**
 * 已推送作业表
 * Homework pushed to this user, one row a homework and receiver, with its read status. Capped by
 * TableLimitProcessor like TBHomeworkTable.
 */
public class TBHomeworkPushTable extends TableNameImpl {

    /**
     * Table name used in the schema and returned by getTableName.
     */
    static final String TABLE_NAME = "tb_homeworkpush_table";

    private static TBHomeworkPushTable instance;

    private static final String HOMEWORK_ID = "HOMEWORK_ID";
    private static final String HOMEWORK_CLASS_ID = "HOMEWORK_CLASS_ID";
    private static final String HOMEWORK_PUBLISHER_ID = "HOMEWORK_PUBLISHER_ID";  // 发布者
    private static final String HOMEWORK_TIMESTAMP = "HOMEWORK_TIMESTAMP";  // 发布日期
    private static final String HOMEWORK_SUBJECT = "HOMEWORK_SUBJECT";  // 科目
    /**
     * Shares the column name with TBHomeworkTable so both tables use one receiver column name.
     */
    private static final String RECEIVER_ID = TBHomeworkTable.RECEIVER_ID;
    private static final String READ_STATUS = "READ_STATUS";  // 是否已读

    private TBHomeworkPushTable() {
    }

    public static synchronized TBHomeworkPushTable getInstance() {
        if (instance == null) {
            instance = new TBHomeworkPushTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The composite key (HOMEWORK_ID, RECEIVER_ID) allows one homework to be stored once for
        // each receiver, so a repeated pair conflicts with the existing row. READ_STATUS starts at
        // 0 for new rows, and the LONG column type gets NUMERIC affinity in SQLite, which still
        // keeps whole timestamps as integers.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s TEXT, %s INTEGER, %s LONG," +
                        "%s TEXT,%s INTEGER,%s INTEGER DEFAULT 0,PRIMARY KEY(%s, %s))", TABLE_NAME,
                HOMEWORK_ID, HOMEWORK_CLASS_ID, HOMEWORK_PUBLISHER_ID, HOMEWORK_TIMESTAMP,
                HOMEWORK_SUBJECT, RECEIVER_ID, READ_STATUS, HOMEWORK_ID, RECEIVER_ID);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // An upgrade only runs CREATE TABLE IF NOT EXISTS, so an existing table keeps its current
        // columns and a missing one is created.
        createTable(db);
    }

    @Override
    public String getTableName() {
        // A non-null name puts this table into the limit checks that TableNameImpl describes.
        return TABLE_NAME;
    }
}
