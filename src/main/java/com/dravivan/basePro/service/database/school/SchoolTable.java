/*
 * Keeps schools in a SQLite table keyed by school id and hands each school's classes to
 * ClassTable. Writes to a school also write its classes: insertSchool replaces a school by
 * deleting it and its classes first, updateSchool sets the name and updates each class, and
 * deleteSchool removes the classes before the school row. querySchool builds entities with their
 * classes, while querySchoolById and querySchoolName read only the school row.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.school.ClassEntity;
import com.dravivan.basePro.service.entity.school.SchoolEntity;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class SchoolTable implements TableProtocol {

    static final String TABLE_NAME = "SchoolTable";

    private static final String SCHOOL_ID = "SCHOOL_ID";
    /**
     * Indices follow the column order of createTable, which select * returns.
     */
    private static final int SCHOOL_ID_INDEX = 0;

    private static final String SCHOOL_NAME = "SCHOOL_NAME";
    private static final int SCHOOL_NAME_INDEX = 1;

    private static SchoolTable instance;

    private SchoolTable() {

    }

    /**
     * Lazy singleton guarded by the class lock.
     */
    public synchronized static SchoolTable getInstance() {
        if (null == instance) {
            instance = new SchoolTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // SCHOOL_ID is the primary key, so inserting an id already present fails; insertSchool
        // deletes first for that reason.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT)",
                TABLE_NAME, SCHOOL_ID, SCHOOL_NAME);
        LogUtil.printInfo(this.getClass().getName(), sql);
        database.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        createTable(database);
    }

    /**
     * <p>添加学校表</p>
     *
     * @param school
     */
    public void insertSchool(SchoolEntity school) {
        // deleteSchool also drops the school's classes, so the loop below re-adds them from the
        // entity instead of merging with stored ones.
        deleteSchool(school.getSchoolId());
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "insert into %s (%s) values (?)",
                TABLE_NAME, SCHOOL_ID);
        // Only the id is written; SCHOOL_NAME stays NULL until updateSchool sets it.
        database.execSQL(sql, new Object[]{school.getSchoolId()});

        //插入该学校下班级信息
        if (null != school.getClasses()) {
            for (int i = 0; i < school.getClasses().size(); i++) {
                ClassTable.getInstance().insertClass(school.getClasses().get(i));
            }
        }
    }

    /**
     * Matches by id and changes no school row if the id is absent; the class loop still runs for
     * every class in the entity.
     */
    public void updateSchool(SchoolEntity school) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s =? where %s = ?",
                TABLE_NAME, SCHOOL_NAME, SCHOOL_ID);
        database.execSQL(sql, new Object[]{school.getSchoolName(), school.getSchoolId()});

        //更新该学校下班级信息
        if (null != school.getClasses()) {
            for (int i = 0; i < school.getClasses().size(); i++) {
                ClassTable.getInstance().updateClass(school.getSchoolId(), school.getClasses().get(i));
            }
        }
    }

    /**
     * Classes are removed through ClassTable before the school row itself is deleted.
     */
    public void deleteSchool(String schoolId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                TABLE_NAME, SCHOOL_ID);

        //删除所有该学校下的班级
        ClassTable.getInstance().deleteClass(schoolId);

        database.execSQL(sql, new Object[]{schoolId});
    }

    /**
     * Appends every school, in no set order, to the caller's list and fills each entity's class
     * list from ClassTable with one extra query per school.
     */
    public void querySchool(List<SchoolEntity> result) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s",
                TABLE_NAME);
        Cursor cursor = database.rawQuery(sql, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                do {
                    SchoolEntity entity = new SchoolEntity();
                    entity.setSchoolId(cursor.getString(SCHOOL_ID_INDEX));
                    entity.setSchoolName(cursor.getString(SCHOOL_NAME_INDEX));
                    //班级
                    ClassTable.getInstance().queryClasses(entity.getClasses(), entity.getSchoolId());
                    result.add(entity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Returns the name of the first matching row, or null when no row matches or an exception is
     * logged; the cursor is closed in finally.
     */
    public String querySchoolName(String schoolId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s=?",
                TABLE_NAME, SCHOOL_ID);
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(schoolId)});
        try {
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    return cursor.getString(SCHOOL_NAME_INDEX);
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Builds an entity with id and name only, without classes; null when no row matches or an
     * exception is logged.
     */
    public SchoolEntity querySchoolById(String schoolId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s=?",
                TABLE_NAME, SCHOOL_ID);
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(schoolId)});
        try {
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    SchoolEntity entity = new SchoolEntity();
                    entity.setSchoolId(cursor.getString(SCHOOL_ID_INDEX));
                    entity.setSchoolName(cursor.getString(SCHOOL_NAME_INDEX));
                    return entity;
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * count(SCHOOL_ID) counts rows whose id is not NULL; the method is synchronized on the
     * instance. Unlike the other queries it catches nothing, so a query error propagates, though
     * finally still closes the cursor.
     */
    public synchronized int querySchoolCount() {
        int count = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select count(%s) from %s", SCHOOL_ID, TABLE_NAME);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                    return count;
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return count;
    }
}
