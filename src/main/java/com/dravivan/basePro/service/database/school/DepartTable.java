/*
 * Stores one row per department (id, name, group id, level, member_last flag and enter time) in
 * SQLite through the DatabaseManager database, behind a single lazily created instance.
 * insertDepartEntry deletes rows with the same id before inserting, which is what keeps ids unique
 * since the schema declares no key; insertDeparts repeats it per entry. member_last works as a
 * flag: updatePartNeedUpdate sets it to 0 for all departments, updatePartLast sets it to 1 for
 * one, and quaryPartLast reads it. Every read maps select * columns by fixed position through
 * setDepartData, so the index constants must follow the column order in createTable.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.DepartEntry;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * 部门Table
 */
public class DepartTable implements TableProtocol {
    static final String TABLE_NAME = "tb_DepartTable";

    private static final String DEPART_ID = "DEPART_ID";  //部门ID
    private static final String DEPART_NAME = "Depart_name"; //部门名称
    private static final String GROUP_ID = "group_id";
    private static final String LEVE = "leve";
    private static final String MEMBER_LAST = "member_last";
    private static final String DEPART_ENTER_TIME = "depart_enter_time";

    /**
     * Column positions in a select * row, in the order the columns are declared in createTable;
     * reordering either side breaks every read.
     */
    private static final int DEPART_ID_INDEX = 0;
    private static final int DEPART_NAME_INDEX = 1;
    private static final int GROUP_ID_INDEX = 2;
    private static final int LEVE_INDEX = 3;
    private static final int MEMBER_LAST_INDEX = 4;
    private static final int DEPART_ENTER_TIME_INDEX = 5;

    private static DepartTable instance;

    private DepartTable() {
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build two instances.
     */
    public static synchronized DepartTable getInstance() {
        if (instance == null) {
            instance = new DepartTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String createSql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT , %s TEXT, %s TEXT, %s Integer," +
                        "%s Integer,%s TEXT)",
                TABLE_NAME, DEPART_ID, DEPART_NAME, GROUP_ID, LEVE, MEMBER_LAST,DEPART_ENTER_TIME);

        LogUtil.d( createSql);
        db.execSQL(createSql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // CREATE TABLE IF NOT EXISTS does nothing on an existing table, so columns added to
        // createTable later never reach stored tables through this path.
        createTable(db);
    }

    public void insertDepartEntry(DepartEntry departEntry) {
        if (null != departEntry) {
            // Removing any row with the same id first makes this a replace; the delete and the
            // insert are separate statements outside a transaction, so a failing insert leaves the
            // department deleted.
            deletePart(departEntry.getId());
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            // Level and member_last are written into the SQL text with %d, so their getters must
            // return integral values, and Locale.US keeps the digits ASCII; the other four values
            // are bound as arguments in placeholder order.
            String sql = String.format(Locale.US,
                    "insert into %s (%s, %s,%s,%s,%s,%s) values (?, ?,?,%d,%d,?)",
                    TABLE_NAME, DEPART_ID, DEPART_NAME, GROUP_ID, LEVE,MEMBER_LAST,DEPART_ENTER_TIME,
                    departEntry.getLevel(),departEntry.getMemberLast());
            Object[] objects = new Object[4];
            objects[0] = departEntry.getId();
            objects[1] = departEntry.getName();
            objects[2] = departEntry.getGroupId();
            objects[3] = departEntry.getEnterTime();
            database.execSQL(sql, objects);
        }
    }

    public void insertDeparts(List<DepartEntry> departEntries) {
        // A null entry is skipped by insertDepartEntry, while a null list throws
        // NullPointerException here.
        for (DepartEntry entry : departEntries) {
            insertDepartEntry(entry);
        }
    }

    public void deletePart(String id) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", TABLE_NAME, DEPART_ID);
        database.execSQL(sql, new Object[]{id});
    }

    /**
     * 将所有部门的member_last置为0
     */
    public void updatePartNeedUpdate() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "update %s set %s =%d", TABLE_NAME,MEMBER_LAST,0);
        database.execSQL(sql);
    }

    public void queryDepart( List<DepartEntry> departEntries) {
        String sql = String.format(Locale.getDefault(), "select * from %s ", TABLE_NAME);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(DEPART_ID_INDEX);
                        // Rows with a null or empty DEPART_ID are skipped.
                        if (!((TextUtils.isEmpty(id)))) {
                            DepartEntry departEntry = new DepartEntry();
                            setDepartData(id, departEntry, cursor);
                            departEntries.add(departEntry);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, leaving in the list whatever rows were added
            // before the error.
            LogUtil.e("chath", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies name, group id, level and member_last from the cursor's current row by position; the
     * id comes from the caller and the enter time column is left out.
     */
    private void setDepartData(String id, DepartEntry departEntry, Cursor cursor){
        departEntry.setId(id);
        departEntry.setName(cursor.getString(DEPART_NAME_INDEX));
        departEntry.setGroupId(cursor.getString(GROUP_ID_INDEX));
        departEntry.setLevel(cursor.getInt(LEVE_INDEX));
        departEntry.setMemberLast(cursor.getInt(MEMBER_LAST_INDEX));
    }

    public DepartEntry queryDepartById(String departId) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s =?", TABLE_NAME,DEPART_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        DepartEntry departEntry = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(departId)});
            if (cursor != null) {
                // Only the first matching row is read; the method returns null when nothing
                // matches or the query throws.
                if (cursor.moveToFirst()) {
                    String id = cursor.getString(DEPART_ID_INDEX);
                    departEntry = new DepartEntry();
                    setDepartData(id, departEntry, cursor);
                }
            }
        } catch (Exception e) {
            LogUtil.e("chath", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return departEntry;
    }

    public DepartEntry queryDepartByGroupId(String chatId) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s =?", TABLE_NAME,GROUP_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();


        Cursor cursor = null;
        DepartEntry departEntry = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(chatId)});
            if (cursor != null) {
                // With several departments on the same group id, whichever row SQLite returns
                // first is used.
                if (cursor.moveToFirst()) {
                    String id = cursor.getString(DEPART_ID_INDEX);
                    departEntry = new DepartEntry();
                    setDepartData(id, departEntry, cursor);
                }
            }
        } catch (Exception e) {
            LogUtil.e("chath", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return departEntry;
    }


    public String queryMaxDepartTime(){
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // DEPART_ENTER_TIME is a TEXT column, so the descending sort compares strings: "9" comes
        // before "10", and only values of equal length order as numbers; NULL values sort last in
        // descending order.
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc",
                TABLE_NAME,DEPART_ENTER_TIME);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if(cursor !=null){
                if (cursor.moveToFirst()) {
                    return cursor.getString(DEPART_ENTER_TIME_INDEX);
                }
            }
        }  catch (Exception e) {
            LogUtil.e("chath", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // "0" is returned for an empty table or a failed query.
        return "0";
    }

    public void updatePartLast(String departId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Sets the flag to 1 for a single department, the opposite of what updatePartNeedUpdate
        // does for all of them.
        String sql = String.format(Locale.US, "update %s set %s =%d where %s=?", TABLE_NAME, MEMBER_LAST,1,DEPART_ID);
        database.execSQL(sql, new Object[]{departId});
    }

    /**
     * 查询部门的member_last标记，未找到时返回0
     */
    public int quaryPartLast(String departId) {
        int result = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s=?",
                MEMBER_LAST, TABLE_NAME,DEPART_ID);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(departId)});
            // Only the first matching row is read; any exception leaves the result at 0, the same
            // as a missing department.
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e("catch", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public void deleteParts() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Removes every department row.
        String sql = String.format(Locale.getDefault(), "delete from %s ", TABLE_NAME);
        database.execSQL(sql);
    }
}
