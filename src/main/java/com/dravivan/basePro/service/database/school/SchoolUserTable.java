/*
 * Holds the single signed-in school user as one row: id, character, nickname, head, phone, a
 * serialized info string from toSaveString, and a depart timestamp. insertUserInfo clears the
 * table, writes the row and passes the user's schools and classes, plus each child's class, to
 * SchoolTable and ClassTable. queryUserInfo reads the first row back into a SchoolUser.
 * updateTable brings older tables up to the seven-column layout, and the timestamp is set
 * separately through updateDepartTimestmp.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.school.ChildUserEntity;
import com.dravivan.basePro.service.entity.school.ClassEntity;
import com.dravivan.basePro.service.entity.school.SchoolEntity;
import com.dravivan.basePro.service.entity.school.SchoolUser;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class SchoolUserTable implements TableProtocol {

    static final String TABLE_NAME = "SchoolUserTable";
    private static final String TAG = SchoolUserTable.class.getSimpleName();
    private static final String SCHOOL_USER_ID = "SCHOOL_USER_ID";

    private static final String SCHOOL_USER_CHARACTER = "SCHOOL_USER_CHARACTER";

    private static final String SCHOOL_USER_NICK = "SCHOOL_USER_NICK";

    private static final String SCHOOL_USER_HEAD = "SCHOOL_USER_HEAD";

    private static final String SCHOOL_USER_PHNO = "SCHOOL_USER_PHNO";

    private static final String SCHOOL_USER_INFO = "SCHOOL_USER_INFO";

    private static final String SCHOOL_DEPART_TIMESTMP = "SCHOOL_DEPART_TIMESTMP";




    /**
     * These indices assume select * returns columns in the order of the CREATE statement.
     */
    private static final int SCHOOL_USER_ID_INDEX = 0;

    private static final int SCHOOL_USER_CHARACTER_INDEX = 1;

    private static final int SCHOOL_USER_NICK_INDEX = 2;

    private static final int SCHOOL_USER_HEAD_INDEX = 3;

    private static final int SCHOOL_USER_PHNO_INDEX = 4;

    private static final int SCHOOL_USER_INFO_INDEX = 5;

    private static final int SCHOOL_DEPART_TIMESTMP_INDEX = 6;



    private static SchoolUserTable instance = null;

    private SchoolUserTable()
    {

    }


    public static synchronized SchoolUserTable getInstance()
    {
        if(null == instance)
        {
            instance = new SchoolUserTable();
        }
        return instance;
    }



    @Override
    public void createTable(SQLiteDatabase db) {
        // The CREATE statement has seven columns; SCHOOL_DEPART_TIMESTMP is last, matching
        // SCHOOL_DEPART_TIMESTMP_INDEX 6.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT,%s TEXT,%s int,%s TEXT,%s TEXT,%s TEXT)",
                TABLE_NAME, SCHOOL_USER_ID,
                SCHOOL_USER_CHARACTER,
                SCHOOL_USER_NICK,
                SCHOOL_USER_HEAD,
                SCHOOL_USER_PHNO,
                SCHOOL_USER_INFO,
                SCHOOL_DEPART_TIMESTMP


        );

        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);

        // ALTER adds columns at the end, so adding SCHOOL_USER_INFO before SCHOOL_DEPART_TIMESTMP
        // keeps the indices right: a table with only the first five columns gains INFO at 5, then
        // TIMESTMP at 6.
        boolean exist = DatabaseManager.fieldExist(db, TABLE_NAME, SCHOOL_USER_INFO);

        if (!exist) {
            String sql = String.format("ALTER TABLE %s add %s TEXT",
                    TABLE_NAME, SCHOOL_USER_INFO);

            db.execSQL(sql);
        }

        if (!DatabaseManager.fieldExist(db, TABLE_NAME, SCHOOL_DEPART_TIMESTMP)) {
            db.execSQL(String.format("ALTER TABLE %s add %s TEXT",
                    TABLE_NAME, SCHOOL_DEPART_TIMESTMP));
        }
    }

    /**
     * Removes every row, not just one user's row.
     */
    public void deleteUserInfo()
    {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "delete from %s",
                TABLE_NAME);

        db.execSQL(sql);
    }

    public void insertUserInfo(SchoolUser user)
    {
        // Clearing first keeps at most one row, which queryUserInfo and the unfiltered update in
        // updateDepartTimestmp depend on.
        deleteUserInfo();

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        // SCHOOL_DEPART_TIMESTMP is not listed, so a new row holds NULL there until
        // updateDepartTimestmp runs.
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s, %s,%s,%s,%s,%s) values (?,?,?,?,?,?)",
                TABLE_NAME, SCHOOL_USER_ID, SCHOOL_USER_CHARACTER, SCHOOL_USER_NICK, SCHOOL_USER_HEAD, SCHOOL_USER_PHNO,SCHOOL_USER_INFO);

        Object[] objs = {user.getUserId(), user.getCharacter(), user.getNickName(), user.getHead(), user.getPhone(),user.toSaveString()};

        db.execSQL(sql, objs);

        // Classes are handed on only when the schools list is non-null, because the class loop
        // sits inside the school check.
        if(user.getSchools()!=null){
            for(int i=0;i<user.getSchools().size();i++){
                SchoolTable.getInstance().insertSchool(user.getSchools().get(i));
            }
            if(user.getClasses()!=null){
                for(int i=0;i<user.getClasses().size();i++){
                    ClassTable.getInstance().insertClass(user.getClasses().get(i));
                }
            }
        }
        // Each child's class entity is also handed to ClassTable, on top of the user's own
        // classes.
        List<ChildUserEntity> childUserEntityList=user.getChildren();
        for(ChildUserEntity entity:childUserEntityList){
            ClassTable.getInstance().insertClass(entity.getClassEntity());
        }

    }


    public SchoolUser queryUserInfo() {

        LogUtil.d(TAG,"queryUserInfo Enter");
        // ret is returned even when the table is empty, so callers get a SchoolUser with default
        // fields rather than null.
        SchoolUser ret = new SchoolUser();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s", TABLE_NAME);
        Cursor cursor = db.rawQuery(sql, null);

        if (null != cursor) {

            if (cursor.moveToFirst()) {
                    ret.setUserId(cursor.getInt(SCHOOL_USER_ID_INDEX));
                    ret.setCharacter(cursor.getString(SCHOOL_USER_CHARACTER_INDEX));
                    ret.setNickName(cursor.getString(SCHOOL_USER_NICK_INDEX));
                    // The head column is declared int, so it is read with getInt.
                    ret.setHead(cursor.getInt(SCHOOL_USER_HEAD_INDEX));
                    ret.setPhone(cursor.getString(SCHOOL_USER_PHNO_INDEX));
                // The remaining fields come back from the string that toSaveString produced at
                // insert time.
                ret.loadInfoFromSaveString(cursor.getString(SCHOOL_USER_INFO_INDEX));
                LogUtil.d(TAG,"queryUserInfo 111");


            }

            cursor.close();
        }


        LogUtil.d(TAG,"queryUserInfo Leave");
        return ret;
    }

    // The stored value is read but not used; the result is always "0".
    public String queryDepartTimestmp() {
        LogUtil.d(TAG,"queryDepartTimestmp Enter" );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s ", TABLE_NAME);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (null != cursor) {


                if (cursor.moveToFirst()) {
                    cursor.getString(SCHOOL_DEPART_TIMESTMP_INDEX);
                }
            }
        } catch (Exception e) {
            LogUtil.e("catch", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }


        return "0";
    }

    public void updateDepartTimestmp(String time) {
        LogUtil.d("updateDepartTimestmp Enter" + time );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The update has no WHERE clause and changes every row; with the single row kept by
        // insertUserInfo that is the current user, and on an empty table nothing changes.
        String sql = String.format(Locale.getDefault(), "update %s set %s =? ", TABLE_NAME, SCHOOL_DEPART_TIMESTMP);
        db.execSQL(sql, new Object[]{time});
    }
}
