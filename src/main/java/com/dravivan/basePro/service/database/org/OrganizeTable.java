/*
 * Stores organization records in one SQLite table and converts them to and from OrganizeEntry
 * objects, through a single shared instance returned by getInstance. createTable and updateTable
 * build or extend the schema. The insert, update and delete methods write rows, and the query
 * methods read them back either whole, through loadData by fixed column position, or one column at
 * a time. Organizations of type 4 also keep attachments in OrgAttachTable, so the insert paths,
 * loadData and deleteOrgainze call that table too, and deleteOrgainze also removes member rows
 * through OrganizeUserTable. Many methods fetch the database from DatabaseManager themselves,
 * while others take it as a parameter, and many are synchronized on the one instance.
 */
package com.dravivan.basePro.service.database.org;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableNameImpl;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.entity.orgnaize.SearchOrgEntry;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Extends TableNameImpl, overriding its createTable and updateTable and handing multi-step writes
 * to its executeTransaction as a Runnable.
 */
public class OrganizeTable extends TableNameImpl {

    private static final String TAG = OrganizeTable.class.getSimpleName();

    /**
     * TABLE NAME: TB_OrgainzeTable
     * <br/>记录着有关组织的相关信息
     * 	<li>filed0: Orgainze ID</li>
     * 	<li>filed1: Orgainze Name</li>
     * 	<li>filed2: Orgainze LogoId</li>
     *  <li>filed3: Orgainze Creater</li>
     *  <li>filed4: Orgainze Create Time</li>
     *  <li>filed5: Orgainze Type</li>
     *  <li>filed6: Orgainze Subject</li>
     *  <li>filed7: Orgainze allow</li>
     *  <li>filed8: Orgainze actor</li>
     *  <li>filed9: Orgainze PINYIN</li>
     *  <li>filed10: Orgainze ACTIVE</li>
     *  <li>filed11: Orgainze AUTH</li>
     *  <li>filed12: Orgainze AuthUrl</li>
     *  <li>filed13: Orgainze SortIndex</li>
     */
    static final String TABLE_NAME = "TB_OrgainzeTable";

    public static final String ORGAINZE_ID = "ORGAINZE_ID";
    /**
     * Each *_INDEX constant is the column's position in the CREATE TABLE statement. loadData reads
     * select * rows by these positions, so a column's index, its place in createTable and its
     * place among the ALTER statements in updateTable must stay in step.
     */
    private static final int ORGAINZE_ID_INDEX = 0;

    private static final String ORGAINZE_NAME = "ORGAINZE_NAME";
    private static final int ORGAINZE_NAME_INDEX = 1;

    private static final String LOGO_ID = "LOGO_ID";
    private static final int LOGO_ID_INDEX = 2;

    private static final String CREATER_ID = "CREATER_ID";
    private static final int CREATER_ID_INDEX = 3;

    private static final String CREATE_TIME = "CREATE_TIME";
    private static final int CREATE_TIME_INDEX = 4;

    private static final String TYPE = "TYPE";
    private static final int TYPE_INDEX = 5;

    private static final String SUBJECT = "SUBJECT";
    private static final int SUBJECT_INDEX = 6;

    private static final String allow = "allow";
    private static final int ALLOW_INDEX = 7;

    private static final String actor = "actor";
    private static final int ACTOR_INDEX = 8;

    private static final String PINYIN = "PINYIN";
    private static final int PINYIN_INDEX = 9;

    private static final String ACTIVE = "ACTIVE";
    private static final int ACTIVE_INDEX = 10;

    private static final String AUTH = "AUTH";
    private static final int AUTH_INDEX = 11;

    private static final String AUTH_URL = "AUTH_URL";
    private static final int AUTH_URL_INDEX = 12;

    private static final String SORT_INDEX = "SORT_INDEX";
    private static final int SORT_INDEX_INDEX = 13;

    private static final String BENEFICIARY_ID = "BENEFICIARY_ID";  //赞赏账户id
    private static final int BENEFICIARY_ID_INDEX = 14;

    private static final String SUB_COUNT = "SUB_COUNT";        //可订阅个人数量
    private static final int SUB_COUNT_INDEX = 15;

    private static final String VIP_COUNT = "VIP_COUNT";        //可加vip个人数量
    private static final int VIP_COUNT_INDEX = 16;

    private static final String LEAVEMSG_COUNT = "LEAVEMSG_COUNT";   //总留言数
    private static final int LEAVEMSG_COUNT_INDEX = 17;

    /**
     * Created lazily by getInstance; the private constructor keeps this the only instance.
     */
    private static OrganizeTable instance;

    private OrganizeTable() {

    }

    /**
     * Synchronized so that two threads making the first call cannot each create an instance.
     */
    public static synchronized OrganizeTable getInstance() {
        if (null == instance) {
            instance = new OrganizeTable();
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase sqLiteDatabase) {

        // Builds the 18 columns in index order, with ORGAINZE_ID as the required, unique primary
        // key. The default 0 on CREATER_ID, ACTIVE, SORT_INDEX and the three counters is what a
        // row gets when an insert leaves those columns out. insertOrgainzeImpl does this for
        // SORT_INDEX, and initOrgainze does it for every column except id and actor. IF NOT EXISTS
        // turns a repeated call into a no-op, which updateTable relies on.
        String sql = String.format(
                Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY NOT NULL, %s TEXT, %s TEXT, %s int default 0, %s TEXT, %s int, %s TEXT, %s int,%s int,%s TEXT ,%s int default 0,%s text,%s text,%s int default 0,%s int,%s int default 0,%s int default 0,%s int default 0)",
                TABLE_NAME, ORGAINZE_ID, ORGAINZE_NAME,
                LOGO_ID, CREATER_ID, CREATE_TIME, TYPE, SUBJECT, allow, actor, PINYIN, ACTIVE,AUTH,AUTH_URL,SORT_INDEX,BENEFICIARY_ID,SUB_COUNT,VIP_COUNT,LEAVEMSG_COUNT);

        LogUtil.printInfo(TAG, sql);
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {


        // On a database without the table this creates the full schema, and every check below then
        // finds its column. On an older table it does nothing, and the checks add each later
        // column that is missing.
        this.createTable(database);
        String sql = "";
        // ALTER TABLE ADD appends a column at the end, so these checks run in index order. On a
        // table that ends at PINYIN and ACTIVE, AUTH lands at position 11, AUTH_URL at 12 and so
        // on, matching the constants.
        if(!DatabaseManager.fieldExist(database,TABLE_NAME,AUTH)){
            sql = "alter table " + TABLE_NAME + " add " + AUTH + " text";
            database.execSQL(sql);
        }

        if(!DatabaseManager.fieldExist(database,TABLE_NAME,AUTH_URL)){
            sql = "alter table " + TABLE_NAME + " add " + AUTH_URL + " text";
            database.execSQL(sql);
        }

        if(!DatabaseManager.fieldExist(database,TABLE_NAME,SORT_INDEX)){
            sql = "alter table " + TABLE_NAME + " add " + SORT_INDEX + " int default 0";
            database.execSQL(sql);
        }

        if(!DatabaseManager.fieldExist(database,TABLE_NAME,BENEFICIARY_ID)){
            // Added with default 0 here, while createTable gives this column no default, so a row
            // inserted without it stores 0 or NULL depending on how the table was made.
            sql = "alter table " + TABLE_NAME + " add " + BENEFICIARY_ID + " int default 0";
            database.execSQL(sql);
        }
        if(!DatabaseManager.fieldExist(database,TABLE_NAME,SUB_COUNT)){
            sql = "alter table " + TABLE_NAME + " add " + SUB_COUNT + " int default 0";
            database.execSQL(sql);
        }
        if(!DatabaseManager.fieldExist(database,TABLE_NAME,VIP_COUNT)){
            sql = "alter table " + TABLE_NAME + " add " + VIP_COUNT + " int default 0";
            database.execSQL(sql);
        }
        if(!DatabaseManager.fieldExist(database,TABLE_NAME,LEAVEMSG_COUNT)){
            sql = "alter table " + TABLE_NAME + " add " + LEAVEMSG_COUNT + " int default 0";
            database.execSQL(sql);
        }
    }

    /**
     * 删除组织
     *
     * @param orgainzeid
     */
    public synchronized void deleteOrgainze(final String orgainzeid) {
        // One handle is fetched up front so that every step inside the Runnable uses the same
        // database passed to executeTransaction.
        final SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        this.executeTransaction(database, new Runnable() {

            @Override
            public void run() {
                // The row is read before it is deleted because its type decides whether
                // attachments go too. Attachments are removed by the id read back from the row.
                OrganizeEntry entry = queryOrgainze(orgainzeid);
                if (entry != null) {
                    deleteOrgainzeImpl(database, orgainzeid);
                    if (haveAttachEntry(entry)) {
                        OrgAttachTable.getInstance().delAttachByShareId(
                                entry.getId());
                    }
                }
                // Runs even when no organization row was found, so member rows for an unknown id
                // are still removed.
                OrganizeUserTable.getInstance().deleteOrgainzeUsers(orgainzeid);
            }
        });

    }

    /**
     * 删除组织
     *
     * @param orgainzeid
     */
    private synchronized void deleteOrgainzeImpl(SQLiteDatabase database,
                                                 String orgainzeid) {
        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ?", TABLE_NAME, ORGAINZE_ID);
        LogUtil.d(sql);
        // String.valueOf turns a null id into the text "null", so a null argument matches only a
        // row with that literal id instead of throwing.
        database.execSQL(sql, new Object[]{String.valueOf(orgainzeid)});
    }

    /**
     * 清空数据表 数据
     *
     * @param database
     */
    public synchronized void deleteOrgainzes(SQLiteDatabase database) {
        // Deletes every row but, unlike deleteOrgainze, leaves OrgAttachTable and
        // OrganizeUserTable untouched.
        String sql = String.format(Locale.getDefault(), "delete from %s",
                TABLE_NAME);
        LogUtil.printInfo(TAG, sql);
        database.execSQL(sql);
    }

    /**
     * 更新基础信息
     *
     * @param orgainze
     */
    public synchronized void updateDetailInfo(OrganizeEntry orgainze) {
        // Sets 14 columns and leaves actor, ACTIVE and SORT_INDEX as they were. The argument array
        // below must follow the placeholder order, with getMoneyId feeding BENEFICIARY_ID and the
        // id last for the where clause. If no row has the id, nothing changes and no row is added.
        // Attachments are not written here.
        String sql = String
                .format(Locale.getDefault(),
                        "update %s set %s = ?, %s = ?, %s = ? , %s = ?,%s=? ,%s= ? ,%s= ?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=? where %s = ?",
                        TABLE_NAME, ORGAINZE_NAME, LOGO_ID,
                        CREATE_TIME, TYPE, SUBJECT,
                        allow, CREATER_ID,AUTH,AUTH_URL,PINYIN ,BENEFICIARY_ID,SUB_COUNT,VIP_COUNT,LEAVEMSG_COUNT,ORGAINZE_ID);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(TAG, sql);
        database.execSQL(sql, new Object[]{orgainze.getName(),
                orgainze.getLogoId(), orgainze.getCreateTime(),
                orgainze.getType(), orgainze.getSubject(), orgainze.getAllow(),
                orgainze.getCreater(),orgainze.getAuth(),
                orgainze.getAuthUrl(),orgainze.getPinyin(),orgainze.getMoneyId(),orgainze.getSubCount(),orgainze.getVipCount(),orgainze.getLeaveCount(),orgainze.getId()});
    }

    /**
     * 更新组织描述
     *
     * @param orgId
     * @param subject
     */
    public synchronized void updateOrgSubject(String orgId, String subject) {
        // Touches only SUBJECT, the column isOrgDetailExisted tests.
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ? where %s = ?", TABLE_NAME, SUBJECT,
                ORGAINZE_ID);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(TAG, sql);
        database.execSQL(sql, new Object[]{subject, orgId});
    }

    /**
     * 插入组织；已存在时只在deleteExist为true时删除旧记录并重新插入
     *
     * @param orgainze
     * @param deleteExist
     */
    public synchronized void insertOrgainze(OrganizeEntry orgainze,
                                            boolean deleteExist) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // An existing row is never updated here: with deleteExist true it is removed and inserted
        // again, and with false the call does nothing.
        if (exist(orgainze.getId())) {
            if (deleteExist) {
                // Deleting first frees the primary key for the plain insert. Attachment rows are
                // not deleted before insertOrgainzeImpl calls insertAttachs again for a type 4
                // entry.
                deleteOrgainzeImpl(database, orgainze.getId());
                insertOrgainzeImpl(database, orgainze);
            }
        } else {
            insertOrgainzeImpl(database, orgainze);
        }
    }

    private synchronized void insertOrgainzeImpl(SQLiteDatabase database, OrganizeEntry orgainze) {
        // Writes 15 of the 18 columns: AUTH and AUTH_URL stay NULL and SORT_INDEX takes its
        // default 0, so inserts through here never set those three. It is a plain insert, so an id
        // already present makes execSQL throw a constraint exception. Callers in this class check
        // exist first, except insertOrgainzes.
        String sql = String.format(Locale.getDefault(),
                "insert into %s ( %s, %s, %s, %s,%s, %s, %s, %s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", TABLE_NAME,
                ORGAINZE_ID, ORGAINZE_NAME, LOGO_ID,
                CREATER_ID, CREATE_TIME, TYPE, SUBJECT, allow, actor, PINYIN, ACTIVE,BENEFICIARY_ID,SUB_COUNT,VIP_COUNT,LEAVEMSG_COUNT);

        Object[] parm = new Object[]{orgainze.getId(), orgainze.getName(),
                orgainze.getLogoId(), orgainze.getCreater(),
                orgainze.getCreateTime(), orgainze.getType(),
                orgainze.getSubject(), orgainze.getAllow(), orgainze.getActor(),orgainze.getPinyin(),
                orgainze.getActive(),orgainze.getMoneyId(),orgainze.getSubCount(),orgainze.getVipCount(),orgainze.getLeaveCount()};

        database.execSQL(sql, parm);
        // Attachments are written after the row, and only for type 4 entries.
        if (haveAttachEntry(orgainze)) {
            OrgAttachTable.getInstance().insertAttachs(orgainze.getId(),
                    orgainze.getAttachList());
        }
    }

    /**
     * Inserts each entry on the caller's database with no existence check and no transaction of
     * its own; a null or empty list does nothing.
     */
    public void insertOrgainzes(SQLiteDatabase database, ArrayList<OrganizeEntry> mSyncOrgTempList) {
        if (mSyncOrgTempList != null && !mSyncOrgTempList.isEmpty()) {
            for (OrganizeEntry orgainze : mSyncOrgTempList) {
                insertOrgainzeImpl(database, orgainze);
            }
        }
    }

    //快速插入/更新所有组织信息
    public void pushInsertOrgainzes(final List<OrganizeEntry> list) {
        // Upserts each entry inside a single executeTransaction call; a null or empty list returns
        // without starting one.
        if (list != null && !list.isEmpty()) {
            final SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            this.executeTransaction(database, new Runnable() {
                @Override
                public void run() {
                    for (OrganizeEntry orgainze : list) {
                        if (exist(orgainze.getId())) {
                            // Existing rows get 11 columns refreshed, while SUBJECT, allow,
                            // ACTIVE, AUTH, AUTH_URL and SORT_INDEX keep their stored values.
                            // Detail fields written by updateDetailInfo therefore survive this
                            // bulk update.
                            String sql = String.format(Locale.getDefault(),
                                    "update %s set %s = ?,%s = ?,%s = ?,%s = ?,%s = ?,%s = ?,%s = ?,%s = ?,%s = ?,%s = ? ,%s = ? where %s = ?",
                                    TABLE_NAME, ORGAINZE_NAME,
                                    LOGO_ID, CREATER_ID,
                                    CREATE_TIME, TYPE, actor,PINYIN,BENEFICIARY_ID,SUB_COUNT,VIP_COUNT,LEAVEMSG_COUNT,
                                    ORGAINZE_ID);

                            Object[] parm = new Object[]{orgainze.getName(), orgainze.getLogoId(),orgainze.getCreater(), orgainze
                                    .getCreateTime(), orgainze.getType(),orgainze.getActor(),orgainze.getPinyin(),orgainze.getMoneyId(),orgainze.getSubCount(),orgainze.getVipCount(),orgainze.getLeaveCount(),
                                    orgainze.getId()};

                            database.execSQL(sql, parm);

                            if (haveAttachEntry(orgainze)) {
                                OrgAttachTable.getInstance().insertAttachs(orgainze.getId(), orgainze.getAttachList());
                            }
                        } else {
                            insertOrgainzeImpl(database, orgainze);
                        }

                    }
                }
            });

        }
    }

    /**
     * 插入推送的新组织
     *
     * @param orgainze
     */
    public synchronized void insertPushNewOrgainze(OrganizeEntry orgainze) {

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        if (exist(orgainze.getId())) {
            // Unlike pushInsertOrgainzes, this also overwrites SUBJECT and ACTIVE, but leaves
            // CREATER_ID, allow, AUTH, AUTH_URL and SORT_INDEX alone. The 12 values plus the id
            // must follow the placeholder order.
            String sql = String.format(
                    Locale.getDefault(),
                    "update %s set %s = ?,%s = ?,%s = ?,%s = ?,%s = ?,%s = ?,%s = ? ,%s = ? ,%s = ?,%s = ? ,%s = ? ,%s = ? where %s = ?",
                    TABLE_NAME, ORGAINZE_NAME,
                    LOGO_ID, CREATE_TIME,
                    TYPE, SUBJECT, actor, PINYIN, ACTIVE ,BENEFICIARY_ID,SUB_COUNT,VIP_COUNT,LEAVEMSG_COUNT,
                    ORGAINZE_ID);

            Object[] parm = new Object[]{orgainze.getName(), orgainze.getLogoId(), orgainze
                    .getCreateTime(), orgainze.getType(),orgainze.getSubject(),
                    orgainze.getActor(),orgainze.getPinyin(),orgainze.getActive(),orgainze.getMoneyId(),orgainze.getSubCount(),orgainze.getVipCount(),orgainze.getLeaveCount(),
                    orgainze.getId()};

            database.execSQL(sql, parm);
            if (haveAttachEntry(orgainze)) {
                OrgAttachTable.getInstance().insertAttachs(orgainze.getId(),
                        orgainze.getAttachList());
            }

        } else {
            insertOrgainzeImpl(database, orgainze);
        }

    }

    /**
     * 查询所有组织信息
     *
     * @param list
     */
    public synchronized void queryOrgainzes(List<OrganizeEntry> list) {

        // The extra ORGAINZE_ID argument has no placeholder, and String.format ignores it.
        String sql = String.format(Locale.getDefault(), "select * from %s",
                TABLE_NAME, ORGAINZE_ID);

        Cursor cursor = DatabaseManager.getInstance().getDatabase()
                .rawQuery(sql, null);
        // Appends to the caller's list without clearing it. If a row fails to load, the exception
        // is printed and the rows added before it stay in the list.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        OrganizeEntry orgainze = new OrganizeEntry();
                        loadData(orgainze, cursor);
                        list.add(orgainze);
                    } while (cursor.moveToNext());

                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Runs one query per id and adds only ids that have a row. The result keeps the input order,
     * skips unknown ids, repeats an organization listed twice, and throws on a null list.
     */
    public synchronized List<OrganizeEntry> queryOrgsByIds(List<String> orgIds) {
        //select * from TB_OrgainzeTable where ORGAINZE_ID = ?
        List<OrganizeEntry> orgs = new ArrayList<>();
        for (int i=0;i<orgIds.size();i++) {
            String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                    TABLE_NAME, ORGAINZE_ID);
            LogUtil.print(TAG,sql,true);
            Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql,
                    new String[]{String.valueOf(orgIds.get(i))});
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        OrganizeEntry organizeEntry = new OrganizeEntry();
                        loadData(organizeEntry,cursor);
                        orgs.add(organizeEntry);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG,e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return orgs;
    }

    /**
     * Collects the id, column 0, of every row whose name is NULL, such as a row created by
     * initOrgainze with only an id and a right. Results are appended to the caller's list.
     */
    public void queryNoInfoOrg(List<String> noNameList) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s Is null",
                TABLE_NAME, ORGAINZE_NAME);

        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String orgId = cursor.getString(0);
                        noNameList.add(orgId);
                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns null when no row matches or when reading the row throws.
     */
    public synchronized OrganizeEntry queryOrgainze(String id) {
        OrganizeEntry orgainze = null;

        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?", TABLE_NAME,
                ORGAINZE_ID);

        Cursor cursor = DatabaseManager.getInstance().getDatabase()
                .rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    orgainze = new OrganizeEntry();
                    // loadData sets the id again from the stored column, so the stored value is
                    // what the entry ends up with.
                    orgainze.setId(id);
                    loadData(orgainze, cursor);

                }

            } catch (Exception e) {
                e.printStackTrace();
                orgainze = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return orgainze;
    }

    /**
     * Reads the cursor's current row by position, so the cursor must come from a select * on this
     * table and be positioned on a row.
     */
    private void loadData(OrganizeEntry orgainze, Cursor cursor) {
        orgainze.setId(cursor.getString(ORGAINZE_ID_INDEX));
        orgainze.setAllow(cursor.getInt(ALLOW_INDEX));
        orgainze.setCreater(cursor.getInt(CREATER_ID_INDEX));
        orgainze.setCreateTime(cursor.getLong(CREATE_TIME_INDEX));
        orgainze.setLogoId(cursor.getString(LOGO_ID_INDEX));
        orgainze.setName(cursor.getString(ORGAINZE_NAME_INDEX));
        orgainze.setSubject(cursor.getString(SUBJECT_INDEX));
        // A stored type of 0 is not copied, so the entry keeps the type it already had, which for
        // a fresh OrganizeEntry is its own default.
        int type = cursor.getInt(TYPE_INDEX);
        if(type!=0) {
            orgainze.setType(type);
        }
        orgainze.setActor(cursor.getInt(ACTOR_INDEX));
        orgainze.setPinyin(cursor.getString(PINYIN_INDEX));
        // This check must follow setId and setType above because it uses both. For type 4 it runs
        // a further query that fills the entry's attachment list.
        if (haveAttachEntry(orgainze)) {
            OrgAttachTable.getInstance().queryAttachs(orgainze.getId(),
                    orgainze.getAttachList());
        }
        orgainze.setSortIndex(cursor.getInt(SORT_INDEX_INDEX));
        orgainze.setAuth(cursor.getString(AUTH_INDEX));
        orgainze.setAuthUrl(cursor.getString(AUTH_URL_INDEX));

        orgainze.setMoneyId(cursor.getInt(BENEFICIARY_ID_INDEX));
        orgainze.setSubCount(cursor.getInt(SUB_COUNT_INDEX));
        orgainze.setVipCount(cursor.getInt(VIP_COUNT_INDEX));
        orgainze.setLeaveCount(cursor.getInt(LEAVEMSG_COUNT_INDEX));
    }

    /**
     * 查询组织的名称
     * @param id
     * @return
     */
    public String queryOrgainzeName(String id) {
        // Stays null when no row matches, and also when the stored name is NULL.
        String name = null;

        String sql = String.format(Locale.getDefault(),
                "select %s from %s where %s = ?", ORGAINZE_NAME,
                TABLE_NAME, ORGAINZE_ID);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return name;
    }

    /**
     * 查询企业的描述
     * @param id
     * @return
     */
    public CharSequence queryOrgainzeSubject(String id) {
        // Declared as CharSequence but holds only a String from getString or null, which is what
        // lets isOrgDetailExisted cast it.
        String subject = null;

        String sql = String.format(Locale.getDefault(),
                "select %s from %s where %s = ?", SUBJECT,
                TABLE_NAME, ORGAINZE_ID);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    subject = cursor.getString(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return subject;
    }

    public synchronized boolean isOrgDetailExisted(String orgId) {
        boolean isExisted = false;
        // An organization counts as having details once SUBJECT is non-empty; a missing row, a
        // NULL subject or an empty string gives false.
        String orgSubject = (String) queryOrgainzeSubject(orgId);
        if(!TextUtils.isEmpty(orgSubject)) {
            isExisted = true;
        }
        return isExisted;
    }
    /**
     * 查询组织的类型
     * @param id
     * @return
     */
    public synchronized int queryOrgainzeType(String id) {
        // Returns 0 both when no row matches and when the stored type is 0, so callers cannot tell
        // the two apart.
        int type = 0;
        String sql = String.format(Locale.getDefault(),
                "select %s from %s where %s = ?", TYPE,
                TABLE_NAME, ORGAINZE_ID);

        Cursor cursor = DatabaseManager.getInstance().getDatabase()
                .rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    type = cursor.getInt(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return type;
    }

    /**
     * 查询赞赏账户id
     * @param id
     * @return
     */
    public synchronized int queryOrgainzeBeneficiary(String id) {
        // Returns 0 when no row matches, the same value as a stored 0.
        int beneficiaryId = 0;
        String sql = String.format(Locale.getDefault(),
                "select %s from %s where %s = ?", BENEFICIARY_ID,
                TABLE_NAME, ORGAINZE_ID);

        Cursor cursor = DatabaseManager.getInstance().getDatabase()
                .rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    beneficiaryId = cursor.getInt(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return beneficiaryId;
    }

    public synchronized String queryOrgainzeLogo(String orgId) {
        String logoId = null;
        String sql = String.format(Locale.getDefault(),
                "select %s from %s where %s = ?", LOGO_ID,
                TABLE_NAME, ORGAINZE_ID);

        Cursor cursor = DatabaseManager.getInstance().getDatabase()
                .rawQuery(sql, new String[]{String.valueOf(orgId)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    logoId = cursor.getString(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return logoId;
    }

    // 查询组织的权限值(actor)
    public synchronized int queryOrgainzeRight(String orgId) {
        // A missing row reads as right 0, the same value cleanNoRightOrg deletes by.
        int actor = 0;
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s = ?", OrganizeTable.actor,
                TABLE_NAME, ORGAINZE_ID);
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql,
                new String[]{String.valueOf(orgId)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    actor = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return actor;
    }

    public synchronized boolean queryOrgIsSub(String _orgId) {
        boolean _is = false;
        int _actor = queryOrgainzeRight(_orgId);
        // Tests the lowest bit of the right. Actor 5 gives 5 & 1 = 1 and true, actor 4 gives 0 and
        // false, and a missing row gives 0 and false.
        int _sub = _actor & 1;
        if(1 == _sub)
        {
            _is = true;
        }
        return _is;
    }

    /**
     * 检测组织是否存在
     *
     * @param id
     * @return
     */
    public boolean exist(String id) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        return exist(database, id);
    }

    public boolean exist(SQLiteDatabase database, String id) {
        boolean isExist = false;
        String sql = String.format(Locale.getDefault(),
                "select %s from %s where %s = ?", ORGAINZE_ID,
                TABLE_NAME, ORGAINZE_ID);
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor != null) {
            try {
                // ORGAINZE_ID is the primary key, so the count is 0 or 1, and no row has to be
                // read.
                isExist = (cursor.getCount() > 0);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (cursor != null) {
                    cursor.close();
                }

            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * 类型为4的组织带有附件
     * @param entry
     * @return
     */
    private boolean haveAttachEntry(OrganizeEntry entry) {
        // Type 4 is the only type that makes this class call OrgAttachTable.
        return 4 == entry.getType();
    }

    /**
     * 判断当前用户是否在当前组织中
     * @param orgId
     * @return
     */
    public boolean isUserInOrg(String orgId) {
        int result = 0;
        // Table and column names are written out here rather than taken from the constants, so
        // renaming a constant does not change this query. A row counts only when its right is
        // exactly 4 or 5.
        String sql = "select count(ORGAINZE_ID) from TB_OrgainzeTable where (actor=4 or actor=5) and ORGAINZE_ID=?";
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql,
                new String[]{String.valueOf(orgId)});
        if (cursor != null) {
            // This query has no catch block, unlike the other queries, so a failure while reading
            // propagates to the caller; the finally block still closes the cursor.
            try {
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(0);

                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // True for actor 4 or 5. Of those two values, queryOrgIsSub is true only for 5.
        return (result>0 ? true:false);
    }

    /**
     * Writes only actor, and creates no row when the id is missing; initOrgainze is the method
     * that inserts a row with a right.
     */
    public void updateOrgRight(SQLiteDatabase database, String orgId, int right) {
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?", TABLE_NAME,
                actor, ORGAINZE_ID);

        LogUtil.printInfo(TAG, sql);
        // 更新
        database.execSQL(sql, new Object[]{right, orgId});
    }

    public void updateOrgRight(String orgId,int right) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        updateOrgRight(database, orgId, right);
    }

    /**
     * Writes only SORT_INDEX, the column getMaxSortIndex reads its maximum from.
     */
    public void updateOrgSortIndex(String orgId,int index) {
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ? where %s = ?", TABLE_NAME, SORT_INDEX,
                ORGAINZE_ID);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(TAG, sql);
        database.execSQL(sql, new Object[]{index, orgId});
    }

    public int getMaxSortIndex() {
        int maxIndex = 0;
        // An aggregate without GROUP BY returns exactly one row even on an empty table, so
        // moveToFirst succeeds and the result is whatever getInt reads from max.
        String sql = String.format(Locale.getDefault(), "SELECT max(%s) FROM %s;", SORT_INDEX, TABLE_NAME);

        List<String> keyList = new ArrayList<String>();
        Cursor cursor = DatabaseManager.getInstance().getDatabase()
                .rawQuery(sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    maxIndex =  cursor.getInt(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return maxIndex;
    }

    public void initOrgainze(String orgId,int right){
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        initOrgainze(database,orgId,right);
    }

    public void initOrgainze(SQLiteDatabase database,String orgId,int right){
        // The right is written into the SQL text with %d under Locale.US, so its digits stay ASCII
        // whatever the device locale; only the id is bound. Every other column takes its default
        // or NULL, so the row has no name until an update fills it, and the plain insert throws if
        // the id already exists.
        String sql = String.format(
                Locale.US,
                "insert into %s ( %s, %s) values (?,%d)", TABLE_NAME, ORGAINZE_ID, actor, right);
        database.execSQL(sql, new Object[]{String.valueOf(orgId)});
    }

    public void updateOrgInfo(OrganizeEntry entry){
        // Refreshes 8 columns and leaves SUBJECT, CREATE_TIME, CREATER_ID, allow, actor, ACTIVE,
        // AUTH, AUTH_URL and SORT_INDEX as stored.
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ? , %s =?, %s = ?,%s=? ,%s = ?,%s=? ,%s = ? ,%s = ? where %s = ?",
                TABLE_NAME, ORGAINZE_NAME, LOGO_ID,PINYIN,TYPE,BENEFICIARY_ID,SUB_COUNT,VIP_COUNT,LEAVEMSG_COUNT,ORGAINZE_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LogUtil.printInfo(TAG, sql);
        database.execSQL(sql, new Object[]{entry.getName(), entry.getLogoId(),entry.getPinyin(),entry.getType(),entry.getMoneyId(),entry.getSubCount(),entry.getVipCount(),entry.getLeaveCount(),String.valueOf(entry.getId())});
    }

    
    public List<OrganizeEntry> searchOrgainzeBName(String keyWord){
        LogUtil.d("searchOrgainzeBName ="+keyWord);
        String sql ="";

        sql = String.format(Locale.getDefault(), "select * from %s where %s like ?", TABLE_NAME,ORGAINZE_NAME);


        List<OrganizeEntry> list = new ArrayList<>();
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // The keyword is bound with % on both sides, so it matches anywhere in the name. A % or _
        // inside the keyword still acts as a wildcard, and a null keyword searches for the text
        // "null".
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + keyWord + "%"});
        if (cursor != null) {
            try {
                // Walks the rows by position and passes each through loadData, so every type 4
                // match adds an attachment query.
                for(int i=0;i<cursor.getCount();i++){
                    cursor.moveToPosition(i);
                    OrganizeEntry orgainze = new OrganizeEntry();
                    loadData(orgainze, cursor);
                    
                    list.add(orgainze);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return list;
    }
    public List<SearchOrgEntry> queryOrgByKeyWord(String keyword){
        // Matches the keyword against either name or subject; a row where both match is still
        // returned once.
        String sql = String.format(
                Locale.getDefault(),
                "select * from %s where %s like ? or %s like ? ", TABLE_NAME,
                ORGAINZE_NAME,SUBJECT);
        SQLiteDatabase database = DatabaseManager.getInstance()
                .getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[] {
                "%"+keyword+"%",
                "%"+keyword+"%"
        });
        List<SearchOrgEntry> list = new ArrayList<>();
        if(cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        SearchOrgEntry orgEntry = new SearchOrgEntry();
                        // Only columns 0 and 1, id and name, are copied into the search result.
                        orgEntry.setOrgId(cursor.getString(0));
                        orgEntry.setOrgName(cursor.getString(1));
                        list.add(orgEntry);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                LogUtil.d(TAG,e);
            } finally {
                if(cursor!=null) {
                    cursor.close();
                }
            }
        }
        return list;
    }
    public void cleanAllOrgRight(SQLiteDatabase database){
        // Resets the right of every row to 0, so a following cleanNoRightOrg deletes every row
        // whose right was not set again in between.
        String sql = String.format(Locale.getDefault(), "update %s set %s = 0 ", TABLE_NAME,
                actor);
        LogUtil.printInfo(TAG, sql);

        database.execSQL(sql);
    }

    public void cleanNoRightOrg(SQLiteDatabase database){
        // Deletes rows whose right is 0. Unlike deleteOrgainze, it does not call OrgAttachTable or
        // OrganizeUserTable for them.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = 0", TABLE_NAME,actor);
        LogUtil.d(sql);
        database.execSQL(sql);
    }
}
