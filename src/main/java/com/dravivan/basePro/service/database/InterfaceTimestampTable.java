/*
 * Defines the schema of a table that holds interface names with a uid and a timestamp, exposed as
 * one lazily created instance. Only table creation is shown here. updateTable just calls
 * createTable, which uses IF NOT EXISTS and so leaves an existing table untouched. ID is an
 * autoincrementing integer key, and the other three columns are TEXT.
 */
package com.dravivan.basePro.service.database;

import android.database.sqlite.SQLiteDatabase;

import com.lanmenix.util.LogUtil;

import java.util.Locale;

/**
 * 存放接口，以及接口相关的timestamp时间戳
 */
public class InterfaceTimestampTable implements TableProtocol {

    private static final String TABLE_NAME_SHARE = "TB_interfaceTimestamp";

    private static final String ID = "ID";
    private static final int ID_INDEX = 0;

    private static final String INTERFACE_NAME = "INTERFACE_NAME";
    private static final int INTERFACE_NAME_INDEX = 1;

    private static final String INTERFACE_UID = "INTERFACE_UID";
    private static final int INTERFACE_UID_INDEX = 2;

    private static final String TIMESTAMP = "TIMESTAMP";
    private static final int TIMESTAMP_INDEX = 3;

    private static InterfaceTimestampTable instance;

    private InterfaceTimestampTable() {
    }

    public static synchronized InterfaceTimestampTable getInstance() {
        if (instance == null) {
            instance = new InterfaceTimestampTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT,%s TEXT)",
                TABLE_NAME_SHARE, ID, INTERFACE_NAME, INTERFACE_UID, TIMESTAMP);

        LogUtil.printInfo(getClass().getName(), sql);

        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

}
