/*
 * Stores the comments of each homework in TB_HomeworkComment and hands their attachments to
 * HomeWorkCommentAttachTable. Besides real comments, the table holds placeholder rows with an
 * empty comment id: insertHomeworkComment adds one, queryUnReadCountByDay counts them, and
 * insertHomeworkComments removes them for its homework before writing new comments. Each comment
 * is written after a call to deleteGreateHomeworks, so a comment id already stored under any
 * homework is replaced together with its attachments instead of being duplicated.
 * queryHomeWorkComments reads a homework's rows newest first and fills in each one's attachments.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.school.HomeworkComment;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class HomeworkCommentTable implements TableProtocol {

    static final String TABLE_NAME = "TB_HomeworkComment";


    private static final String COMMENT_ID = "COMMENT_ID";
    private static final int COMMENT_ID_INDEX = 0;

    private static final String HOMEWORK_ID = "COMMENT_HOMEWORK_ID";
    private static final int HOMEWORK_ID_INDEX = 1;

    private static final String HOMEWORK_COMMENT_CONTENT = "HOMEWORK_COMMENT_CONTENT";
    private static final int HOMEWORK_COMMENT_CONTENT_INDEX = 2;

    private static final String HOMEWORK_COMMENT_TIMESTAMP = "HOMEWORK_COMMENT_TIMESTAMP";
    private static final int HOMEWORK_COMMENT_TIMESTAMP_INDEX = 3;

    private static final String HOMEWORK_PUB_USER_ID = "HOMEWORK_PUB_USER_ID";
    /**
     * The positions match the column order in createTable, which queryHomeWorkComments reads with
     * select *.
     */
    private static final int HOMEWORK_PUB_USER_ID_INDEX =4;


    private HomeworkCommentTable(){}

    private static HomeworkCommentTable instance = null;

    public static synchronized HomeworkCommentTable getInstance() {
        if (instance == null) {
            instance = new HomeworkCommentTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Every column is TEXT and there is no primary key. A comment id stays unique only because
        // insertHomeworkComments deletes before it inserts.
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (%s TEXT,%s TEXT, %s TEXT, %s TEXT, %s TEXT)",TABLE_NAME,
                COMMENT_ID, HOMEWORK_ID,  HOMEWORK_COMMENT_CONTENT, HOMEWORK_COMMENT_TIMESTAMP,HOMEWORK_PUB_USER_ID);
        LogUtil.printInfo(getClass().getName(),sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * Deletes by comment id alone, whatever homework the comment belongs to. It then removes the
     * rows for the same id in HomeWorkCommentAttachTable.
     */
    public  void deleteGreateHomeworks(String commentId){
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                TABLE_NAME,COMMENT_ID);
        database.execSQL(sql, new Object[]{String.valueOf(commentId)});
        HomeWorkCommentAttachTable.getInstance().delHomeWorkAttach(commentId);
    }

    public void insertHomeworkComments(List<HomeworkComment> homeworkComments,String homeworkId){
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "insert into %s(%s,%s,%s,%s,%s) values "
                        + "(?,?,?,?,?)",
                TABLE_NAME,COMMENT_ID,HOMEWORK_ID,HOMEWORK_COMMENT_CONTENT,HOMEWORK_COMMENT_TIMESTAMP,HOMEWORK_PUB_USER_ID);

        // Drop the placeholder row (empty comment id) of this homework
        String delHeader = "delete from TB_HomeworkComment where COMMENT_ID=? and COMMENT_HOMEWORK_ID=?";
            // After this delete, queryUnReadCountByDay returns 0 for the homework until
            // insertHomeworkComment runs again.
            database.execSQL(delHeader,new String[]{"",homeworkId});

        for(int i =0;i<homeworkComments.size();i++){
            HomeworkComment homeworkComment = homeworkComments.get(i);
            // Deleting before inserting lets a list that repeats earlier comments be saved again.
            // Each comment ends up as one row with fresh attachments.
            deleteGreateHomeworks(homeworkComment.getCommentId());
            database.execSQL(sql,new Object[]{
                homeworkComment.getCommentId(),homeworkId,homeworkComment.getCommentContent(),homeworkComment.getTimestamp(),homeworkComment.getPubUserId()
            });
            // getAttachs must not return null here. An empty list skips the attachment table,
            // whose rows for this id were already cleared by deleteGreateHomeworks.
            if(!homeworkComment.getAttachs().isEmpty()){
                HomeWorkCommentAttachTable.getInstance().insertAttachs(homeworkComment.getCommentId(),homeworkComment.getAttachs());
            }
        }

    }

    // Inserts a placeholder row with an empty comment id, counted by queryUnReadCountByDay
    public void insertHomeworkComment(String homeWorkId){
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "insert into %s(%s,%s) values (?,?)",
            TABLE_NAME,HOMEWORK_ID,COMMENT_ID);
        database.execSQL(sql,new Object[]{
            homeWorkId,""
        });
    }


    /**
     * Placeholder rows also match the homework id, so they come back as comments with an empty id.
     * Their NULL timestamp sorts last under desc, because SQLite orders NULL below any value, and
     * their NULL user id reads as 0.
     */
    public void queryHomeWorkComments(List<HomeworkComment> homeworkComments,String homeworkId){
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"select * from %s where %s = ? order by"
                        + " HOMEWORK_COMMENT_TIMESTAMP desc ",
                TABLE_NAME,HOMEWORK_ID);
        Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(homeworkId)});
        if(null != cursor){
            if (cursor.moveToFirst()){
                do{
                    HomeworkComment hw = new HomeworkComment();
                    hw.setHomeworkId(cursor.getString(HOMEWORK_ID_INDEX));
                    hw.setCommentId(cursor.getString(COMMENT_ID_INDEX));
                    // pubUserId is stored as TEXT and read with getInt, which converts a numeric
                    // string such as "42" to 42.
                    hw.setPubUserId(cursor.getInt(HOMEWORK_PUB_USER_ID_INDEX));
                    hw.setCommentContent(cursor.getString(HOMEWORK_COMMENT_CONTENT_INDEX));
                    hw.setTimestamp(cursor.getString(HOMEWORK_COMMENT_TIMESTAMP_INDEX));
                    HomeWorkCommentAttachTable.getInstance().queryAttachs(hw.getCommentId(),hw.getAttachs());
                    homeworkComments.add(hw);
                }while (cursor.moveToNext());

            }
            cursor.close();
        }
    }


    public int queryUnReadCountByDay(String homeWorkId){
        int count = 0;
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        // The empty comment id is written into the SQL as the literal '' while the homework id is
        // bound, so this counts only placeholder rows.
        String sql = String.format(Locale.getDefault(),
            "select count(*) from %s where %s = ? and %s='%s'",TABLE_NAME,
            HOMEWORK_ID,COMMENT_ID,"" );
        Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(homeWorkId)});
        if(null != cursor){
            try {
                // count(*) yields one row even when nothing matches, which gives 0. An exception
                // while reading is printed and also leaves the count at 0.
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if ((null != cursor)) {
                    cursor.close();
                }
            }
        }
        return count;
    }


}
