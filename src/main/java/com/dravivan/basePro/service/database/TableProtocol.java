/*
 * Contract for each table class: createTable builds its schema, and updateTable revises it.
 */
package com.dravivan.basePro.service.database;

import android.database.sqlite.SQLiteDatabase;

public interface TableProtocol {
	void createTable(SQLiteDatabase db);
	void updateTable(SQLiteDatabase db);
}
