/*
 * Stores organization pop-push content in a table of its own, as a singleton subclass of
 * OrganizeContentTable. The constructor points mTableName at this table, so the inherited code
 * that uses mTableName works on these rows. queryContents reads one organization's rows newest
 * first, and clear empties the table. Both methods are synchronized on the singleton.
 */
package com.dravivan.basePro.service.database.org;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.entity.Interface.IIndexBean;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * Pop-push organization content. Same columns and queries as OrganizeContentTable, kept in a
 * table of its own so these pushes stay apart from the ordinary content lists.
 */
public class OrganizePopContentTable extends OrganizeContentTable {

    static final String TABLE_NAME = "TB_OrgPopContentTable";

    private static OrganizePopContentTable instance;

    private OrganizePopContentTable() {
        // Inherited statements built from mTableName now address TB_OrgPopContentTable instead of
        // the parent's table.
        mTableName = TABLE_NAME;
    }

    /**
     * Lazily created under the class lock, so concurrent first calls still get one instance.
     */
    public static synchronized OrganizePopContentTable getInstance() {
        if (instance == null) {
            instance = new OrganizePopContentTable();
        }
        return instance;
    }

    /**
     * Appends the organization's pop-push content to mData, newest first.
     */
    public synchronized void queryContents(String orgId, List<IIndexBean> mData) {
        // ORG_ID and TIMESTAMP are the parent's column names; sorting by TIMESTAMP descending puts
        // the newest content first.
        String sql = String.format(Locale.getDefault(), "select * from %s where %s=? order by %s desc",
                mTableName, ORG_ID, TIMESTAMP);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // orgId is bound as an argument, not spliced into the SQL text.
        Cursor cursor = database.rawQuery(sql, new String[]{orgId});
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Rows are appended, so whatever mData already held stays in front of them.
                    mData.add(loadContent(cursor));
                }
            }
        } catch (Exception e) {
            // On an error the rows read so far stay in mData and the method returns normally.
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized void clear() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Deletes the rows of every organization, not just one.
        database.execSQL("delete from " + mTableName);
    }
}
