/*
 * Stores organization content rows in one SQLite table and maps them to and from OrganizeContent
 * objects, through one lazily created shared instance. createTable and updateTable build or widen
 * the schema, and updateTable then purges rows whose TIMESTAMP is 0. Writes go through
 * insertOrgContent or updateContentDetail. Both pick SUB_INDEX or VIP_INDEX as the paging column
 * from the content's scope and the product flag, and both hand attachments to
 * OrgContentAttachTable. Reads use select * and loadContent, which reads columns by position, so
 * the *_INDEX constants must follow the physical column order. The remaining methods count rows or
 * change single columns such as praise, read and push state in place.
 */
package com.dravivan.basePro.service.database.org;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.Interface.IIndexBean;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.entity.orgnaize.SearchOrgEntry;
import com.dravivan.basePro.service.entity.orgnaize.UrlEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements TableProtocol's createTable and updateTable hooks. Many methods are synchronized on
 * the instance. Java monitors are reentrant, so nested calls between them, such as
 * insertOrgContents to updateContentDetail to insertOrgContent, do not block on themselves.
 */
public class OrganizeContentTable implements TableProtocol {

    /**
     * Protected so subclasses can build SQL over the same column names.
     */
    protected static final String ORG_ID = "ORG_ID";

    protected static final String TIMESTAMP = "TIMESTAMP";

    protected static final String SUB_INDEX = "SUB_INDEX";

    private static final String TABLE_NAME_ORGCONTENT = "TB_OrgContentTable";

    private static final String ID = "ID";

    private static final String CONTENT_ID = "CONTENT_ID";

    private static final String CONTENT_NAME = "CONTENT_NAME";

    private static final String CONTENT = "CONTENT";

    private static final String FCONTENT = "FCONTENT";

    private static final String PARISE_COUNT = "PARISE_COUNT";

    private static final String READ_COUNT = "READ_COUNT";

    /**
     * A value of 0 marks a row as unread: the unread counters select STATUS=0, and updatePushFlag
     * sets it to 1.
     */
    private static final String STATUS = "STATUS";

    private static final String USER = "USER";

    /**
     * Praise flag stored as an integer. Inserts write 1 or 0, while updatePariseStatus writes
     * whatever status it is given.
     */
    private static final String PARISE_ME = "PARISE_ME";

    private static final String LINK_URL = "LINK_URL";

    private static final String CONTENT_NO = "CONTENT_NO";

    private static final String POSTER_ID = "POSTER_ID";

    private static final String FROM_PLATFORM = "FROM_PLATFORM";

    /**
     * Holds the paging index of scope-1 content when isKCBFuture is false; SUB_INDEX holds it
     * otherwise. Whichever column goes unused for a row stays at its default 0.
     */
    private static final String VIP_INDEX = "VIP_INDEX";

    private static final String HAVE_MORE = "HAVE_MORE";

    /**
     * A value of 1 marks pushed content. Every push query filters on PUSH_FLAG=1, and
     * updatePushFlag resets it to 0.
     */
    private static final String PUSH_FLAG = "push_flag";

    private static final String ADDTION = "addtion";

    /**
     * The web-content queries select rows whose STYLE is 2.
     */
    private static final String STYLE = "style";

    private static final String PRICE = "price";

    private static final String SCOPE = "SCOPE";

    private static final String READ_UPDATE_TIME = "READ_UPDATE_TIME";

    private static final String DELETE_FLAG = "DELETE_FLAG";

    /**
     * Zero-based positions of the columns in the order createTable declares them. Each constant is
     * the previous one plus one, so inserting a column in the middle shifts every later position.
     */
    private static final int ID_INDEX = 0;

    private static final int ORG_ID_INDEX = ID_INDEX + 1;

    private static final int CONTENT_ID_INDEX = ORG_ID_INDEX + 1;

    private static final int CONTENT_NAME_INDEX = CONTENT_ID_INDEX + 1;

    private static final int CONTENT_INDEX = CONTENT_NAME_INDEX + 1;

    private static final int FCONTENT_INDEX = CONTENT_INDEX + 1;

    private static final int TIMESTAMP_INDEX = FCONTENT_INDEX + 1;

    private static final int PARISE_COUNT_INDEX = TIMESTAMP_INDEX + 1;

    private static final int READ_COUNT_INDEX = PARISE_COUNT_INDEX + 1;

    private static final int STATUS_INDEX = READ_COUNT_INDEX + 1;

    private static final int USER_INDEX = STATUS_INDEX + 1;

    private static final int PARISE_ME_INDEX = USER_INDEX + 1;

    private static final int LINK_URL_INDEX = PARISE_ME_INDEX + 1;

    /**
     * Position of the CONTENT_NO column, not of CONTENT, whose position is CONTENT_INDEX.
     */
    private static final int CONTENT_INDEX_INDEX = LINK_URL_INDEX + 1;

    private static final int POSTER_ID_INDEX = CONTENT_INDEX_INDEX + 1;

    private static final int FROM_PLATFORM_INDEX = POSTER_ID_INDEX + 1;

    private static final int SUB_INDEX_INDEX = FROM_PLATFORM_INDEX + 1;

    private static final int VIP_INDEX_INDEX = SUB_INDEX_INDEX + 1;

    private static final int HAVE_MORE_INDEX = VIP_INDEX_INDEX + 1;

    private static final int STYLE_INDEX = HAVE_MORE_INDEX + 1;

    private static final int ADDTION_INDEX = STYLE_INDEX + 1;

    private static final int PUSH_FLAG_INDEX = ADDTION_INDEX + 1;

    private static final int PRICE_INDEX = PUSH_FLAG_INDEX + 1;

    private static final int READ_UPDATE_TIME_INDEX = PRICE_INDEX + 1;

    private static final int DELETE_FLAG_INDEX = READ_UPDATE_TIME_INDEX + 1;

    private static final int SCOPE_INDEX = DELETE_FLAG_INDEX + 1;

    /**
     * Reassigned in the constructor to the runtime class's simple name, so a subclass logs under
     * its own tag.
     */
    protected String TAG = OrganizeContentTable.class.getSimpleName();

    /**
     * Table every statement targets; the constructor sets it, and subclasses may point it
     * elsewhere.
     */
    protected String mTableName;

    /**
     * Protected, so outside the package and subclasses the shared instance comes from getInstance.
     */
    protected OrganizeContentTable() {
        mTableName = TABLE_NAME_ORGCONTENT;
        TAG = getClass().getSimpleName();
    }

    private static OrganizeContentTable instance;

    /**
     * Static synchronized, so concurrent first calls still create one instance. That instance is
     * always of this exact class, never a subclass.
     */
    public static synchronized OrganizeContentTable getInstance() {
        if (instance == null) {
            instance = new OrganizeContentTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The column order in this statement fixes the positions the *_INDEX constants read. IF
        // NOT EXISTS makes it a no-op on an existing table. Columns without a default (USER,
        // CONTENT_NO, POSTER_ID, FROM_PLATFORM, LINK_URL, ADDTION and the text columns) start as
        // NULL. ID is assigned by AUTOINCREMENT.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT,%s TEXT,%s TEXT,%s TEXT,%s INTEGER default 0,%s INTEGER default 0,%s INTEGER default 0,%s integer,%s INTEGER default 0,%s text,%s integer,%s text,%s integer,%s integer default 0,%s integer default 0,%s integer default 0,%s integer default 0,%s text,%s integer default 0,%s integer default 0,%s long default 0,%s integer default 0,%s integer default 0)", mTableName, ID, ORG_ID, CONTENT_ID, CONTENT_NAME, CONTENT, FCONTENT, TIMESTAMP, PARISE_COUNT, READ_COUNT, STATUS, USER, PARISE_ME, LINK_URL, CONTENT_NO, POSTER_ID, FROM_PLATFORM, SUB_INDEX, VIP_INDEX, HAVE_MORE, STYLE, ADDTION, PUSH_FLAG, PRICE, READ_UPDATE_TIME, DELETE_FLAG, SCOPE);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Creates the table first when it is missing. On a freshly created table every column
        // below already exists, so each check is skipped.
        createTable(db);
        // Each ALTER appends a missing column at the end of the table. The checks run in the same
        // relative order as the columns in createTable, which the positional cursor reads depend
        // on.
        if (!DatabaseManager.fieldExist(db, mTableName, LINK_URL)) {
            db.execSQL("alter table " + mTableName + " add " + LINK_URL + " text");
        }

        if (!DatabaseManager.fieldExist(db, mTableName, CONTENT_NO)) {
            db.execSQL("alter table " + mTableName + " add " + CONTENT_NO + " integer");
        }

        if (!DatabaseManager.fieldExist(db, mTableName, POSTER_ID)) {
            db.execSQL("alter table " + mTableName + " add " + POSTER_ID + " text");
        }

        if (!DatabaseManager.fieldExist(db, mTableName, FROM_PLATFORM)) {
            db.execSQL("alter table " + mTableName + " add " + FROM_PLATFORM + " integer");
        }

        if (!DatabaseManager.fieldExist(db, mTableName, SUB_INDEX)) {
            db.execSQL("alter table " + mTableName + " add " + SUB_INDEX + " integer default 0");
        }

        if (!DatabaseManager.fieldExist(db, mTableName, VIP_INDEX)) {
            db.execSQL("alter table " + mTableName + " add " + VIP_INDEX + " integer default 0");
        }

        if (!DatabaseManager.fieldExist(db, mTableName, HAVE_MORE)) {
            db.execSQL("alter table " + mTableName + " add " + HAVE_MORE + " integer default 0");
        }

        if (!DatabaseManager.fieldExist(db, mTableName, STYLE)) {
            db.execSQL("alter table " + mTableName + " add " + STYLE + " integer default 0");
        }

        if (!DatabaseManager.fieldExist(db, mTableName, ADDTION)) {
            db.execSQL("alter table " + mTableName + " add " + ADDTION + " text");
        }
        if (!DatabaseManager.fieldExist(db, mTableName, PUSH_FLAG)) {
            db.execSQL("alter table " + mTableName + " add " + PUSH_FLAG + " integer default 0");
        }

        if (!DatabaseManager.fieldExist(db, mTableName, PRICE)) {
            db.execSQL("alter table " + mTableName + " add " + PRICE + " integer default 0");
        }

        if (!DatabaseManager.fieldExist(db, mTableName, READ_UPDATE_TIME)) {
            db.execSQL("alter table " + mTableName + " add " + READ_UPDATE_TIME + " long default 0");
        }

        if (!DatabaseManager.fieldExist(db, mTableName, DELETE_FLAG)) {
            db.execSQL("alter table " + mTableName + " add " + DELETE_FLAG + " integer default 0");
        }

        if (!DatabaseManager.fieldExist(db, mTableName, SCOPE)) {
            db.execSQL("alter table " + mTableName + " add " + SCOPE + " integer default 0");
        }
        // Runs on the handle passed to the upgrade rather than DatabaseManager's, after the
        // columns are in place.
        deltePubTime0OrgContents(db);
    }


    /**
     * Replaces any row with this content id and organization id. The delete makes a repeated
     * insert of the same pair leave one row rather than two. An exception in any step is logged
     * and not rethrown.
     */
    public synchronized void insertOrgContent(OrganizeContent shareContent) {
        String delete = "delete from " + mTableName + " where " + CONTENT_ID + "=? and " + ORG_ID + "=?";
        String subIndex = SUB_INDEX;
        // Example: scope 1 without KCBFuture binds getIndex(), say 57, into VIP_INDEX and leaves
        // SUB_INDEX at 0, which is how loadContent later recognizes the row as VIP. Under
        // KCBFuture every row uses SUB_INDEX, and the scope is kept only in SCOPE.
        if (shareContent.getScope() == 1 && !ProductConfig.isKCBFuture()) {
            subIndex = VIP_INDEX;
        }
        // Twenty-two columns and twenty-two placeholders, bound in the order of the array below.
        // CONTENT_NO, FROM_PLATFORM and the index column not chosen above take their column
        // defaults.
        String sql = String.format("insert into " + mTableName
                        + "(%s, %s, %s,%s, %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                ORG_ID, CONTENT_ID, CONTENT_NAME, CONTENT, FCONTENT, TIMESTAMP, PARISE_COUNT, READ_COUNT, USER, PARISE_ME,
                LINK_URL, PUSH_FLAG, subIndex, HAVE_MORE, ADDTION, STYLE, STATUS, POSTER_ID, PRICE, READ_UPDATE_TIME, DELETE_FLAG, SCOPE);
        try {
            SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
            sqLiteDatabase.execSQL(delete, new Object[]{
                    shareContent.getContentId(), shareContent.getOrgnizeId()
            });
            LogUtil.d(sql);
            // Praise is stored as 1 or 0, and the logo id goes into POSTER_ID. getIndex lands in
            // whichever index column subIndex named.
            sqLiteDatabase.execSQL(sql, new Object[]{
                    shareContent.getOrgnizeId(),
                    shareContent.getContentId(),
                    shareContent.getName(),
                    shareContent.getContent(),
                    shareContent.getfContent(),
                    shareContent.getTimeStamp(),
                    shareContent.getPariseCount(),
                    shareContent.getReadCount(),
                    shareContent.getPublishUserId(),
                    shareContent.isPariseByMe() ? 1 : 0,
                    shareContent.getLinkUrl(),
                    shareContent.getPushFlag(),
                    shareContent.getIndex(),
                    shareContent.getHaveMore(),
                    shareContent.getAddtion(),
                    shareContent.getStyle(),
                    shareContent.getStatus(),
                    shareContent.getLogoId(),
                    shareContent.getPrice(),
                    shareContent.getReadCountTime(),
                    shareContent.getDelete(),
                    shareContent.getScope()
            });
            // Reached only after both statements succeed. Attachments are keyed by content id
            // alone.
            OrgContentAttachTable.getInstance().insertAttachs(shareContent.getContentId(), shareContent.getAttachs());
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }


    /**
     * Each item is upserted through updateContentDetail with containPub true, so existing rows
     * also get their organization id and link url refreshed. A null list does nothing, and null
     * items are skipped.
     */
    public synchronized void insertOrgContents(List<OrganizeContent> orgContentList) {
        if (orgContentList != null) {
            for (OrganizeContent content : orgContentList) {
                updateContentDetail(content, true);
            }
        }
    }

    /**
     * Matches by CONTENT_ID alone, across every organization, and returns true as soon as one row
     * exists. Errors while reading the cursor yield false. rawQuery runs before the try, so an
     * exception from it reaches the caller.
     */
    public boolean isOrgContentExist(String contentId) {
        String sql = String.format("select %s from %s where %s=?", ID, mTableName, CONTENT_ID);
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{contentId});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts when no row has this content id; otherwise updates every row with that id in place.
     * The update never touches USER, PARISE_ME, PUSH_FLAG, STATUS, ADDTION, CONTENT_NO or
     * FROM_PLATFORM, so the read, praise and push state set by the update* methods survive a
     * refresh.
     */
    private synchronized void updateContentDetail(OrganizeContent orgContent, boolean containPub) {
        if (orgContent == null) {
            return;
        }
        boolean isContentExist = isOrgContentExist(orgContent.getContentId());
        if (!isContentExist) {
            insertOrgContent(orgContent);
            return;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        // Same index column choice as insertOrgContent, so the update writes the index into the
        // column loadContent will read back.
        String subIndex = !ProductConfig.isKCBFuture() && orgContent.getScope() == 1 ? VIP_INDEX : SUB_INDEX;

        String sql;
        Object[] args;
        if (containPub) {
            // containPub also rewrites ORG_ID and LINK_URL. That gives sixteen SET columns plus
            // the WHERE content id, making seventeen arguments bound in the order listed.
            sql = String.format("update " + mTableName + " set %s = ?, %s = ? , %s = ? , %s = ?,%s = ?,%s = ?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=? ,%s=?,%s=? ,%s=? where %s = ?",
                    CONTENT_NAME, CONTENT, FCONTENT, TIMESTAMP, PARISE_COUNT, READ_COUNT, ORG_ID, LINK_URL, subIndex, HAVE_MORE, STYLE, POSTER_ID, PRICE, READ_UPDATE_TIME, DELETE_FLAG, SCOPE, CONTENT_ID);
            args = new Object[]{
                    orgContent.getName(),
                    orgContent.getContent(),
                    orgContent.getfContent(),
                    orgContent.getTimeStamp(),
                    orgContent.getPariseCount(),
                    orgContent.getReadCount(),
                    orgContent.getOrgnizeId(),
                    orgContent.getLinkUrl(),
                    orgContent.getIndex(),
                    orgContent.getHaveMore(),
                    orgContent.getStyle(),
                    orgContent.getLogoId(),
                    orgContent.getPrice(),
                    orgContent.getReadCountTime(),
                    orgContent.getDelete(),
                    orgContent.getScope(),
                    orgContent.getContentId()
            };
        } else {
            // Without containPub, ORG_ID and LINK_URL keep their stored values. That gives
            // fourteen SET columns plus the content id.
            sql = String.format("update " + mTableName + " set %s = ?, %s = ? , %s = ? , %s = ?,%s = ?,%s = ?,%s = ?,%s = ?,%s = ? ,%s = ?,%s = ? ,%s = ?,%s = ? ,%s=? where %s = ?",
                    CONTENT_NAME, CONTENT, FCONTENT, TIMESTAMP, PARISE_COUNT, READ_COUNT, subIndex, HAVE_MORE, STYLE, POSTER_ID, PRICE, READ_UPDATE_TIME, DELETE_FLAG, SCOPE, CONTENT_ID);
            args = new Object[]{
                    orgContent.getName(),
                    orgContent.getContent(),
                    orgContent.getfContent(),
                    orgContent.getTimeStamp(),
                    orgContent.getPariseCount(),
                    orgContent.getReadCount(),
                    orgContent.getIndex(),
                    orgContent.getHaveMore(),
                    orgContent.getStyle(),
                    orgContent.getLogoId(),
                    orgContent.getPrice(),
                    orgContent.getReadCountTime(),
                    orgContent.getDelete(),
                    orgContent.getScope(),
                    orgContent.getContentId()
            };
        }
        LogUtil.d(sql);
        // This path has no catch, so a database exception here reaches the caller, unlike on the
        // insert path.
        database.execSQL(sql, args);
        // Attachments are passed on for the update path as well, keyed by content id.
        OrgContentAttachTable.getInstance().insertAttachs(orgContent.getContentId(), orgContent.getAttachs());
    }

    /**
     * Sets ADDTION on the rows whose CONTENT_ID matches. The '?' is formatted into the SQL as a
     * placeholder, so both values are bound rather than inlined.
     */
    public synchronized void updateAddtionByOrgId(String contentId, String addtion) {
        String sql = String.format("update %s set %s=%s where %s=?",
                mTableName, ADDTION, "?", CONTENT_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, new String[]{addtion, contentId});
    }

    public synchronized List<OrganizeContent> queryPushContents() {
        // latest pushed content of each organization, newest first
        String sql = String.format(Locale.US, "select * from (select * from %s where %s=%d order by %s asc) group by %s order by %s desc", mTableName, PUSH_FLAG, 1, TIMESTAMP, ORG_ID, TIMESTAMP);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        List<OrganizeContent> organizeContentList = null;
        // The list stays null, not empty, when no pushed row exists. Each result also gets its
        // organization's count of STATUS 0 rows, which adds one query per row on top of the
        // lookups loadContent makes.
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    organizeContentList = new ArrayList<>();
                    do {
                        OrganizeContent shareContent = loadContent(cursor);
                        shareContent.setUnReadCount(queryContentUnReadCount(shareContent.getOrgnizeId()));
                        organizeContentList.add(shareContent);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return organizeContentList;
    }

    /**
     * Reads only the newest pushed row and fills just its ids, name, content and timestamp.
     * Returns null when nothing has been pushed or reading fails.
     */
    public synchronized OrganizeContent queryLastPushContent() {
        String sql = String.format(Locale.US, "select * from %s where %s=%d order by %s desc", mTableName, PUSH_FLAG, 1, TIMESTAMP);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        OrganizeContent shareContent = null;
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    shareContent = new OrganizeContent();
                    shareContent.setContentId(cursor.getString(CONTENT_ID_INDEX));
                    shareContent.setOrgnizeId(cursor.getString(ORG_ID_INDEX));
                    shareContent.setName(cursor.getString(CONTENT_NAME_INDEX));
                    shareContent.setContent(cursor.getString(CONTENT_INDEX));
                    shareContent.setTimeStamp(cursor.getLong(TIMESTAMP_INDEX));
                    // When the content has URL sub-entries, the first one's title replaces the
                    // name. The list is then cleared, so the returned object carries no URL
                    // entries.
                    OrganizeContentSubTable.getInstance().queryContentSubs(shareContent.getContentId(), shareContent.getUrlList());

                    if (!shareContent.getUrlList().isEmpty()) {
                        UrlEntry urlEntry = shareContent.getUrlList().get(0);
                        if (urlEntry != null) {
                            shareContent.setName(urlEntry.getTitle());
                        }
                    }
                    shareContent.getUrlList().clear();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return shareContent;
    }


    /**
     * Keyset paging: appends to mData up to limitCount rows of the organization whose index lies
     * beyond startIndex in the chosen direction. Example: scope 0, startIndex 100, ascending
     * false, limit 20 gives "SUB_INDEX < 100 order by SUB_INDEX desc LIMIT 20", i.e. indexes 99
     * downward. mData is not cleared first.
     */
    public synchronized void queryContentsByOrgId(String orgId, List<IIndexBean> mData, int scope, int startIndex, boolean ascending, int limitCount) {
        String sortDescription = "desc";
        String operator = "<";
        if (ascending) {
            operator = ">";
            sortDescription = "asc";
        }

        String sortColumn = SUB_INDEX;
        // Mirrors the column choice made on insert, so a scope-1 page walks VIP_INDEX, where those
        // rows' indexes were stored.
        if (scope == 1 && !ProductConfig.isKCBFuture()) {
            sortColumn = VIP_INDEX;
        }
        // Locale.US keeps the %d digits ASCII in the SQL text. limitCount is concatenated into the
        // text, while orgId is bound.
        String sql = String.format(Locale.US, "select * from %s where %s=? and %s %s %d  order by %s %s LIMIT " + limitCount, mTableName, ORG_ID, sortColumn, operator, startIndex, sortColumn, sortDescription);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{orgId});

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        OrganizeContent shareContent = loadContent(cursor);
                        // loadContent has already picked an index. Outside KCBFuture it is
                        // overwritten with the column that matches the requested scope: 0 means
                        // SUB_INDEX, and any other value means VIP_INDEX.
                        if (!ProductConfig.isKCBFuture()) {
                            switch (scope) {
                                case 0:
                                    shareContent.setIndex(cursor.getInt(SUB_INDEX_INDEX));
                                    break;
                                default:
                                    shareContent.setIndex(cursor.getInt(VIP_INDEX_INDEX));
                                    break;
                            }
                        }
                        mData.add(shareContent);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same paging as queryContentsByOrgId, restricted to pushed rows. An int startIndex selects
     * this overload, while a long argument selects the timestamp overload below.
     */
    public synchronized void queryPushContentsByOrgId(String orgId, List<IIndexBean> mData, int scope, int startIndex, boolean ascending, int limitCount) {
        String operator = "<";
        String sortDescription = "desc";
        if (ascending) {
            operator = ">";
            sortDescription = "asc";
        }

        String sortColumn = SUB_INDEX;
        if (scope == 1 && !ProductConfig.isKCBFuture()) {
            sortColumn = VIP_INDEX;
        }
        String sql = String.format(Locale.US, "select * from %s where %s=? and %s %s %d and %s=%d order by %s %s LIMIT " + limitCount, mTableName, ORG_ID, sortColumn, operator, startIndex, PUSH_FLAG, 1, sortColumn, sortDescription);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{orgId});

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        OrganizeContent shareContent = loadContent(cursor);
                        if (!ProductConfig.isKCBFuture()) {
                            switch (scope) {
                                case 0:
                                    shareContent.setIndex(cursor.getInt(SUB_INDEX_INDEX));
                                    break;
                                default:
                                    shareContent.setIndex(cursor.getInt(VIP_INDEX_INDEX));
                                    break;
                            }
                        }
                        mData.add(shareContent);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Pages pushed rows of the organization by TIMESTAMP instead of an index column. Here scope
     * only decides which index column is copied into each result.
     */
    public synchronized void queryPushContentsByOrgId(String orgId, List<IIndexBean> mData, int scope, long timeStamp, boolean ascending, int limitCount) {
        String operator = "<";
        String sortDescription = "desc";
        if (ascending) {
            operator = ">";
            sortDescription = "asc";
        }

        String sql = String.format(Locale.US, "select * from %s where %s=? and %s %s %d and %s=%d order by %s %s LIMIT " + limitCount,
                mTableName, ORG_ID, TIMESTAMP, operator, timeStamp, PUSH_FLAG, 1, TIMESTAMP, sortDescription);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{orgId});

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        OrganizeContent share = loadContent(cursor);
                        if (!ProductConfig.isKCBFuture()) {
                            switch (scope) {
                                case 0:
                                    share.setIndex(cursor.getInt(SUB_INDEX_INDEX));
                                    break;
                                default:
                                    share.setIndex(cursor.getInt(VIP_INDEX_INDEX));
                                    break;
                            }
                        }
                        mData.add(share);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Appends at most limitCount pushed STYLE 2 rows of one organization, newest first.
     */
    public synchronized void queryWebPushContents(List<OrganizeContent> orgContentList, String orgId, int limitCount) {
        String sql = String.format(Locale.US, "select * from %s where %s = %d and %s = ? and %s = %d order by %s desc LIMIT " + limitCount,
                mTableName, STYLE, 2, ORG_ID, PUSH_FLAG, 1, TIMESTAMP);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{orgId});

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        OrganizeContent shareContent = loadContent(cursor);
                        orgContentList.add(shareContent);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Runs one query per organization returned by OrganizeTable. Each organization contributes its
     * newest STYLE 2 row, pushed or not, and one without such a row contributes nothing. Results
     * follow the order of the organization list.
     */
    public synchronized void queryFirstWebContentPerOrg(List<OrganizeContent> orgContentList) {
        List<OrganizeEntry> organizeEntryList = new ArrayList<>();
        OrganizeTable.getInstance().queryOrgainzes(organizeEntryList);
        for (int i = 0; i < organizeEntryList.size(); i++) {
            String sql = String.format(Locale.US, "select * from %s where %s = %d and %s = ? order by %s desc",
                    mTableName, STYLE, 2, ORG_ID, TIMESTAMP);
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            // The organization id is bound in its string form, to match the text ORG_ID column.
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(organizeEntryList.get(i).getId())});
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        OrganizeContent shareContent = loadContent(cursor);
                        orgContentList.add(shareContent);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Takes no organization. It appends the newest pushed STYLE 2 rows across all organizations,
     * at most limitCount in total.
     */
    public void queryPushWebContentPerOrg(List<OrganizeContent> orgContentList, int limitCount) {
        String sql = String.format(Locale.US, "select * from %s where %s = %d and %s = %d order by %s desc LIMIT " + limitCount,
                mTableName, STYLE, 2, PUSH_FLAG, 1, TIMESTAMP);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, null);

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        OrganizeContent shareContent = loadContent(cursor);
                        orgContentList.add(shareContent);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same query as the overload above, but rows of the given organization are excluded through
     * ORG_ID != ?.
     */
    public void queryPushWebContentPerOrg(List<OrganizeContent> orgContentList, String orgId, int limitCount) {
        String sql = String.format(Locale.US, "select * from %s where %s = %d and %s = %d and %s != ? order by %s desc LIMIT " + limitCount,
                mTableName, STYLE, 2, PUSH_FLAG, 1, ORG_ID, TIMESTAMP);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{orgId});

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        OrganizeContent shareContent = loadContent(cursor);
                        orgContentList.add(shareContent);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the first row with this content id, fully loaded, or null when none exists or
     * reading fails.
     */
    public synchronized OrganizeContent queryContentsByContentId(String contentId) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s=?", mTableName, CONTENT_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        OrganizeContent organizeContent = null;

        Cursor cursor = database.rawQuery(sql, new String[]{contentId});

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    organizeContent = loadContent(cursor);
                    return organizeContent;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return organizeContent;
    }

    /**
     * Builds one OrganizeContent from the cursor's current row by fixed positions, so the cursor's
     * first columns must be this table's columns in their physical order. Besides the row itself,
     * it makes up to three organize-service lookups (name, logo fallback, type) and loads
     * attachments and URL sub-entries. Each row therefore costs several more queries.
     */
    protected OrganizeContent loadContent(Cursor cursor) {
        OrganizeContent shareContent = new OrganizeContent();

        shareContent.setContentId(cursor.getString(CONTENT_ID_INDEX));
        shareContent.setOrgnizeId(cursor.getString(ORG_ID_INDEX));
        shareContent.setName(cursor.getString(CONTENT_NAME_INDEX));
        shareContent.setContent(cursor.getString(CONTENT_INDEX));
        shareContent.setfContent(cursor.getString(FCONTENT_INDEX));
        shareContent.setReadCount(cursor.getInt(READ_COUNT_INDEX));
        shareContent.setReadCountTime(cursor.getLong(READ_UPDATE_TIME_INDEX));
        shareContent.setTimeStamp(cursor.getLong(TIMESTAMP_INDEX));
        // The publishing user id is read back from USER as an int.
        shareContent.setPublishUserId(cursor.getInt(USER_INDEX));
        shareContent.setPariseByMe(cursor.getInt(PARISE_ME_INDEX) != 0);
        shareContent.setLinkUrl(cursor.getString(LINK_URL_INDEX));
        shareContent.setStatus(cursor.getInt(STATUS_INDEX));
        shareContent.setPrice(cursor.getInt(PRICE_INDEX));
        shareContent.setDelete(cursor.getInt(DELETE_FLAG_INDEX));

        // Under KCBFuture the scope comes from SCOPE and the index from SUB_INDEX. Otherwise SCOPE
        // is not read: a positive SUB_INDEX marks a normal row, and anything else is read as VIP
        // with scope 1. For example, SUB_INDEX 0 and VIP_INDEX 57 load as index 57, scope 1. The
        // split relies on normal rows having a positive index.
        if (ProductConfig.isKCBFuture()) {
            shareContent.setIndex(cursor.getInt(SUB_INDEX_INDEX));
            shareContent.setScope(cursor.getInt(SCOPE_INDEX));
        } else {
            // VIP content keeps its index in VIP_INDEX, leaving SUB_INDEX at 0
            if (cursor.getInt(SUB_INDEX_INDEX) > 0) {
                shareContent.setIndex(cursor.getInt(SUB_INDEX_INDEX));
            } else {
                shareContent.setIndex(cursor.getInt(VIP_INDEX_INDEX));
                shareContent.setScope(1);
            }
        }

        int pariseCount = cursor.getInt(PARISE_COUNT_INDEX);
        shareContent.setPariseCount(pariseCount);

        shareContent.setAddtion(cursor.getString(ADDTION_INDEX));

        shareContent.setHaveMore(cursor.getInt(HAVE_MORE_INDEX));
        shareContent.setStyle(cursor.getInt(STYLE_INDEX));


        shareContent.setOrgnizeName(ServiceManager.getInstance().getIOrganizeService().queryOrgainzeName(shareContent.getOrgnizeId()));

        // The row's own POSTER_ID is used; only a null or empty value falls back to the
        // organization's logo.
        shareContent.setLogoId(cursor.getString(POSTER_ID_INDEX));

        if (TextUtils.isEmpty(shareContent.getLogoId())) {
            shareContent.setLogoId(ServiceManager.getInstance().getIOrganizeService().queryOrgainzeLogo(shareContent.getOrgnizeId()));
        }

        shareContent.setOrgType(ServiceManager.getInstance().getIOrganizeService().queryOrgainzeType(shareContent.getOrgnizeId()));

        // Attachments and URL sub-entries are appended into lists owned by the new object.
        OrgContentAttachTable.getInstance().queryAttachs(shareContent.getContentId(), shareContent.getAttachs());

        OrganizeContentSubTable.getInstance().queryContentSubs(shareContent.getContentId(), shareContent.getUrlList());

        return shareContent;
    }

    /**
     * Counts distinct USER values among the organization's rows. Grouping by USER yields one
     * cursor row per user, and getCount counts those groups; rows with a null USER form one group
     * of their own. An organization with no rows gives 0.
     */
    public int queryPartcateCount(String orgId) {
        int count = 0;
        String sql = String.format("select %s from %s where %s=? group by %s",
                CONTENT_ID, mTableName, ORG_ID, USER);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{orgId});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getCount();
                    return count;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Counts unread (STATUS 0) rows with a non-null CONTENT_ID, for one organization or, when
     * orgId is null, for the whole table. args stays null in that case because the SQL has no
     * placeholder.
     */
    public int queryContentUnReadCount(String orgId) {
        int count = 0;
        String sql;
        String[] args = null;
        if (orgId == null) {
            sql = String.format(Locale.US, "select count(%s) from %s where %s=%d", CONTENT_ID, mTableName, STATUS, 0);
        } else {
            sql = String.format(Locale.US, "select count(%s) from %s where %s=%d and %s=?",
                    CONTENT_ID, mTableName, STATUS, 0, ORG_ID);
            args = new String[]{orgId};
        }

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, args);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                    return count;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Counts organizations that have at least one unread row, by grouping unread rows on org_id
     * and counting the groups. For example, unread rows in organizations A, A and B give 2.
     */
    public synchronized int queryContentUnReadNum() {
        int count = 0;
        // This outer catch also covers exceptions from getDatabase or rawQuery, which the inner
        // try does not reach.
        try {
            String sql = "select count(1) from(select org_id from TB_OrgContentTable where status =0 group by org_id)";
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            Cursor cursor = database.rawQuery(sql, null);
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return count;
    }

    /**
     * status is formatted into the SQL; isPariseByMe treats a stored 0 or 2 as "not praised".
     */
    public synchronized void updatePariseStatus(int status, String contentId) {
        String sql = String.format(Locale.US, "update %s set %s=%d where %s=?",
                mTableName, PARISE_ME, status, CONTENT_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, new Object[]{contentId});
    }

    /**
     * The count is formatted into the SQL as a literal with Locale.US; only contentId is bound.
     */
    public synchronized void updatePariseCount(String contentId, int pariseCount) {
        String sql = String.format(Locale.US, "update %s set %s=%d where %s=?",
                mTableName, PARISE_COUNT, pariseCount, CONTENT_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, new Object[]{contentId});
    }


    /**
     * Resets the push flag to 0 and sets STATUS to 1, which removes the row from every STATUS=0
     * unread count and from all push queries.
     */
    public synchronized void updatePushFlag(String contentId) {
        String sql = String.format("update %s set %s=?,%s=? where %s=?", mTableName, PUSH_FLAG, STATUS, CONTENT_ID);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, new Object[]{0, 1, contentId});
    }

    /**
     * A null orgId updates every row in the table. args starts as an empty array rather than null
     * because the two-argument execSQL rejects null bind arguments.
     */
    public synchronized void updateContentStatus(String orgId, int status) {
        String sql;
        Object[] args = new Object[0];
        if (orgId != null) {
            sql = String.format(Locale.US, "update %s set %s=%d where %s=?",
                    mTableName, STATUS, status, ORG_ID);
            args = new Object[]{orgId};
        } else {
            sql = String.format(Locale.US, "update %s set %s=%d", mTableName, STATUS, status);
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, args);
    }

    /**
     * Same update as updateContentStatus, limited to rows with this content id.
     */
    public synchronized void updateOneContentStatus(String contentId, int status) {
        String sql;
        sql = String.format(Locale.US, "update %s set %s=%d where %s=?",
                mTableName, STATUS, status, CONTENT_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, new Object[]{contentId});
    }

    /**
     * A null contentId does nothing. Otherwise every row with that id gets the new link url.
     */
    public synchronized void updateContentUrl(String contentId, String linkUrl) {
        if (contentId != null) {
            String sql = String.format("update %s set %s=? where %s=?",
                    mTableName, LINK_URL, CONTENT_ID);
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            database.execSQL(sql, new String[]{linkUrl, contentId});
        }
    }

    public synchronized boolean isPariseByMe(String contentId) {
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s=?",
                PARISE_ME, mTableName, CONTENT_ID);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{contentId});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int isLilkEd = cursor.getInt(0);
                    // A stored 0, the column default, or 2 counts as not praised; any other value
                    // counts as praised. A missing row or a failed read returns false.
                    return isLilkEd != 0 && isLilkEd != 2;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns the stored read count, or 0 when the content id is absent or reading fails.
     */
    public synchronized int queryReadCount(String contentId) {
        int count = 0;
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s=?",
                READ_COUNT, mTableName, CONTENT_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{contentId});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                    return count;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Counts the organization's rows that have a non-null CONTENT_ID; returns 0 on failure.
     */
    public synchronized int queryContentCount(String orgId) {
        int count = 0;
        String sql = String.format(Locale.getDefault(), "select count(%s) from %s where %s=?", CONTENT_ID, mTableName, ORG_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{orgId});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                    return count;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Runs on the handle passed in; the one-argument overload supplies DatabaseManager's.
     * Attachments are not touched here.
     */
    public synchronized void delteOrgContents(SQLiteDatabase database, String orgId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s=?", mTableName, ORG_ID);
        LogUtil.d(sql);
        database.execSQL(sql, new Object[]{orgId});
    }

    /**
     * The 0 is inlined in the SQL, so no bind arguments are needed. Matching rows go regardless of
     * organization.
     */
    public synchronized void deltePubTime0OrgContents(SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s=0 ", mTableName, TIMESTAMP);
        LogUtil.d(sql);
        database.execSQL(sql);
    }

    public synchronized void delteOrgContents(String orgId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        delteOrgContents(database, orgId);
    }

    /**
     * Removes every row with this content id, in any organization, using the caller's handle.
     */
    public synchronized void delteOrgContent(SQLiteDatabase database, String contentId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s=?", mTableName, CONTENT_ID);
        LogUtil.d(sql);
        database.execSQL(sql, new Object[]{contentId});
    }

    /**
     * Returns the largest CONTENT_ID in the organization, compared as a number. The CAST makes
     * "105" beat "7", which a text MAX would not.
     */
    public synchronized int queryMaxInexByOrgId(String orgId) {
        int count = 0;
        String sql = String.format(Locale.getDefault(), "SELECT MAX(CAST(%s AS INTEGER)) FROM %s where %s =?", CONTENT_ID, mTableName, ORG_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{orgId});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // With no matching rows MAX yields NULL, which getInt reads as 0.
                    count = cursor.getInt(0);
                    return count;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Matches keyWord anywhere in CONTENT_NAME or CONTENT with LIKE, joined to the organization
     * table for the organization's name and logo. A null keyWord becomes the text "null" through
     * concatenation, and % or _ inside it act as wildcards. Errors are logged, and the list built
     * so far is returned, never null.
     */
    public List<SearchOrgEntry> queryOrgByKeyWord(String keyWord) {
        String sql = String.format(Locale.getDefault(), "select   b.* ,a.ORGAINZE_NAME, a.LOGO_ID from   TB_OrgainzeTable   a,%s b   where   a.ORGAINZE_ID=b.ORG_ID and (CONTENT_NAME like ? or CONTENT like ?) ", TABLE_NAME_ORGCONTENT);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + keyWord + "%", "%" + keyWord + "%"});
        List<SearchOrgEntry> searchContentList = new ArrayList<>();
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        SearchOrgEntry searchOrgEntry = new SearchOrgEntry();
                        searchOrgEntry.setOrgId(cursor.getString(ORG_ID_INDEX));
                        // b.* comes first in the select list, so this table's columns keep their
                        // usual positions for the *_INDEX reads. The two joined columns come after
                        // them and are looked up by name.
                        searchOrgEntry.setOrgName(cursor.getString(cursor.getColumnIndex("ORGAINZE_NAME")));
                        searchOrgEntry.setLogoId(cursor.getString(cursor.getColumnIndex("LOGO_ID")));
                        searchOrgEntry.setContentId(cursor.getString(CONTENT_ID_INDEX));
                        // The body text is preferred; an empty or null CONTENT falls back to
                        // CONTENT_NAME.
                        String contentTitle = cursor.getString(CONTENT_INDEX);
                        if (TextUtils.isEmpty(contentTitle)) {
                            contentTitle = cursor.getString(CONTENT_NAME_INDEX);
                        }
                        searchOrgEntry.setContent(contentTitle);
                        // The timestamp is handed over as the stored string, not parsed.
                        searchOrgEntry.setTimestamp(cursor.getString(TIMESTAMP_INDEX));
                        searchContentList.add(searchOrgEntry);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return searchContentList;
    }

    /**
     * Both counts are formatted into the SQL as literals with Locale.US, while readUpdateTime and
     * contentId are bound. A content id with no row changes nothing.
     */
    public void updatePariseReadCount(String contentId, int pariseCount, int readCount, long readUpdateTime) {
        String sql = String.format(Locale.US, "update %s set %s=%d,%s=%d,%s=? where %s=?",
                mTableName, PARISE_COUNT, pariseCount, READ_COUNT, readCount, READ_UPDATE_TIME, CONTENT_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(sql, new Object[]{readUpdateTime, contentId});
    }
}
