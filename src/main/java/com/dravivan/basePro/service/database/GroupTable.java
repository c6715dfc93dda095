/*
 * Stores groups in a SQLite table keyed by group id, behind one lazily created instance that
 * reaches the shared database through DatabaseManager. createTable and updateTable build or
 * migrate the schema. insertGroup replaces a single row by deleting and then reinserting it, while
 * insertGroups adds a batch inside one transaction. The query methods use select * and read
 * columns by fixed index, so the index constants must follow the column order in createTable.
 * queryGroupsByMemberCondition combines queryGroups with GroupMemberTable lookups to find groups
 * through their members.
 */
package com.dravivan.basePro.service.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.entity.GroupEntity;
import com.dravivan.basePro.service.entity.UserEntity;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupTable implements TableProtocol {

    private static final String TAG = GroupTable.class.getSimpleName();

    private static GroupTable instance;

    static final String TABLE_NAME = "GroupTable";

    private static final String GROUP_ID_4 = "GROUP_ID";
    /**
     * Each *_INDEX constant is the column's position in the CREATE TABLE statement, which is the
     * order select * returns.
     */
    private static final int GROUP_ID_INDEX_4 = 0;

    private static final String GROUP_NAME_4 = "GROUP_NAME";
    private static final int GROUP_NAME_INDEX_4 = 1;

    private static final String SPONSOR_ID_4 = "SPONSOR_ID";
    private static final int SPONSOR_ID_INDEX_4 = 2;

    private static final String SPONSOR_NAME_4 = "SPONSOR_NAME";
    private static final int SPONSOR_NAME_INDEX_4 = 3;


    private static final String IS_TMP_4 = "IS_TMP";// 1 表示临时组
    private static final int IS_TMP_INDEX_4 = 4;

    private static final String CHAT_TOP_TIMESTAMP = "CHAT_TOP_TIMESTAMP";
    private static final int CHAT_TOP_TIMESTAMP_INDEX = 5;

    private static final String GROUP_TYPE = "GROUP_TYPE";
    private static final int GROUP_TYPE_INDEX = 6;

    private GroupTable() {
    }

    public static synchronized GroupTable getInstance() {
        if (instance == null) {
            instance = new GroupTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // GROUP_ID is the primary key, so a second row with the same id is rejected. IF NOT EXISTS
        // lets this run again on an existing table without error.
        String sql = String.format(Locale.getDefault(),//GROUP_TYPE 表示组的类型
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s TEXT," +
                        " %s INTEGER DEFAULT 0, %s TEXT, %s INTEGER)",
                TABLE_NAME, GROUP_ID_4, GROUP_NAME_4, SPONSOR_ID_4, SPONSOR_NAME_4, IS_TMP_4, CHAT_TOP_TIMESTAMP,
                GROUP_TYPE);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);

        // On a table that already exists, createTable changes nothing, so a GROUP_TYPE column
        // missing from an older schema has to be added here.
        if (!DatabaseManager.fieldExist(db, TABLE_NAME, GROUP_TYPE)) {
            String sql = String.format("alter table %s add %s INTEGER", TABLE_NAME, GROUP_TYPE);
            db.execSQL(sql);
        }

    }

    public void insertGroup(String groupId, String groupName, int sponsorId, String sponsorName, int gType) {
        // Deleting any row with this id first keeps the insert from hitting the primary key, which
        // makes the call a replace.
        delGroupById(groupId);
        // The insert is positional, so the values must follow the column order. sponsorId and
        // gType are formatted inline, "0" fills CHAT_TOP_TIMESTAMP, and gType goes into both
        // IS_TMP and GROUP_TYPE. For sponsorId 7 and gType 1 the statement is "... values (?, ?, 7
        // , ?, 1, 0, 1)". Locale.US keeps the digits ASCII.
        String sql = String.format(Locale.US, "insert into %s values (?, ?, %d , ?, %d, %s, %d)",
                TABLE_NAME, sponsorId, gType, "0", gType);
        // These fill the three ? placeholders in order: group id, group name and sponsor name.
        Object[] objs = new Object[]{String.valueOf(groupId), groupName, sponsorName};
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.d(getClass().getName(), sql);
        database.execSQL(sql, objs);
    }

    public void insertGroup(GroupEntity group) {
        insertGroup(group.getGroupId(), group.getGroupName(), group.getSponsorId(), group.getSponsorName(),
                group.getType());
    }

    /**
     * 插入群组
     *
     * @param groups list of GroupEntity
     */
    public void insertGroups(List<GroupEntity> groups) {
        // A null or empty list returns before any transaction is opened.
        if (groups == null || groups.isEmpty()) {
            return;
        }

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        try {
            // Running every insert in one transaction commits them together. If
            // setTransactionSuccessful is not reached, endTransaction in the finally block rolls
            // the batch back.
            database.beginTransaction();

            // One ContentValues is reused for every row, so it is cleared at the start of each
            // iteration.
            ContentValues values = new ContentValues();

            for (int i = 0, count = groups.size(); i < count; i++) {
                values.clear();

                GroupEntity gp = groups.get(i);

                values.put(GROUP_ID_4, gp.getGroupId());
                values.put(GROUP_NAME_4, gp.getGroupName());
                values.put(SPONSOR_ID_4, gp.getSponsorId());
                values.put(SPONSOR_NAME_4, gp.getSponsorName());
                values.put(IS_TMP_4, gp.getType());
                // The type is written to both IS_TMP and GROUP_TYPE. CHAT_TOP_TIMESTAMP is not
                // set, so it stays NULL.
                values.put(GROUP_TYPE, gp.getType());

                // SQLiteDatabase.insert returns -1 on a constraint conflict instead of throwing,
                // so an id that already exists keeps its old row. insertGroup replaces that row
                // instead.
                database.insert(TABLE_NAME, null, values);
            }

            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
        }
    }

    public void delGroupById(String groupId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", TABLE_NAME, GROUP_ID_4);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql, new Object[]{String.valueOf(groupId)});
    }

    public void delGroup() {
        // Removes every row whose IS_TMP is 1. Because insertGroup stores gType in that column,
        // this covers groups inserted with type 1.
        String sql = String.format(Locale.US, "delete from %s where %s = %d", TABLE_NAME, IS_TMP_4, 1);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql);
    }

    /**
     * Appends to the caller's list without clearing it. The type is read back from the IS_TMP
     * column (index 4).
     */
    public void queryGroups(List<GroupEntity> groups) {
        String sql = String.format(Locale.getDefault(), "select * from %s ", TABLE_NAME);
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
        if (cursor == null) {
            return;
        }

        if (cursor.moveToFirst()) {
            do {
                GroupEntity group = new GroupEntity();
                group.setGroupId(cursor.getString(GROUP_ID_INDEX_4));
                group.setGroupName(cursor.getString(GROUP_NAME_INDEX_4));
                group.setSponsorId(cursor.getInt(SPONSOR_ID_INDEX_4));
                group.setSponsorName(cursor.getString(SPONSOR_NAME_INDEX_4));
                group.setType(cursor.getInt(IS_TMP_INDEX_4));
                groups.add(group);
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    public void queryGroupsByNameCondition(List<GroupEntity> groups, String condition) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s like ?", TABLE_NAME, GROUP_NAME_4);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // The condition is wrapped in % for a substring match: "ab" becomes "%ab%". Any % or _
        // inside the condition also acts as a LIKE wildcard.
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + condition + "%"});

        if (cursor == null) {
            return;
        }

        if (cursor.moveToFirst()) {
            do {
                GroupEntity group = new GroupEntity();
                group.setGroupId(cursor.getString(GROUP_ID_INDEX_4));
                group.setGroupName(cursor.getString(GROUP_NAME_INDEX_4));
                group.setSponsorId(cursor.getInt(SPONSOR_ID_INDEX_4));
                group.setSponsorName(cursor.getString(SPONSOR_NAME_INDEX_4));
                group.setType(cursor.getInt(IS_TMP_INDEX_4));
                groups.add(group);
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    /**
     * Loads every group, then runs one member query per group. Only groups with at least one
     * matching member are appended, each carrying its matches.
     */
    public void queryGroupsByMemberCondition(List<GroupEntity> groups, String condition) {
        List<GroupEntity> allGroups = new ArrayList<>();

        queryGroups(allGroups);

        List<UserEntity> members = new ArrayList<>();

        for (int i = 0; i < allGroups.size(); i++) {

            // members is reused across iterations, so it is cleared before each group's query.
            members.clear();

            GroupMemberTable.getInstance().queryMemberByCondition(members, allGroups.get(i).getGroupId(), condition);

            if (!members.isEmpty()) {

                // A fresh copy is stored because members is cleared on the next iteration.
                List<UserEntity> membersHolder = new ArrayList<>();

                membersHolder.addAll(members);

                allGroups.get(i).setConditionMembers(membersHolder);

                groups.add(allGroups.get(i));
            }
        }
    }

    public boolean isGroupOwner(String groupId, int myId) {
        // myId is formatted inline with Locale.US and groupId is bound. The owner check is true
        // when count(*) is above 0.
        String sql = String.format(Locale.US, "select count(*) from %s where %s = ? and %s = %d",
                TABLE_NAME, GROUP_ID_4, SPONSOR_ID_4, myId);
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, new String[]{String.valueOf(groupId)});
        boolean ret = false;
        if (cursor == null) {
            return ret;
        }

        if (cursor.moveToFirst()) {
            ret = cursor.getInt(0) > 0;
        }

        cursor.close();

        return ret;
    }

    public GroupEntity queryGroupEntry(String groupsId) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", TABLE_NAME, GROUP_ID_4);
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, new String[]{String.valueOf(groupsId)});
        GroupEntity group = null;
        if (cursor == null) {
            return group;
        }

        // Returns null when no row has this id. Otherwise the first row is mapped the same way as
        // in queryGroups.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            group = new GroupEntity();
            group.setGroupId(cursor.getString(GROUP_ID_INDEX_4));
            group.setGroupName(cursor.getString(GROUP_NAME_INDEX_4));
            group.setSponsorId(cursor.getInt(SPONSOR_ID_INDEX_4));
            group.setSponsorName(cursor.getString(SPONSOR_NAME_INDEX_4));
            group.setType(cursor.getInt(IS_TMP_INDEX_4));
        }

        cursor.close();

        return group;
    }

    public boolean groupExist(String groupsId) {
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = ?", TABLE_NAME, GROUP_ID_4);
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, new String[]{String.valueOf(groupsId)});
        boolean ret = false;
        if (cursor == null) {
            return ret;
        }

        if (cursor.moveToFirst()) {
            ret = cursor.getInt(0) > 0;
        }
        cursor.close();

        return ret;
    }

    public int queryGroupOwner(String groupId) {
        int ownerId = 0;

        // Returns 0 for a null or empty id without querying. 0 is also the result when no row
        // matches.
        if (TextUtils.isEmpty(groupId)) {
            return ownerId;
        }

        String sql = String.format(Locale.getDefault(), "select %s from %s where %s = ?",
                SPONSOR_ID_4, TABLE_NAME, GROUP_ID_4);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, new String[]{groupId});

            if (cursor == null || !cursor.moveToFirst()) {
                return ownerId;
            }

            ownerId = cursor.getInt(0);

        } finally {
            // The finally block closes the cursor on the early return as well as the normal one.
            if (cursor != null) {
                cursor.close();
            }
        }

        return ownerId;
    }
    /**
     * Returns the GROUP_TYPE column for the id, or -1 when no row matches.
     */
    public int queryGroupTpye(String groupId) {
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s = ?",
                GROUP_TYPE, TABLE_NAME, GROUP_ID_4);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, new String[]{groupId});

            if (cursor == null || !cursor.moveToFirst()) {
                return -1;
            }

            return cursor.getInt(0);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
