/*
 * Keeps the sub-items of organization content in one SQLite table, one row per link with its
 * title, poster, URL, owning organization, praise and read counts and FID. A single shared
 * instance defines the schema through createTable and upgrades older tables through updateTable.
 * Its insert, query and delete methods run on the database handed out by DatabaseManager, or on
 * one the caller passes in. The keyword search joins these rows with the organization table so
 * that each match carries its organization's name and logo.
 */
package com.dravivan.basePro.service.database.org;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.orgnaize.SearchOrgEntry;
import com.dravivan.basePro.service.entity.orgnaize.UrlEntry;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrganizeContentSubTable implements TableProtocol {

    protected String TAG = OrganizeContentSubTable.class.getSimpleName();

    private static final String TABLE_NAME = "TB_OrgContnetSubTable";

    private static OrganizeContentSubTable instance;

    private static final String ID = "ID";
    private static final String CONTENT_ID = "CONTENT_ID";
    private static final String CONTENT_DESC = "CONTENT_DESC";
    private static final String POSTER_ID = "POSTER_ID";
    private static final String LINK_URL = "LINK_URL";
    private static final String ORG_ID = "ORG_ID";
    private static final String PARISE_COUNT = "PARISE_COUNT";
    private static final String READ_COUNT = "READ_COUNT";
    private static final String FID = "FID";

    /**
     * These positions follow the column order in createTable (ID 0, CONTENT_ID 1, CONTENT_DESC 2,
     * … FID 8). They stay valid in queryOrgByKeyWord only because b.* is the first item selected
     * there.
     */
    private static final int CONTENT_ID_INDEX = 1;
    private static final int CONTENT_DESC_INDEX = 2;
    private static final int ORG_ID_INDEX = 5;
    private static final int PARISE_COUNT_INDEX = 6;
    private static final int READ_COUNT_INDEX = 7;
    private static final int FID_INDEX = 8;


    /**
     * Creates the instance on first use. The method is synchronized, so concurrent first calls
     * still produce one object.
     */
    public static synchronized OrganizeContentSubTable getInstance() {
        if (instance == null) {
            instance = new OrganizeContentSubTable();
        }
        return instance;
    }

    private OrganizeContentSubTable() {

    }

    @Override
    public void createTable(SQLiteDatabase db) {

        // ID is assigned by SQLite, and the two counters start at 0 when an insert omits them.
        String sql = String
                .format(Locale.getDefault(),
                        "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT,%s TEXT, %s TEXT, %s TEXT, %s TEXT,%s int default 0,%s int default 0,%s TEXT)", TABLE_NAME, ID,
                        CONTENT_ID, CONTENT_DESC, POSTER_ID, LINK_URL, ORG_ID, PARISE_COUNT, READ_COUNT, FID);
        LogUtil.printInfo(this.getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // On a missing table this builds the full schema, and IF NOT EXISTS makes it a no-op
        // otherwise. Each check below then appends only the columns an older table lacks.
        createTable(db);
        if (!(DatabaseManager.fieldExist(db, TABLE_NAME, PARISE_COUNT))) {
            String sql = String.format("alter table %s add %s int default 0", TABLE_NAME, PARISE_COUNT);
            db.execSQL(sql);
        }
        if (!(DatabaseManager.fieldExist(db, TABLE_NAME, READ_COUNT))) {
            String sql = String.format("alter table %s add %s int default 0", TABLE_NAME, READ_COUNT);
            db.execSQL(sql);
        }
        if (!(DatabaseManager.fieldExist(db, TABLE_NAME, FID))) {
            String sql = String.format("alter table %s add %s text", TABLE_NAME, FID);
            db.execSQL(sql);
        }

    }

    /**
     * 插入内容子项(先移除相同contentID并且contentDesc的记录)
     * @param urlEntry
     */
    public synchronized void insertContentSub( UrlEntry urlEntry, String orgId) {

        // Deleting first keeps one row per (contentId, title) pair. For example, inserting the
        // same entry twice with new counts leaves a single row holding the later counts. Rows that
        // share a contentId but have a different title are kept.
        String sql = String.format("delete from %s  where %s=? and %s=?", TABLE_NAME, CONTENT_ID, CONTENT_DESC);
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        sqLiteDatabase.execSQL(sql, new Object[] { urlEntry.getContentId(), urlEntry.getTitle() });

        String createSql = String
                .format("insert into %s(%s,%s,%s,%s,%s,%s,%s,%s) values(?,?,?,?,?,?,?,?)",
                        TABLE_NAME, CONTENT_ID, CONTENT_DESC, POSTER_ID, LINK_URL, ORG_ID, PARISE_COUNT, READ_COUNT, FID);

        sqLiteDatabase.execSQL(
                createSql,
                new Object[] { urlEntry.getContentId(), urlEntry.getTitle(), urlEntry.getLogo(), urlEntry.getUrl(),
                        orgId, urlEntry.getPariseCount(), urlEntry.getReadCount(), urlEntry.getFid() });
    }


    /**
     * A null list inserts nothing. Each entry goes through the single-entry insert, so duplicates
     * inside the list collapse to the last one.
     */
    public synchronized void insertContentSub(List<UrlEntry> entries,
                                              String orgId) {
        if (entries != null) {
            for (UrlEntry entry : entries) {
                insertContentSub(entry, orgId);
            }
        }
    }

    /**
     * 通过内容Id查询所有子项
     * @param contentId
     * @param urlEntrys
     */
    public void queryContentSubs(String contentId, List<UrlEntry> urlEntrys) {

        String sql = String.format("select * from %s where %s=?", TABLE_NAME, CONTENT_ID);

        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        // The result is appended to the caller's list, which is not cleared first.
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(contentId) });

        try {
            // On an empty result moveToFirst returns false and the list is left unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    UrlEntry urlEntry = new UrlEntry();
                    // The content id comes from the argument rather than from the row, and the two
                    // are equal by the WHERE clause.
                    urlEntry.setContentId(contentId);
                    urlEntry.setTitle(cursor.getString(cursor.getColumnIndex(CONTENT_DESC)));
                    urlEntry.setLogo(cursor.getString(cursor.getColumnIndex(POSTER_ID)));
                    urlEntry.setUrl(cursor.getString(cursor.getColumnIndex(LINK_URL)));
                    urlEntry.setPariseCount(cursor.getInt(cursor.getColumnIndex(PARISE_COUNT)));
                    urlEntry.setReadCount(cursor.getInt(cursor.getColumnIndex(READ_COUNT)));
                    // FID is declared TEXT but is read here as an int.
                    urlEntry.setFid(cursor.getInt(cursor.getColumnIndex(FID)));
                    urlEntrys.add(urlEntry);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            // The error is only logged, and entries added before the failure stay in the list.
            LogUtil.e(TAG, e);
        }finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * 通过组织id 删除所有子项
     * @param db
     * @param orgId
     */
    public void delteOrgSubContents(SQLiteDatabase db, String orgId){
        // Removes the sub-items of every piece of content belonging to the organization.
        String sql = String.format("delete from %s where %s =?", TABLE_NAME, ORG_ID);
        db.execSQL(sql, new Object[]{orgId});

    }

    public void delteOrgSubContents(String orgId){
        // Same delete as the overload above, but on the database from DatabaseManager rather than
        // one supplied by the caller.
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        delteOrgSubContents( sqLiteDatabase,  orgId);
    }


    /**
     * 通过内容id 删除子项
     * @param db
     * @param contentId
     */
    public void delteOrgSubContent(SQLiteDatabase db,  String contentId){
        // Removes every sub-item of the content, whatever its title or organization.
        String sql = String.format("delete from %s where %s=?", TABLE_NAME,CONTENT_ID);
        db.execSQL(sql,new Object[] {contentId });

    }


    /**
     * 通过关键字搜索相关的组织机构
     *  直接查询到内容数据表中
     * @param keyword
     * @return
     */
    public List<SearchOrgEntry>  queryOrgByKeyWord(String keyword){
        // The inner join drops sub-items whose ORG_ID has no matching organization row. Only
        // CONTENT_DESC is searched.
        String sql = String
                .format(Locale.getDefault(),
                        "select "
                                + "  b.* ,a.ORGAINZE_NAME, a.LOGO_ID from  "
                                +" TB_OrgainzeTable  "
                                +" a,%s "
                                + " b  "
                                + "where  "
                                + " a.ORGAINZE_ID=b.ORG_ID "
                                + "and (CONTENT_DESC like ?)", TABLE_NAME);
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        // Wrapping the keyword in % makes this a substring match. A % or _ inside the keyword also
        // acts as a wildcard.
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { "%" + keyword + "%" });
        List<SearchOrgEntry> list = new ArrayList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SearchOrgEntry entry = new SearchOrgEntry();
                    // Positional reads land on b's columns because b.* comes first in the select
                    // list. The joined organization columns are looked up by name.
                    entry.setOrgId(cursor.getString(ORG_ID_INDEX));
                    entry.setOrgName(cursor.getString(cursor.getColumnIndex("ORGAINZE_NAME")));
                    entry.setLogoId(cursor.getString(cursor.getColumnIndex("LOGO_ID")));
                    entry.setContentId(cursor.getString(CONTENT_ID_INDEX));
                    entry.setContent(cursor.getString(CONTENT_DESC_INDEX));
                    entry.setLinkUrl(cursor.getString(cursor.getColumnIndex("LINK_URL")));
                    list.add(entry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Failures are logged at debug level, and whatever was read before the failure is
            // still returned.
            LogUtil.d(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Never null: the list is empty when nothing matches or the query fails at its first row.
        return list;
    }




}
