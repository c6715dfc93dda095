/*
 * Keeps a one-to-one mapping from an integer user id to a class id string in SQLite, and answers
 * which users belong to a given class. The singleton comes from getInstance. createTable and
 * updateTable build the table with IF NOT EXISTS on the db they are given, while the other methods
 * fetch the shared database from DatabaseManager. insertUserInfo removes the user's earlier row
 * before inserting, so each user keeps one class.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Deprecated
public class SchoolUserClassTable implements TableProtocol {
    static final String TABLE_NAME = "TB_SchoolUserClassTable";

    private static final String SCHOOL_USER_ID = "SCHOOL_USER_ID";

    private static final String SCHOOL_USER_CLASS_ID = "SCHOOL_USER_CLASS_ID";

    private static final int SCHOOL_USER_ID_INDEX = 0;

    private static final int SCHOOL_USER_CLASS_ID_INDEX = 1;

    /**
     * Created lazily by getInstance, which is synchronized so only one instance is made.
     */
    private static SchoolUserClassTable instance = null;

    private SchoolUserClassTable()
    {

    }


    public static synchronized SchoolUserClassTable getInstance()
    {
        if(null == instance)
        {
            instance = new SchoolUserClassTable();
        }
        return instance;
    }



    @Override
    public void createTable(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT)",
                TABLE_NAME, SCHOOL_USER_ID,
                SCHOOL_USER_CLASS_ID);

        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    public void deleteUserInfo(int user)
    {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Locale.US keeps %d producing ASCII digits, so the id embeds as a valid SQL number
        // whatever the default locale is.
        String sql = String.format(Locale.US,
                "delete from %s where %s=%d",
                TABLE_NAME, SCHOOL_USER_ID, user);

        db.execSQL(sql);
    }

    public void insertUserInfo(Integer user,String calssId)
    {
        // The user id is the primary key, so the old row must go first or the insert would break
        // uniqueness; user must be non-null, since it is unboxed for this call.
        deleteUserInfo(user);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.US,
                "insert into %s (%s, %s) values (%d,?)",
                TABLE_NAME, SCHOOL_USER_ID, SCHOOL_USER_CLASS_ID, user);

        // String.valueOf turns a null class id into the text "null" rather than SQL NULL.
        db.execSQL(sql, new Object[]{String.valueOf(calssId)});



    }

    public List<Integer> queryUserInfo(String classId) {


        List<Integer> list=new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // select * returns columns in creation order, so index 0 is the user id; with no matching
        // rows the empty list is returned.
        String sql = String.format(Locale.getDefault(), "select * from %s where %s=?", TABLE_NAME,SCHOOL_USER_CLASS_ID);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(classId)});

        if (null != cursor)
        {

            if (cursor.moveToFirst()) {

                do {
                        list.add(cursor.getInt(SCHOOL_USER_ID_INDEX));

                } while (cursor.moveToNext());

            }

            cursor.close();
        }

        return list;
    }
}
