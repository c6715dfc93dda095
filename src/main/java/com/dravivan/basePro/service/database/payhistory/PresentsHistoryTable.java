/*
 * Stores present history rows in a local SQLite table in which every read, replace and delete is
 * filtered by an integer type value. A single lazily created instance gets the shared database
 * from DatabaseManager on each call, and its public methods synchronize on that instance. Batch
 * writes loop over insertOneHistory, queryTransactionHistory maps rows back through
 * conventHistoryData, and the min/max queries report the stored timestamp range for one type.
 */
package com.dravivan.basePro.service.database.payhistory;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.pay.PresentsEntity;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.Locale;

public class PresentsHistoryTable implements TableProtocol {

    static final String TABLE_NAME = "PresentsHistoryTable";

    /**
     * Each *_INDEX constant is the column's position in the CREATE TABLE list. conventHistoryData
     * reads "select *" rows by these positions, so adding or reordering columns means updating
     * both.
     */
    static final String PRESENTS_HISTORY_ID = "PRESENTS_HISTORY_ID";
    static final int PRESENTS_HISTORY_ID_INDEX = 0;

    static final String PRESENTS_HISTORY_TIME_STAMP = "PRESENTS_HISTORY_TIME_STAMP";
    static final int PRESENTS_HISTORY_TIME_STAMP_INDEX = 1;

    static final String PRESENTS_HISTORY_NAME = "PRESENTS_HISTORY_NAME";
    static final int PRESENTS_HISTORY_NAME_INDEX = 2;

    static final String PRESENTS_HISTORY_PRICE = "PRESENTS_HISTORY_PRICE";
    static final int PRESENTS_HISTORY_PRICE_INDEX = 3;

    static final String PRESENTS_HISTORY_UID = "PRESENTS_HISTORY_UID";
    static final int PRESENTS_HISTORY_UID_INDEX = 4;

    static final String PRESENTS_HISTORY_COUNT = "PRESENTS_HISTORY_COUNT";
    static final int PRESENTS_HISTORY_COUNT_INDEX = 5;

    static final String PRESENTS_HISTORY_LOGO = "PRESENTS_HISTORY_LOGO";
    static final int PRESENTS_HISTORY_LOGO_INDEX = 6;

    static final String PRESENTS_HISTORY_TYPE = "PRESENTS_HISTORY_TYPE";
    static final int PRESENTS_HISTORY_TYPE_INDEX = 7;

    private PresentsHistoryTable() {
    }


    /**
     * Set once by getInstance. With the private constructor this stays the only instance, and it
     * is the monitor every synchronized method locks.
     */
    private static PresentsHistoryTable instance;

    public synchronized static PresentsHistoryTable getInstance() {
        if (null == instance) {
            instance = new PresentsHistoryTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS turns this into a no-op on an existing table. The AUTOINCREMENT id is left
        // out of inserts so SQLite assigns it.
        String sql = String
                .format(Locale.getDefault(),
                        "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s LONG,%s TEXT,%s INTEGER ,%s INTEGER,%s INTEGER,%s TEXT,%s INTEGER)",
                        TABLE_NAME, PRESENTS_HISTORY_ID, PRESENTS_HISTORY_TIME_STAMP, PRESENTS_HISTORY_NAME,
                        PRESENTS_HISTORY_PRICE, PRESENTS_HISTORY_UID, PRESENTS_HISTORY_COUNT,PRESENTS_HISTORY_LOGO,PRESENTS_HISTORY_TYPE);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * Replaces all rows of this type with the list: it deletes them, then inserts each entity. A
     * null or empty list returns before the delete, so the stored rows stay. Rows of other types
     * are not touched.
     */
    public synchronized void insteadHistory(ArrayList<PresentsEntity> historyEntities, int type) {
        if (null != historyEntities && !historyEntities.isEmpty()) {
            clearDBByType(type);
            for (int i = 0; i < historyEntities.size(); i++) {
                PresentsEntity historyEntity = historyEntities.get(i);
                insertOneHistory(historyEntity, type);
            }
        }
    }

    /**
     * Appends without deleting anything first.
     */
    public synchronized void insertHistory(ArrayList<PresentsEntity> historyEntities, int type) {
        if (null != historyEntities && !historyEntities.isEmpty()) {
            for (int i = 0; i < historyEntities.size(); i++) {
                PresentsEntity historyEntity = historyEntities.get(i);
                insertOneHistory(historyEntity, type);
            }
        }
    }

    public synchronized void insertOneHistory(PresentsEntity historyEntity, int type) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        try {
            // Each row gets its own transaction. If execSQL throws, setTransactionSuccessful is
            // skipped, and endTransaction rolls the insert back before the exception propagates.
            database.beginTransaction();
            String sql = String
                    .format(Locale.getDefault(), "insert into %s ( %s, %s, %s, %s, %s, %s, %s) values (?,?,?,?,?,?,?)",
                            TABLE_NAME, PRESENTS_HISTORY_TIME_STAMP, PRESENTS_HISTORY_NAME,
                            PRESENTS_HISTORY_PRICE, PRESENTS_HISTORY_UID, PRESENTS_HISTORY_COUNT,PRESENTS_HISTORY_LOGO,PRESENTS_HISTORY_TYPE);

            // The order must match the column list above. For example, the fifth value,
            // getPresentsAmount(), goes into PRESENTS_HISTORY_COUNT, and the seventh is the type
            // argument.
            Object[] objs = new Object[] { historyEntity.getPresentsTimestamp(),
                    historyEntity.getPresentsName(), historyEntity.getPresentsPrice(),
                    historyEntity.getUserId(), historyEntity.getPresentsAmount(),historyEntity.getPresentsImageId(),type };

            database.execSQL(sql, objs);
            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
        }
    }

    /**
     * An aggregate select yields one row, so the loop reads position 0 and breaks. The result
     * stays 0 if there is no row or if reading throws, because the exception is logged, not
     * rethrown.
     */
    public synchronized long queryHistoryTimestampMAX(int type) {

        long result = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(), "select max(%s) from %s where PRESENTS_HISTORY_TYPE = %s",
                PRESENTS_HISTORY_TIME_STAMP, TABLE_NAME,type);
        Cursor cursor = database.rawQuery(sql, null);
        try {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                result = cursor.getLong(0);
                break;

            }
        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName(), "queryHistoryTimestampMAX exp:", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Mirrors queryHistoryTimestampMAX with min(), giving the oldest stored timestamp for the
     * type.
     */
    public synchronized long queryHistoryTimestampMIN(int type) {
        long result = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        String sql = String
                .format(Locale.getDefault(), "select min(%s) from %s where PRESENTS_HISTORY_TYPE = %s",
                        PRESENTS_HISTORY_TIME_STAMP, TABLE_NAME,type);
        Cursor cursor = database.rawQuery(sql, null);
        try {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                result = cursor.getLong(0);
                break;
            }
        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName(), "queryHistoryTimestampMIN exp:", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Appends to the caller's list, newest first, without clearing it. On a failure partway
     * through, rows already added stay in the list.
     */
    public synchronized void queryTransactionHistory(ArrayList<PresentsEntity> historyEntities, int type) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String
                .format(Locale.getDefault(),
                        "select * from %s where PRESENTS_HISTORY_TYPE = %s order by %s desc",
                        TABLE_NAME,type, PRESENTS_HISTORY_TIME_STAMP);
        LogUtil.printInfo(getClass().getName(), sql);
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null) {

            try {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);

                    PresentsEntity historyEntity = conventHistoryData(cursor);
                    historyEntities.add(historyEntity);
                }
            } catch (Exception e) {
                LogUtil.e(getClass().getSimpleName(), "queryTransactionHistory exp:", e);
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
    }

    /**
     * Copies only timestamp, user id, name and count, each read by column position.
     */
    private PresentsEntity conventHistoryData(Cursor cursor) {
        PresentsEntity historyEntity = new PresentsEntity();
        historyEntity.setPresentsTimestamp(cursor.getLong(PRESENTS_HISTORY_TIME_STAMP_INDEX));
        historyEntity.setUserId(cursor.getInt(PRESENTS_HISTORY_UID_INDEX));
        historyEntity.setPresentsName(cursor.getString(PRESENTS_HISTORY_NAME_INDEX));
        historyEntity.setPresentsAmount(cursor.getInt(PRESENTS_HISTORY_COUNT_INDEX));
        return historyEntity;
    }

    /**
     * Not synchronized itself. Its caller here, insteadHistory, holds the lock.
     */
    private static void clearDBByType(int type) {

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String
                .format(Locale.getDefault(), "delete from %s where PRESENTS_HISTORY_TYPE = %s ", TABLE_NAME,type);
        database.execSQL(sql);

    }


}
