package com.dravivan.basePro.service.database;

/**
 * Base of the tables that can name themselves, so TableLimitProcessor can count and trim them.
 * A table that returns null here is left out of the limit checks.
 */
public abstract class TableNameImpl implements TableProtocol {

	public String getTableName() {
		return null;
	}
}
