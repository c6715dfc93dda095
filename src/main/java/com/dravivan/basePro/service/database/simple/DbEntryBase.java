package com.dravivan.basePro.service.database.simple;

/**
 * Base of the rows kept through DbUtils. id is the key DbUtils assigns on insert; a subclass
 * with its own @Id field keys on that one instead.
 */
public class DbEntryBase {

	/**
	 * Stays 0, the int default, until DbUtils sets the key on insert.
	 */
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
