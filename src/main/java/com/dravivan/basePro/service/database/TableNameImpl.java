package com.dravivan.basePro.service.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the tables that can name themselves, so TableLimitProcessor can count and trim them.
 * A table that returns null here is left out of the limit checks.
 */
public abstract class TableNameImpl implements TableProtocol {

	public String getTableName() {
		return null;
	}

	/**
	 * Runs the statements of runnable in one transaction on db. It commits only when runnable
	 * returns; an exception rolls everything back and reaches the caller.
	 */
	protected void executeTransaction(SQLiteDatabase db, Runnable runnable) {
		// If db is already in a transaction this one nests inside it, and nothing commits until
		// the outer one ends.
		db.beginTransaction();
		try {
			runnable.run();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
