/*
 * Defines only a table name; both table hooks are empty, so database creation and upgrade do
 * nothing for this table.
 */
package com.dravivan.basePro.service.database.school;

import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.TableNameImpl;

public class NoticePushTable extends TableNameImpl {

    static final String TABLE_NAME = "TB_NoticePushTable" ;

    @Override
    public void createTable(SQLiteDatabase db) {

    }

    @Override
    public void updateTable(SQLiteDatabase db) {

    }
}
