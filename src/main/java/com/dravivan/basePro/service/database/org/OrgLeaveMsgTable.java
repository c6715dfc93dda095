/*
 * Reuses the inherited LeaveMsgTable behaviour against its own table, tb_org_leave_msg, through a
 * lazily created singleton.
 */
package com.dravivan.basePro.service.database.org;

public class OrgLeaveMsgTable extends LeaveMsgTable {
    final static String TABLE_NAME = "tb_org_leave_msg";
	private static OrgLeaveMsgTable instance;
	private OrgLeaveMsgTable() {
		table_name = TABLE_NAME;
	}
	public static synchronized OrgLeaveMsgTable getInstance() {
		if(instance == null) {
			instance = new OrgLeaveMsgTable();
		}
		return instance;
	}

}
