/*
 * Keeps class records (class id, school id, name, schedule file id, group id) in the SQLite table
 * ClassTable through one shared instance. The table has no key, so insertClass removes any row
 * with the same school and class id before inserting, and lookups by class id alone can see rows
 * from several schools. Reads turn rows into ClassEntity objects through setCalssData, which reads
 * the columns by position. updateTable upgrades a table that lacks the group column, so it must
 * run before group ids are stored.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.school.ClassEntity;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * 班级表
 */

public class ClassTable implements TableProtocol {

    private static ClassTable instance = null;

    static final String TABLE_NAME = "ClassTable";

    private static final String CLASS_CLASS_ID = "CLASS_CLASS_ID";
    private static final String CLASS_SCHOOL_ID = "CLASS_SCHOOL_ID";
    private static final String CLASS_CLASS_NAME = "CLASS_CLASS_NAME";
    private static final String CLASS_SCHEDULE_FILEID = "CLASS_SCHEDULE_FILEID";
    private static final String CLASS_GROUP_ID = "CLASS_GROUP_ID";

    /**
     * These positions match the column order in createTable; the group column that updateTable
     * adds with ALTER lands last, so index 4 holds it in both new and upgraded tables.
     */
    private static final int CLASS_CLASS_ID_INDEX = 0;
    private static final int CLASS_SCHOOL_ID_INDEX = 1;
    private static final int CLASS_CLASS_NAME_INDEX = 2;
    private static final int CLASS_SCHEDULE_FILEID_INDEX = 3;
    private static final int CLASS_GROUP_ID_INDEX = 4;

    private ClassTable() {
    }

    public static synchronized ClassTable getInstance() {
        if (instance == null) {
            instance = new ClassTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s" +
                        " (%s TEXT , %s TEXT," +
                        " %s TEXT, %s TEXT,%s Integer)",
                TABLE_NAME, CLASS_CLASS_ID, CLASS_SCHOOL_ID, CLASS_CLASS_NAME, CLASS_SCHEDULE_FILEID, CLASS_GROUP_ID);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
        // A table without CLASS_GROUP_ID gets the column appended, so inserts that name it succeed
        // on that table; fieldExist makes the decision, and an existing column is left alone.
        if (!DatabaseManager.fieldExist(db, TABLE_NAME, CLASS_GROUP_ID)) {
            String sql = String.format(Locale.getDefault(), "alter table %s add %s Integer",
                    TABLE_NAME, CLASS_GROUP_ID);
            db.execSQL(sql);
        }
    }

    /**
     * 插入单个班级
     *
     * @param classEntity
     */
    public void insertClass(ClassEntity classEntity) {
        // A null entity is ignored; otherwise the delete-then-insert pair keeps at most one row
        // per school and class id through this method.
        if (classEntity != null) {
            deleteClass(classEntity.getSchoolId(), classEntity.getClassId());
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            String sql = String.format(Locale.getDefault(), "insert into %s " +
                            "(%s, %s,%s,%s,%s) values (?, ?,?,?,?)",
                    TABLE_NAME, CLASS_CLASS_ID, CLASS_SCHOOL_ID, CLASS_CLASS_NAME,
                    CLASS_SCHEDULE_FILEID, CLASS_GROUP_ID);
            // String.valueOf turns a null id into the text "null", and the matching delete does
            // the same, so such rows still replace each other.
            Object[] params = {String.valueOf(classEntity.getClassId()), String.valueOf(classEntity.getSchoolId()),
                    classEntity.getClassName(), classEntity.getScheduleFileId(), classEntity.getGroupId()};
            db.execSQL(sql, params);
        }
    }

    /**
     * 删除班级
     *
     * @param schoolId
     * @param classId
     */
    public void deleteClass(String schoolId, String classId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ? and %s = ?",
                TABLE_NAME, CLASS_SCHOOL_ID, CLASS_CLASS_ID);
        // Both ids pass through String.valueOf, so a null argument matches rows stored with the
        // text "null".
        db.execSQL(sql, new Object[]{String.valueOf(schoolId), String.valueOf(classId)});
    }

    /**
     * 根据SchoolID 删除班级
     *
     * @param schoolId
     */
    public void deleteClass(String schoolId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                TABLE_NAME, CLASS_SCHOOL_ID);
        db.execSQL(sql, new Object[]{String.valueOf(schoolId)});
    }

    /**
     * 更新班级
     *
     * @param schoolId
     */
    public void updateClass(String schoolId, ClassEntity classEntity) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The group id is written into the SQL with %d, so getGroupId must return an integer type
        // or String.format throws; Locale.US keeps the digits in ASCII. The name and group change
        // only on rows where both the class id and the school id match.
        String sql = String.format(Locale.US, "update %s set %s =?,%s=%d where %s =? and %s =?",
                TABLE_NAME, CLASS_CLASS_NAME,
                CLASS_GROUP_ID, classEntity.getGroupId(),
                CLASS_CLASS_ID, CLASS_SCHOOL_ID);
        db.execSQL(sql, new Object[]{String.valueOf(classEntity.getClassName()),
                String.valueOf(classEntity.getClassId()), String.valueOf(schoolId)});
    }

    /**
     * 查询班级
     *
     * @param classes 用于接收结果的班级列表
     */
    public void queryClasses(List<ClassEntity> classes, String schoolId) {
        // Results are appended to the caller's list without clearing it, and rows with a null or
        // empty class id are skipped.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s =?",
                TABLE_NAME, CLASS_SCHOOL_ID);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(schoolId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String classId = cursor.getString(CLASS_CLASS_ID_INDEX);
                    if (!TextUtils.isEmpty(classId)) {
                        ClassEntity ret = new ClassEntity();
                        setCalssData(classId, ret, cursor);
                        classes.add(ret);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

    }

    /**
     * Takes the class id from the caller instead of the cursor; in queryClassById that is the
     * search argument, which equals the stored value in every matched row.
     */
    private void setCalssData(String classId, ClassEntity ret, Cursor cursor) {
        ret.setClassId(classId);
        ret.setSchoolId(cursor.getString(CLASS_SCHOOL_ID_INDEX));
        ret.setClassName(cursor.getString(CLASS_CLASS_NAME_INDEX));
        ret.setScheduleFileId(cursor.getString(CLASS_SCHEDULE_FILEID_INDEX));
        ret.setGroupId(cursor.getInt(CLASS_GROUP_ID_INDEX));
    }

    /**
     * 根据ID 获取班级
     *
     * @param classId
     * @return 班级
     */
    public ClassEntity queryClassById(String classId) {
        ClassEntity ret = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s =?",
                TABLE_NAME, CLASS_CLASS_ID);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(classId)});
        if (cursor != null) {
            // Each matching row builds a new entity and overwrites ret, so when the same class id
            // exists under two schools the last row returned wins; no match returns null.
            if (cursor.moveToFirst()) {
                do {
                    ret = new ClassEntity();
                    setCalssData(classId, ret, cursor);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * 更新课表id
     *
     * @param id
     * @param fileId
     */
    public void updateSchedule(String id, String fileId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Matches on class id only, so every row with that id gets the new file id, whatever its
        // school.
        String sql = String.format(Locale.getDefault(), "update %s set %s=? where %s = ?",
                TABLE_NAME, CLASS_SCHEDULE_FILEID, CLASS_CLASS_ID);
        db.execSQL(sql, new Object[]{String.valueOf(fileId), String.valueOf(id)});
    }

    /**
     * 根据班级ID获取班级名
     *
     * @param classId 班级ID
     * @return
     */
    public String queryClasseNameById(String classId) {
        String clsName = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Only the name column is selected, hence index 0; the first match's name is returned, and
        // null is returned when nothing matches or the read throws, because the exception is
        // printed and not rethrown.
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s =?",
                CLASS_CLASS_NAME, TABLE_NAME, CLASS_CLASS_ID);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(classId)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    clsName = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return clsName;
    }
}
