/*
 * Stores group membership as rows that pair a text group id with a user id under an auto-increment
 * key, in a local SQLite table reached through DatabaseManager via one shared instance. Writers
 * add members in bulk inside a transaction, replace a single member, or delete one member or a
 * whole group. Readers return the user ids of a group, optionally filtered through UserTable's
 * nickname lookup. Group ids are always bound as query parameters after String.valueOf, so a null
 * id is stored and matched as the text "null", while user ids are formatted directly into the SQL.
 */
package com.dravivan.basePro.service.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.entity.UserEntity;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupMemberTable implements TableProtocol {
    private static final String TABLE_NAME = "GroupMemberTable";
    private static final String AUTO_KEY = "AUTO_KEY";
    private static final String GROUP_ID = "GROUP_ID";
    private static final String USER_ID = "USER_ID";
    /**
     * select * returns AUTO_KEY, GROUP_ID, USER_ID in createTable's order, so the user id is the
     * third column.
     */
    private static final int USER_ID_INDEX = 2;
    private static GroupMemberTable instance;

    private GroupMemberTable() {
    }

    public synchronized static GroupMemberTable getInstance() {
        if (instance == null) {
            instance = new GroupMemberTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s INTEGER)",
                TABLE_NAME, AUTO_KEY, GROUP_ID, USER_ID);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Only creates the table when it is missing; an existing table is not altered.
        boolean b = DatabaseManager.tableExist(db, TABLE_NAME);
        if (!b) {
            createTable(db);
        }
    }

    /**
     * Runs in one transaction: if any step throws, setTransactionSuccessful is skipped and
     * endTransaction rolls every insert back. exist() queries inside the same transaction, so it
     * also sees rows added earlier in this loop, and a user listed twice is inserted once.
     */
    public void insertMembers(List<UserEntity> userEntityList, String groupId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.beginTransaction();
            for (int i = 0; i < userEntityList.size(); i++) {
                if (!exist(groupId, userEntityList.get(i).getUserId())) {
                    String sql = String.format(Locale.US, "insert into %s (%s, %s) values (?, %d)",
                            TABLE_NAME, GROUP_ID, USER_ID, userEntityList.get(i).getUserId());
                    LogUtil.printInfo(getClass().getName(), sql);
                    db.execSQL(sql, new Object[]{String.valueOf(groupId)});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insertMember(UserEntity userEntity, String groupId) {
        // Deleting first keeps one row per group and user, since the table has no unique
        // constraint on that pair.
        deleteMember(userEntity.getUserId(), groupId);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "insert into %s (%s, %s) values (?, %d)",
                TABLE_NAME, GROUP_ID, USER_ID, userEntity.getUserId());
        db.execSQL(sql, new Object[]{String.valueOf(groupId)});
        LogUtil.printInfo(getClass().getName(), sql);
    }

    public void deleteMember(int userId, String groupId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "delete from %s where %s = ? and %s = %d",
                TABLE_NAME, GROUP_ID, USER_ID, userId);
        db.execSQL(sql, new Object[]{String.valueOf(groupId)});
        LogUtil.printInfo(getClass().getName(), sql);
    }

    /**
     * Removes every member row of the group; other groups are untouched.
     */
    public void clearMember(String groupId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", TABLE_NAME, GROUP_ID);
        db.execSQL(sql, new Object[]{String.valueOf(groupId)});
        LogUtil.d(sql);
    }

    /**
     * Appends entities that carry only the user id. An exception during the read is printed and
     * swallowed, leaving whatever entities were already added.
     */
    public void queryMember(List<UserEntity> userEntityList, String gourpId) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", TABLE_NAME, GROUP_ID);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(gourpId)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        UserEntity userEntity = new UserEntity();
                        userEntity.setUserId(cursor.getInt(USER_ID_INDEX));
                        userEntityList.add(userEntity);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
    }

    /**
     * 根据搜索条件查询符合条件的成员
     *
     * @param userEntityList
     * @param gourpId
     * @param condition
     */
    public void queryMemberByCondition(List<UserEntity> userEntityList, String gourpId, String condition) {
        // Collects the group's user ids first, then asks UserTable about each one. A member is
        // kept only when queryUserNickByCondition returns a non-empty nick, which becomes the
        // entity's nickname.
        List<Integer> intList = new ArrayList<>();
        queryUserIdsInGroup(intList, gourpId);
        String nick = "";
        for (int i = 0; i < intList.size(); i++) {
            UserTable.getInstance().queryUserNick(intList.get(i));
            //根据条件查询是否符合条件
            nick = UserTable.getInstance().queryUserNickByCondition(intList.get(i), condition);
            if (!TextUtils.isEmpty(nick)) {
                UserEntity userEntity = new UserEntity();
                userEntity.setUserId(intList.get(i));
                userEntity.setUserNickName(nick);
                userEntityList.add(userEntity);
            }
        }
    }

    public void queryUserIdsInGroup(List<Integer> outUserIds, String gourpId) {
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s = ?",
                USER_ID, TABLE_NAME, GROUP_ID);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(gourpId)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        int userId = cursor.getInt(0);
                        outUserIds.add(userId);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
    }

    /**
     * Returns true when the group has at least one row, and false when it has none or the read
     * fails.
     */
    public boolean memberEmpty(String groupId) {
        boolean ret = false;
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = ?", TABLE_NAME, GROUP_ID);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(groupId)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    if (cursor.getInt(0) > 0) ret = true;
                    else ret = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return ret;
    }

    /**
     * True when a row for this group and user already exists; insertMembers uses it to skip
     * duplicates.
     */
    private boolean exist(String groupId, int userId) {
        boolean ret = false;
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s=%d", TABLE_NAME, GROUP_ID, USER_ID, userId);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(groupId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) ret = true;
            cursor.close();
        }
        return ret;
    }
}
