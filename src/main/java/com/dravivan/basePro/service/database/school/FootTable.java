/*
 * Stores FootEntity records in a nine-column SQLite table through one lazily created shared
 * instance, and passes each record's attachments to FootAttachTable under the record's id. Writes
 * go through insertAtive, which deletes any row with the same id and then inserts the new one
 * inside a transaction, so re-saving an id replaces its row. Reads use select * and map columns by
 * fixed position in loadFootData, so the column order in createTable and the *_INDEX constants
 * must stay in step. Reads can list every row with the newest dispose time first, or look up one
 * id.
 */
package com.dravivan.basePro.service.database.school;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.school.FootEntity;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class FootTable implements TableProtocol {

    static final String TABLE_NAME = "TB_Foot_table";

    private static final String FOOT_ID = "FOOT_ID";
    private static final String FOOT_NAME = "FOOT_NAME";
    private static final String LATITUDE = "LATITUDE";
    private static final String LONGITUDE = "LONGITUDE";
    private static final String ACTIVE_WORD_CONTENT = "ACTIVE_WORD_CONTENT";
    private static final String ACTIVE_FILEID = "ACTIVE_FILEID";
    private static final String PARTAKE_DISPOSE_TIME = "PARTAKE_DISPOSE_TIME";
    private static final String ADDRESS = "ADDRESS";
    private static final String PARTAKE_USER_ID = "PARTAKE_USER_ID";

    /**
     * Positions of the columns in a select * row. SQLite returns them in declaration order, so
     * each value must match the column's place in createTable.
     */
    private static final int FOOT_ID_INDEX = 0;
    private static final int FOOT_NAME_INDEX = 1;
    private static final int LATITUDE_INDEX = 2;
    private static final int LONGITUDE_INDEX = 3;
    private static final int ACTIVE_WORD_CONTENT_INDEX = 4;
    private static final int ACTIVE_FILEID_INDEX = 5;
    private static final int PARTAKE_DISPOSE_TIME_INDEX = 6;
    private static final int ADDRESS_INDEX = 7;
    private static final int PARTAKE_USER_ID_INDEX = 8;

    private static FootTable instance;

    private FootTable() {

    }

    /**
     * Synchronized so that two threads making the first call cannot each build their own instance.
     */
    public static synchronized FootTable getInstance() {
        if (instance == null) {
            instance = new FootTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Eight TEXT columns followed by an int user id. There is no key or unique constraint, so
        // keeping one row per id depends on the delete in insertAtive.
        String sqlString = String.format(
                Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s int)",
                TABLE_NAME,
                FOOT_ID,
                FOOT_NAME,
                LATITUDE,
                LONGITUDE,
                ACTIVE_WORD_CONTENT,
                ACTIVE_FILEID,
                PARTAKE_DISPOSE_TIME,
                ADDRESS,
                PARTAKE_USER_ID
        );
        LogUtil.printInfo(getClass().getName(), sqlString);
        db.execSQL(sqlString);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Because createTable uses IF NOT EXISTS, an existing table is left as it is, and no
        // column is added or changed.
        createTable(db);
    }

    public void insertAtive(FootEntity footEntity) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.beginTransaction();
            // Inside the transaction, so the old row comes back if the insert below fails.
            delActive(footEntity.getId());
            // This insert names no columns, so the nine values must follow the createTable order
            // exactly.
            String insertSql = String.format(
                    Locale.getDefault(),
                    "insert into %s values (?, ?, ?,  ?,  ?,  ?,  ?,  ?, ?)",
                    TABLE_NAME);

            db.execSQL(insertSql, new Object[]{
                    footEntity.getId(),
                    footEntity.getName(),
                    footEntity.getLatitude(),
                    footEntity.getLongtitude(),
                    footEntity.getContent(),
                    footEntity.getFileId(),
                    footEntity.getDisposeTime(),
                    footEntity.getAddress(),
                    footEntity.getUserId()
            });

            // Attachments are only written when the list is non-null. A null list leaves any
            // stored attachments for this id unchanged.
            if (footEntity.getAttachs() != null) {
                FootAttachTable.getInstance().insertAttachs(footEntity.getId(), footEntity.getAttachs());
            }

            // endTransaction commits only if this was called first. If any statement above throws,
            // the finally block rolls back the delete and the insert together.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insertAtive(List<FootEntity> mLists) {
        if (mLists == null || mLists.isEmpty()) {
            return;
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            // Wraps the per-entity transactions in one outer transaction. Android nests them, so
            // every entity is committed together, or none is if one throws.
            db.beginTransaction();
            for (int i = 0; i < mLists.size(); i++) {
                FootEntity entity = mLists.get(i);
                insertAtive(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void delActive(String activeId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String delSql = String.format(Locale.getDefault(), "delete from %s where %s = ?", TABLE_NAME, FOOT_ID);
        // String.valueOf turns a null id into the text "null", so a null id only matches rows that
        // store that text.
        db.execSQL(delSql, new Object[]{String.valueOf(activeId)});
    }

    /**
     * Appends to the caller's list without clearing it. Each entity also gets its attachments
     * loaded before it is added.
     */
    public void queryActive(List<FootEntity> homeworks) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String selectSql = String.format(Locale.getDefault(), "select * from %s order by %s desc",
                TABLE_NAME, PARTAKE_DISPOSE_TIME);
        Cursor cursor = db.rawQuery(selectSql, null);
        if (cursor == null) {
            return;
        }

        // moveToFirst returns false on an empty table, and then nothing is added.
        if (cursor.moveToFirst()) {
            do {
                FootEntity dtl = new FootEntity();

                loadFootData(dtl, cursor);

                FootAttachTable.getInstance().queryAttachs(dtl.getId(), dtl.getAttachs());

                homeworks.add(dtl);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Returns null when no row matches. If several rows share the id, each one is loaded in turn
     * and the last one read is returned.
     */
    public FootEntity queryActive(String footId) {
        FootEntity dtl = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String selectSql = String.format(
                Locale.getDefault(),
                "select * from %s where %s=?",
                TABLE_NAME,
                FOOT_ID);
        Cursor cursor = db.rawQuery(selectSql, new String[]{String.valueOf(footId)});
        if (cursor == null) {
            return dtl;
        }

        if (cursor.moveToFirst()) {
            do {
                dtl = new FootEntity();
                loadFootData(dtl, cursor);
                FootAttachTable.getInstance().queryAttachs(dtl.getId(), dtl.getAttachs());
            } while (cursor.moveToNext());
        }
        cursor.close();
        return dtl;
    }

    /**
     * Reads by index rather than by column name. The dispose time is read with getLong and the
     * user id with getInt.
     */
    private void loadFootData(FootEntity dtl, Cursor cursor) {
        dtl.setId(cursor.getString(FOOT_ID_INDEX));
        dtl.setAddress(cursor.getString(ADDRESS_INDEX));
        dtl.setContent(cursor.getString(ACTIVE_WORD_CONTENT_INDEX));
        dtl.setDisposeTime(cursor.getLong(PARTAKE_DISPOSE_TIME_INDEX));
        dtl.setFileId(cursor.getString(ACTIVE_FILEID_INDEX));
        dtl.setLatitude(cursor.getString(LATITUDE_INDEX));
        dtl.setLongtitude(cursor.getString(LONGITUDE_INDEX));
        dtl.setName(cursor.getString(FOOT_NAME_INDEX));
        dtl.setUserId(cursor.getInt(PARTAKE_USER_ID_INDEX));
    }

    /**
     * Empties only this table and leaves the attachments stored through FootAttachTable in place.
     */
    public synchronized void clear() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s", TABLE_NAME);
        db.execSQL(sql);
    }
}
