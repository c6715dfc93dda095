/*
 * Keeps one row per homework and class pair in a SQLite table and turns those rows into Homework
 * objects. The insert and query methods are synchronized on the single shared instance, so calls
 * made through getInstance() run one at a time. Each of these methods gets the database from
 * DatabaseManager. Writes go through insertHomework, which also passes the object to
 * TBHomeworkDetailTable. The full read methods map columns by fixed index, then fill in the
 * publisher name from the user tables and the detail from TBHomeworkDetailTable; the day query
 * also adds an unread comment count and a class name. Failed reads print the stack trace and keep
 * whatever was already gathered.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableNameImpl;
import com.dravivan.basePro.service.database.TmpUserTable;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.school.Homework;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 作业表
 */

public class TBHomeworkTable extends TableNameImpl {

    /**
     * Created lazily by getInstance(). Its monitor is the lock that serializes the synchronized
     * instance methods.
     */
    private static TBHomeworkTable instance;

    static final String TABLE_NAME = "tb_homework_table";

    static final String RECEIVER_ID = "RECEIVER_ID";
    /**
     * Each *_INDEX value is that column's position in the CREATE TABLE order, which is the order
     * select * returns. Reordering the columns in createTable without updating these values would
     * make every reader that uses them read the wrong columns.
     */
    static final int RECEIVER_ID_INDEX = 5;

    private static final String HOMEWORK_ID = "HOMEWORK_ID";
    private static final int HOMEWORK_ID_INDEX = 0;

    private static final String HOMEWORK_CLASS_ID = "HOMEWORK_CLASS_ID";
    private static final int HOMEWORK_CLASS_ID_INDEX = 1;

    private static final String HOMEWORK_PUBLISHER_ID = "HOMEWORK_PUBLISHER_ID";
    private static final int HOMEWORK_PUBLISHER_ID_INDEX = 2;

    private static final String HOMEWORK_TIMESTAMP = "HOMEWORK_TIMESTAMP";
    private static final int HOMEWORK_TIMESTAMP_INDEX = 3;

    private static final String HOMEWORK_SUBJECT = "HOMEWORK_SUBJECT";
    private static final int HOMEWORK_SUBJECT_INDEX = 4;

    private TBHomeworkTable() {
    }

    /**
     * Static synchronized, so two threads calling it for the first time at once cannot create two
     * instances.
     */
    public static synchronized TBHomeworkTable getInstance() {
        if (instance == null) {
            instance = new TBHomeworkTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The timestamp is declared LONG, which SQLite gives NUMERIC affinity. The composite
        // primary key allows the same homework id once per class.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s TEXT, %s INTEGER, %s LONG," +
                        "%s TEXT,%s INTEGER,PRIMARY KEY(%s, %s))", TABLE_NAME,
                HOMEWORK_ID, HOMEWORK_CLASS_ID, HOMEWORK_PUBLISHER_ID, HOMEWORK_TIMESTAMP,
                HOMEWORK_SUBJECT, RECEIVER_ID, HOMEWORK_ID, HOMEWORK_CLASS_ID);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase sqLiteDatabase) {
        // An upgrade only creates the table if it is missing; an existing table keeps its columns
        // as they were.
        createTable(sqLiteDatabase);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Replaces the stored row for the homework's id and class pair, then writes the detail through
     * TBHomeworkDetailTable.
     */
    public synchronized void insertHomework(Homework homework) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        //此处做数据强制改变
        String delSql = String.format(Locale.getDefault(), "delete from %s where %s=? and %s=?", TABLE_NAME, HOMEWORK_ID, HOMEWORK_CLASS_ID);
        // Deleting by homework id and class id drops only the row for this class before the insert,
        // so rows stored for other classes are kept.
        db.execSQL(delSql, new Object[]{String.valueOf(homework.getHomeworkId()), homework.getClassId()});

        // Because of the composite primary key, this plain insert would fail with a constraint
        // error if that pair were already stored; the delete above prevents that.
        String sql = String.format(Locale.getDefault(), "insert into %s ( %s, %s, %s, %s,%s,%s) values (?,?,?,?,?,?)",
                TABLE_NAME, HOMEWORK_ID, HOMEWORK_CLASS_ID, HOMEWORK_PUBLISHER_ID, HOMEWORK_TIMESTAMP, HOMEWORK_SUBJECT, RECEIVER_ID);
        db.execSQL(sql, new Object[]{homework.getHomeworkId(), homework.getClassId(), homework.getPublisherId(), homework.getPublishTimestamp(), homework.getSubject(), homework.getReceiverId()});

        TBHomeworkDetailTable.getInstance().insertHomeworkDetail(homework);
    }

    /**
     * Appends every homework addressed to myId to the caller's list without clearing it, newest
     * first, each with publisher name and detail filled in. If an exception occurs midway, the
     * rows already added stay in the list.
     */
    public synchronized void queryHomework(List<Homework> homeworks, int myId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        // Locale.US keeps %d written in ASCII digits; under a locale with other digits, the number
        // in the SQL would not match RECEIVER_ID.
        String sql = String.format(Locale.US, "select * from %s where %s =%d order by %s desc", TABLE_NAME, RECEIVER_ID, myId, HOMEWORK_TIMESTAMP);
        Cursor cursor = db.rawQuery(sql, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Homework homework = new Homework();

                        homework.setClassId(cursor.getString(HOMEWORK_CLASS_ID_INDEX));
                        homework.setHomeworkId(cursor.getString(HOMEWORK_ID_INDEX));
                        homework.setPublisherId(cursor.getInt(HOMEWORK_PUBLISHER_ID_INDEX));
                        // The name falls back from the UserTable nick to the TmpUserTable nick,
                        // then to the id itself, so publisher 1024, known to neither table, shows
                        // as "1024".
                        String userNik = UserTable.getInstance().queryUserNick(homework.getPublisherId());
                        if (TextUtils.isEmpty(userNik)) {
                            userNik = TmpUserTable.getInstance().queryUserNick(homework.getPublisherId());
                            if (TextUtils.isEmpty(userNik)) {
                                userNik = String.valueOf(homework.getPublisherId());
                            }
                        }
                        homework.setPublisherName(userNik);
                        homework.setSubject(cursor.getString(HOMEWORK_SUBJECT_INDEX));
                        homework.setPublisherName(userNik);
                        homework.setPublishTimestamp(cursor.getString(HOMEWORK_TIMESTAMP_INDEX));
                        // The receiver is not read from the row. It is set from myId, which the
                        // where clause makes equal to the stored value.
                        homework.setReceiverId(myId);

                        TBHomeworkDetailTable.getInstance().queryHomeworkDetail(homework);

                        homeworks.add(homework);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the first row with this homework id, or null when nothing matches or the read
     * throws. Only the columns are copied; no publisher name, receiver or detail is set. Because
     * the key also includes the class id, several rows can match, and with no order by, which one
     * comes first is not fixed.
     */
    public synchronized Homework queryHomeworkNotDetail(String homeworkId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s=?", TABLE_NAME, HOMEWORK_ID);
        Cursor cursor = db.rawQuery(sql, new String[]{homeworkId});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    Homework homework = new Homework();

                    homework.setHomeworkId(cursor.getString(HOMEWORK_ID_INDEX));
                    homework.setClassId(cursor.getString(HOMEWORK_CLASS_ID_INDEX));
                    homework.setPublisherId(cursor.getInt(HOMEWORK_PUBLISHER_ID_INDEX));
                    homework.setPublishTimestamp(cursor.getString(HOMEWORK_TIMESTAMP_INDEX));

                    homework.setSubject(cursor.getString(HOMEWORK_SUBJECT_INDEX));

                    return homework;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Collects the homework ids whose detail TBHomeworkDetailTable reports as empty. It returns
     * null when the table has no rows, but an empty list when rows exist and none is empty, so
     * callers must handle both. There is no distinct, so an id stored for two classes is checked
     * twice and can be added twice.
     */
    public synchronized List<String> queryEmptyHomeworks() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select %s from %s", HOMEWORK_ID, TABLE_NAME);
        Cursor cursor = db.rawQuery(sql, null);
        List<String> ids = null;
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ids = new ArrayList<>();
                    do {
                        String homeworkId = cursor.getString(0);
                        if (TBHomeworkDetailTable.getInstance().isHomeworkDetailEmpty(homeworkId)) {
                            ids.add(homeworkId);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }


    /**
     * Appends homeworks whose timestamp falls in the half-open range [starTime, endTime), newest
     * first, across all receivers. For starTime 1000 and endTime 2000, a row at 1999 is included
     * and one at 2000 is not. Each row also gets its detail, unread comment count and class name.
     */
    public synchronized void queryHomeworkByDay(List<Homework> homeworks, long starTime, long endTime) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The bounds are quoted text, but the column has NUMERIC affinity, so SQLite converts them
        // to numbers before comparing instead of comparing strings.
        String sql = String.format(Locale.getDefault(), "select * from %s where %s>='%s' and %s<'%s' order by %s desc",
                TABLE_NAME, HOMEWORK_TIMESTAMP, String.valueOf(starTime), HOMEWORK_TIMESTAMP, String.valueOf(endTime), HOMEWORK_TIMESTAMP);
        Cursor cursor = db.rawQuery(sql, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Homework homework = new Homework();

                        homework.setClassId(cursor.getString(HOMEWORK_CLASS_ID_INDEX));
                        homework.setHomeworkId(cursor.getString(HOMEWORK_ID_INDEX));
                        homework.setPublisherId(cursor.getInt(HOMEWORK_PUBLISHER_ID_INDEX));
                        String userNik = UserTable.getInstance().queryUserNick(homework.getPublisherId());
                        if (TextUtils.isEmpty(userNik)) {
                            userNik = TmpUserTable.getInstance().queryUserNick(homework.getPublisherId());
                            if (TextUtils.isEmpty(userNik)) {
                                userNik = String.valueOf(homework.getPublisherId());
                            }
                        }
                        homework.setPublisherName(userNik);
                        homework.setSubject(cursor.getString(HOMEWORK_SUBJECT_INDEX));

                        homework.setPublisherName(userNik);
                        homework.setPublishTimestamp(cursor.getString(HOMEWORK_TIMESTAMP_INDEX));

                        TBHomeworkDetailTable.getInstance().queryHomeworkDetail(homework);

                        int unReadCount = HomeworkCommentTable.getInstance().queryUnReadCountByDay(homework.getHomeworkId());

                        homework.setUnReadCommentCount(unReadCount);

                        String className = ClassTable.getInstance().queryClasseNameById(homework.getClassId());

                        homework.setClassName(className);

                        homeworks.add(homework);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Each matching row overwrites homework, so when the id is stored for several classes, the
     * result is the last row the cursor yields; the detail is looked up once per row. Returns null
     * when no row matches.
     */
    public synchronized Homework queryHomeworkById(String homeworkId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", TABLE_NAME, HOMEWORK_ID);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(homeworkId)});
        Homework homework = null;
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        homework = new Homework();

                        homework.setClassId(cursor.getString(HOMEWORK_CLASS_ID_INDEX));
                        homework.setHomeworkId(cursor.getString(HOMEWORK_ID_INDEX));
                        homework.setPublisherId(cursor.getInt(HOMEWORK_PUBLISHER_ID_INDEX));
                        String userNik = UserTable.getInstance().queryUserNick(homework.getPublisherId());
                        if (TextUtils.isEmpty(userNik)) {
                            userNik = TmpUserTable.getInstance().queryUserNick(homework.getPublisherId());
                            if (TextUtils.isEmpty(userNik)) {
                                userNik = String.valueOf(homework.getPublisherId());
                            }
                        }
                        homework.setPublisherName(userNik);
                        homework.setPublishTimestamp(cursor.getString(HOMEWORK_TIMESTAMP_INDEX));
                        homework.setSubject(cursor.getString(HOMEWORK_SUBJECT_INDEX));

                        TBHomeworkDetailTable.getInstance().queryHomeworkDetail(homework);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return homework;
    }


    /**
     * The aggregate yields a single row; max keeps its initial 0 if the query throws.
     */
    public synchronized long queryMaxHomeworkTimestemp() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select max(%s) from %s", HOMEWORK_TIMESTAMP, TABLE_NAME);
        Cursor cursor = db.rawQuery(sql, null);
        long max = 0;
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        max = cursor.getLong(0);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return max;
    }

    /**
     * Returns the smallest HOMEWORK_ID among rows whose timestamp equals the argument; min stays
     * null if the query throws. HOMEWORK_ID is TEXT, so the minimum follows string order: between
     * ids "9" and "10", "10" is returned.
     */
    public synchronized String queryMInHomeworkTimestemp(String homeworkTimestemp) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select min(%s) from %s where %s = ?",
                HOMEWORK_ID, TABLE_NAME, HOMEWORK_TIMESTAMP);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(homeworkTimestemp)});
        String min = null;
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        min = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return min;
    }
}
