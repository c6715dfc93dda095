/*
 * Stores a user's children, classes and schools as loose rows keyed by a text user id, and
 * rebuilds them into one SchoolUserExtrasInfo. insertUser writes the three lists inside one
 * transaction. querySchoolExtrasInfo reads every row for the user and sorts each row into a list
 * by which id column is non-empty. existInUser reports whether any row exists for the user. The
 * index constants follow the column order of the CREATE statement, which the select * queries rely
 * on.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.school.ClassEntity;
import com.dravivan.basePro.service.entity.school.SchoolEntity;
import com.dravivan.basePro.service.entity.school.SchoolUser;
import com.dravivan.basePro.service.entity.school.SchoolUserExtrasInfo;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * Each row holds the user's id and one kind of data: a child, a class or a school pair, with the
 * other columns left NULL.
 */
public class SchoolUserExtrasTable implements TableProtocol {

    static final String TABLE_NAME = "TB_School_USER_TABLE";

    /**
     * _ID is an autoincrement key, so repeated inserts for the same user add new rows rather than
     * replace old ones.
     */
    private static final String _ID = "_ID";

    private static final String USER_ID = "USER_ID";

    private static final String SCHOOL_ID = "SCHOOL_ID";

    private static final String SCHOOL_NAME = "SCHOOL_NAME";

    private static final String CLASS_ID = "CLASS_ID";

    private static final String CLASS_NAME = "CLASS_NAME";

    private static final String CHILD_ID = "CHILD_ID";

    private static final String CHILD_NAME = "CHILD_NAME";

    /**
     * The indices match the CREATE column order: _ID at 0, USER_ID at 1, then the school, class
     * and child id/name pairs at 2 to 7.
     */
    private static final int USER_ID_INDEX = 1;

    private static final int SCHOOL_ID_INDEX = 2;

    private static final int SCHOOL_NAME_INDEX = 3;

    private static final int CLASS_ID_INDEX = 4;

    private static final int CLASS_NAME_INDEX = 5;

    private static final int CHILD_ID_INDEX = 6;

    private static final int CHILD_NAME_INDEX = 7;

    private static final int _ID_INDEX_1 = 0;

    private static SchoolUserExtrasTable instance = null;

    private static final String TAG = SchoolUserExtrasTable.class.getSimpleName();

    private SchoolUserExtrasTable()
    {

    }


    public static synchronized SchoolUserExtrasTable getInstance()
    {
        if(null == instance)
        {
            instance = new SchoolUserExtrasTable();
        }
        return instance;
    }




    @Override
    public void createTable(SQLiteDatabase db) {

        String sql = String
                .format(Locale.getDefault(),
                        "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s ITEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT)",
                        TABLE_NAME,_ID, USER_ID, SCHOOL_ID, SCHOOL_NAME, CLASS_ID, CLASS_NAME, CHILD_ID, CHILD_NAME

                       );


        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(TAG, sql);
        database.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {

    }







    /**
     * Writes one row per child, then per class, then per school; each row fills only USER_ID and
     * its own id/name pair and leaves the rest NULL, which is how querySchoolExtrasInfo tells the
     * kinds apart. With info null nothing is written.
     */
    public void insertUser(String userId, SchoolUserExtrasInfo info)
    {

        LogUtil.d(TAG,"insertUser info is " +"null" );
        if(info !=null) {
            SQLiteDatabase db=DatabaseManager.getInstance().getDatabase();
            try {
                // Wrapping the three loops in one transaction makes the rows land together: if any
                // insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
                // inserts back.
                db.beginTransaction();
                List<SchoolUser> list = info.getChildren();
                for (SchoolUser schoolUser : list) {
                    String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s) values (?,?,?)", TABLE_NAME,USER_ID,CHILD_ID,CHILD_NAME);
                    // String.valueOf stores ids as text and turns a null name into the text
                    // "null".
                    db.execSQL(sql, new Object[]{userId, String.valueOf(schoolUser.getUserId()), String.valueOf(schoolUser.getNickName())});
                }
                List<ClassEntity> classList = info.getClasses();
                for (ClassEntity classEntity : classList) {
                    String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s) values (?,?,?)", TABLE_NAME, USER_ID, CLASS_ID, CLASS_NAME);
                    db.execSQL(sql, new Object[]{userId, String.valueOf(classEntity.getClassId()), String.valueOf(classEntity.getClassName())});
                }
                List<SchoolEntity> schoolList = info.getSchools();

                for (SchoolEntity schoolEntity : schoolList) {
                    String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s) values (?,?,?)", TABLE_NAME, USER_ID, SCHOOL_ID, SCHOOL_NAME);
                    db.execSQL(sql, new Object[]{userId, String.valueOf(schoolEntity.getSchoolId()), String.valueOf(schoolEntity.getSchoolName())});
                }


                db.setTransactionSuccessful();
            }
                finally {
                db.endTransaction();
            }
        }

    }


    /**
     * Every matching row is read, and each row fills at most one of the three lists; the result
     * is never null.
     */
    public SchoolUserExtrasInfo querySchoolExtrasInfo(String userId)
    {
        SchoolUserExtrasInfo info = new SchoolUserExtrasInfo();

        String sql = String.format(Locale.getDefault(),"select * from %s where %s = ?",TABLE_NAME,USER_ID);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        // A null userId is bound as the text "null".
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userId)});
        if(null != cursor)
        {

            // moveToNext from the before-first position visits each row in turn, so an empty
            // result leaves all three lists empty.
            while(cursor.moveToNext()){

              // The checks run school, then class, then child, so a row with several id columns
              // set goes only to the schools list; for example a row with SCHOOL_ID "7" and
              // CLASS_ID "3" adds one SchoolEntity and no class.
              if(!TextUtils.isEmpty(cursor.getString(SCHOOL_ID_INDEX))){
                  SchoolEntity entry = new SchoolEntity();
                  entry.setSchoolId(cursor.getString(SCHOOL_ID_INDEX));
                  entry.setSchoolName(cursor.getString(SCHOOL_NAME_INDEX));
                  info.getSchools().add(entry);


              }

                else   if(!TextUtils.isEmpty(cursor.getString(CLASS_ID_INDEX))){
                  ClassEntity entry=new ClassEntity();
                  entry.setClassId(cursor.getString(CLASS_ID_INDEX));
                  entry.setClassName(cursor.getString(CLASS_NAME_INDEX));
                  info.getClasses().add(entry);
              }
                else  if(!TextUtils.isEmpty(cursor.getString(CHILD_ID_INDEX))){
                  SchoolUser user=new SchoolUser();
                  // Child ids are kept as text and parsed back to int here, so a non-numeric
                  // CHILD_ID throws NumberFormatException.
                  user.setUserId(Integer.parseInt(cursor.getString(CHILD_ID_INDEX)));
                  user.setNickName(cursor.getString(CHILD_NAME_INDEX));
                  info.getChildren().add(user);
                  LogUtil.d("querySchoolExtrasInfo");
              }

                }

             cursor.close();

        }
        return info;

}

/**
 * count(*) yields a single row, and any count above zero gives true; a user with two class rows
 * and one school row counts 3 and returns true, and a null cursor or missing row leaves false.
 */
public boolean existInUser(String userId)
{

    boolean ret = false;
    String sql = String.format(Locale.getDefault(),"select count(*) from %s where %s = ?",TABLE_NAME,USER_ID);
    SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

    Cursor cursor = database.rawQuery(sql,new String[]{String.valueOf(userId)});

    if(cursor != null)
    {
        if(cursor.moveToFirst())
        {

            if(cursor.getInt(0) > 0)
            {

                ret = true;
            }
            else
                ret = false;
        }

        cursor.close();
    }

    return ret;

}
}
