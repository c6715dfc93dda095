/*
 * Checks what the per-user school tables keep, using a SQLite database that Robolectric provides
 * for user 1001. Before each test, ServiceManager and that user's database are opened. After it,
 * the protocol service is released and then ServiceManager. The exam list tests feed
 * SchoolParser.parseExamList the JSON built by examAnswer and exam into TBExamListTable, then look
 * at row replacement, the newest create time and the one-day expiry. The homework tests fill
 * TBHomeworkTable and let TableLimitProcessor trim it. The rest cover a failed foot save, school
 * extras looked up by user id, and good homework entries with their pictures.
 */
package com.dravivan.basePro.service.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.database.school.CampusRemindTable;
import com.dravivan.basePro.service.database.school.FootTable;
import com.dravivan.basePro.service.database.school.GHomeworkAttachTable;
import com.dravivan.basePro.service.database.school.GreatHomeworkTable;
import com.dravivan.basePro.service.database.school.SchoolUserExtrasTable;
import com.dravivan.basePro.service.database.school.TBActiveTable;
import com.dravivan.basePro.service.database.school.TBExamListTable;
import com.dravivan.basePro.service.database.school.TBHomeworkTable;
import com.dravivan.basePro.service.entity.school.ClassEntity;
import com.dravivan.basePro.service.entity.school.ExamEntity;
import com.dravivan.basePro.service.entity.school.FootEntity;
import com.dravivan.basePro.service.entity.school.GreatHomework;
import com.dravivan.basePro.service.entity.school.Homework;
import com.dravivan.basePro.service.entity.school.SchoolUserExtrasInfo;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.service.json.SchoolParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the school tables keep of a user's records: the exam list cache with its one-day expiry,
 * and the row cap that TableLimitProcessor puts on the homework tables.
 */
@RunWith(RobolectricTestRunner.class)
public class TableLimitAndExpiryTest {

    /**
     * Milliseconds in a day: 1000 × 60 × 60 × 24 = 86,400,000.
     */
    private static final long DAY = 1000L * 60 * 60 * 24;

    @Before
    public void openUserDatabase() {
        ServiceManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The database is opened for a user id, and the homework rows below carry the same 1001 as
        // receiver.
        DatabaseManager.getInstance().initDatabase("1001");
    }

    @After
    public void release() {
        // the protocol first: requests still open fail into their services while the user's
        // database is still there
        JBusiService.releaseInstance();
        ServiceManager.release();
    }

    private static String examAnswer(String classId, String... exams) {
        // Builds the answer object with the class id under "a" and the exams as the "c" array,
        // joined by commas with none before the first.
        StringBuilder sb = new StringBuilder("{\"a\":\"").append(classId).append("\",\"c\":[");
        for (int i = 0; i < exams.length; i++) {
            sb.append(i == 0 ? "" : ",").append(exams[i]);
        }
        return sb.append("]}").toString();
    }

    private static String exam(String id, String name, long createTime, int flag) {
        // The assertions read b back as the name, c as the create time and f as the count time; d
        // is the flag that decides whether an exam counts toward the newest create time.
        return "{\"a\":\"" + id + "\",\"b\":\"" + name + "\",\"c\":" + createTime + ",\"d\":" + flag + ",\"e\":0,\"f\":30}";
    }

    @Test
    public void examListKeepsOneRowPerExamForItsClass() {
        TBExamListTable table = TBExamListTable.getInstance();
        // The table is expected to start empty, so no rows carry over from an earlier test.
        assertTrue(table.isDBEmpty());
        table.insertEXAMList(SchoolParser.parseExamList(examAnswer("c1",
                exam("e1", "期中", 300, 1), exam("e2", "期末", 500, 3))));
        // c2 is stored under its own class and must not show up in the c1 query below.
        table.insertEXAMList(SchoolParser.parseExamList(examAnswer("c2", exam("e9", "月考", 400, 1))));
        // the same exam again replaces its row
        table.insertEXAMList(SchoolParser.parseExamList(examAnswer("c1", exam("e1", "期中考试", 300, 1))));

        List<ExamEntity> exams = table.queryExams("c1");
        // e1, e2 and the replaced e1 leave two rows for c1, not three.
        assertEquals(2, exams.size());
        // The query's order is not relied on, so e1 is picked out by id.
        ExamEntity e1 = "e1".equals(exams.get(0).getId()) ? exams.get(0) : exams.get(1);
        assertEquals("期中考试", e1.getName());
        assertEquals(300, e1.getCreateTime());
        assertEquals(30, e1.getCountTime());
        // exams flagged 3 do not count for the newest create time
        assertEquals(300, table.getMaxCreateTime("c1"));
        // A class with no stored exams gives 0.
        assertEquals(0, table.getMaxCreateTime("c3"));
    }

    @Test
    public void examsOlderThanTheOldestExpiredRowGo() throws InterruptedException {
        TBExamListTable table = TBExamListTable.getInstance();
        table.insertEXAMList(SchoolParser.parseExamList(examAnswer("c1", exam("e3", "三", 300, 1))));
        // The pause makes e3's storing time strictly earlier than that of e1 and e5, so e3 is the
        // oldest stored row.
        Thread.sleep(5);
        table.insertEXAMList(SchoolParser.parseExamList(examAnswer("c1",
                exam("e1", "一", 100, 1), exam("e5", "五", 500, 1))));

        // nothing is a day old yet
        table.clearOverData(System.currentTimeMillis(), "c1");
        // Measured from the current time no row is a day old, so all three stay.
        assertEquals(3, table.queryExams("c1").size());

        // two days on every row has expired; the first one stored (e3) sets the cut
        table.clearOverData(System.currentTimeMillis() + 2 * DAY, "c1");
        List<ExamEntity> left = table.queryExams("c1");
        // e3 has create time 300, and of the three only e1, at 100, lies below it and is removed,
        // leaving e3 and e5.
        assertEquals(2, left.size());
        for (ExamEntity e : left) {
            assertFalse("e1".equals(e.getId()));
        }
    }

    private static Homework homework(int i) {
        Homework h = new Homework();
        h.setHomeworkId("h" + i);
        h.setClassId("c1");
        h.setPublisherId(7);
        // Timestamps run from 100000 to 101001, all six digits, so their string order matches
        // their numeric order.
        h.setPublishTimestamp(String.valueOf(100000 + i));
        h.setSubject("语文");
        h.setReceiverId(1001);
        return h;
    }

    private static int count(String table) {
        // The table name is joined straight into the SQL, and it is only given names of this
        // test's own tables.
        Cursor c = DatabaseManager.getInstance().getDatabase().rawQuery("select count(*) from " + table, null);
        try {
            // count(*) always returns exactly one row, so moving to the first needs no check.
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void homeworkTableIsCutBackToItsLimitOldestFirst() {
        TBHomeworkTable table = TBHomeworkTable.getInstance();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // One transaction for the thousand inserts commits once instead of after every row.
        db.beginTransaction();
        try {
            for (int i = 0; i < 1000; i++) {
                table.insertHomework(homework(i));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        TableLimitProcessor processor = TableLimitProcessor.newInstance();
        // exactly at the limit is left alone
        assertFalse(processor.isOverLimit(table));

        // Two more rows make 1002, over the cap.
        table.insertHomework(homework(1000));
        table.insertHomework(homework(1001));
        assertTrue(processor.isOverLimit(table));
        // Trimming by HOMEWORK_TIMESTAMP takes the oldest rows first.
        processor.checkOverLimit(table, "HOMEWORK_TIMESTAMP");
        assertEquals(1000, count(table.getTableName()));
        Cursor c = db.rawQuery("select min(HOMEWORK_TIMESTAMP) from " + table.getTableName(), null);
        c.moveToFirst();
        // h0 and h1, stamped 100000 and 100001, were the two removed, so the smallest stamp left
        // is 100002 and 1000 rows remain.
        assertEquals("100002", c.getString(0));
        c.close();
    }

    @Test
    public void tablesWithoutANameHaveNoLimit() {
        TableLimitProcessor processor = TableLimitProcessor.newInstance();
        // a named table outside the capped ones, and one without a name
        assertFalse(processor.isOverLimit(CampusRemindTable.getInstance()));
        assertFalse(processor.isOverLimit(TBActiveTable.getInstance()));
    }

    @Test
    public void aFootRecordWhoseSaveFailsKeepsItsOldRow() {
        FootTable table = FootTable.getInstance();
        FootEntity foot = new FootEntity();
        foot.setId("f1");
        foot.setName("春游");
        // The first save stores the row under id f1.
        table.insertAtive(foot);
        // an attachment that has no file id yet cannot be stored, so the second save fails
        foot.setName("秋游");
        foot.addAttach(new FileParam(null, "a.jpg", 1));
        try {
            // The catch lets the test go on whether or not the failure surfaces as an
            // SQLException; what counts is the row read afterwards.
            table.insertAtive(foot);
        } catch (SQLException expected) {
        }
        // The old name is still there, so the failed save left the earlier row in place.
        assertEquals("春游", table.queryActive("f1").getName());
    }

    @Test
    public void aUsersSchoolExtrasAreFoundByTheirId() {
        SchoolUserExtrasTable table = SchoolUserExtrasTable.getInstance();
        // The extras table is created here before the first insert.
        table.createTable(DatabaseManager.getInstance().getDatabase());
        SchoolUserExtrasInfo info = new SchoolUserExtrasInfo();
        ClassEntity c1 = new ClassEntity();
        c1.setClassId("c1");
        c1.setClassName("一班");
        info.getClasses().add(c1);
        // The extras are stored under 1002, a different user from the one the database was opened
        // for.
        table.insertUser("1002", info);

        assertTrue(table.existInUser("1002"));
        assertEquals("一班", table.querySchoolExtrasInfo("1002").getClasses().get(0).getClassName());
    }

    @Test
    public void eachGoodHomeworkEntryKeepsItsOwnPictures() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Both tables are created before use.
        GreatHomeworkTable.getInstance().createTable(db);
        GHomeworkAttachTable.getInstance().createTable(db);
        List<GreatHomework> entries = new ArrayList<GreatHomework>();
        // The answer names homework h1 under "d" and gives two entries in "o", each with one
        // picture id under "f".
        SchoolParser.parseGreatHomeworks("{\"d\":\"h1\",\"o\":[{\"c\":\"1\",\"p\":\"a\",\"f\":\"p1\"},{\"c\":\"2\",\"p\":\"b\",\"f\":\"p2\"}]}", entries);
        GreatHomeworkTable.getInstance().insertGreatHomeworks(entries, "h1");
        // Saving the same list twice checks that a repeated save replaces the rows instead of
        // adding to them.
        GreatHomeworkTable.getInstance().insertGreatHomeworks(entries, "h1");

        List<GreatHomework> read = new ArrayList<GreatHomework>();
        GreatHomeworkTable.getInstance().queryGreateHomeWorks(read, "h1");
        assertEquals(2, read.size());
        // Each entry keeps only the picture it came with, in parse order.
        assertEquals(Arrays.asList("p1"), read.get(0).getPictureIds());
        assertEquals(Arrays.asList("p2"), read.get(1).getPictureIds());
        // a second save leaves no attachment behind from the first
        assertEquals(2, count("GHomeworkAttachTable"));
    }
}
