/*
 * Keeps a local SQLite copy of transaction history records in one table with no type partition, so
 * reads, min/max and replace cover every row. A single lazily created instance gets the shared
 * database from DatabaseManager on each call, and its public methods synchronize on that instance.
 * Both batch methods write through insertOneHistory, and rows come back newest first via
 * conventHistoryData.
 */
package com.dravivan.basePro.service.database.payhistory;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.pay.TransactionHistoryEntity;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TransactionHistoryTable implements TableProtocol {

    static final String TABLE_NAME = "TransactionHistoryTable";

    /**
     * Each *_INDEX constant is the column's position in the table. PAYTYPE stays at index 5 even
     * when updateTable adds it, because SQLite appends added columns at the end.
     */
    static final String TRANSACTION_HISTORY_ID = "TRANSACTION_HISTORY_ID";
    static final int TRANSACTION_HISTORY_ID_INDEX = 0;

    static final String TRANSACTION_HISTORY_TIME_STAMP = "TRANSACTION_HISTORY_TIME_STAMP";
    static final int TRANSACTION_HISTORY_TIME_STAMP_INDEX = 1;

    static final String TRANSACTION_HISTORY_TYPE = "TRANSACTION_HISTORY_TYPE";
    static final int TRANSACTION_HISTORY_TYPE_INDEX = 2;

    static final String TRANSACTION_HISTORY_AMOUNT = "TRANSACTION_HISTORY_AMOUNT";
    static final int TRANSACTION_HISTORY_AMOUNT_INDEX = 3;

    static final String TRANSACTION_HISTORY_DESCRIPTION = "TRANSACTION_HISTORY_DESCRIPTION";
    static final int TRANSACTION_HISTORY_DESCRIPTION_INDEX = 4;

    static final String TRANSACTION_HISTORY_PAYTYPE = "TRANSACTION_HISTORY_PAYTYPE";
    static final int TRANSACTION_HISTORY_PAYTYPE_INDEX = 5;

    private TransactionHistoryTable() {
    }

    /**
     * Set once by getInstance. It is the monitor every synchronized method locks.
     */
    private static TransactionHistoryTable instance;

    public synchronized static TransactionHistoryTable getInstance() {
        if (null == instance) {
            instance = new TransactionHistoryTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS leaves an existing table as it is. The AUTOINCREMENT id is omitted from
        // inserts so SQLite assigns it.
        String sql = String
                .format(Locale.getDefault(),
                        "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s LONG,%s INTEGER,%s INTEGER ,%s TEXT,%s INTEGER)",
                        TABLE_NAME, TRANSACTION_HISTORY_ID, TRANSACTION_HISTORY_TIME_STAMP, TRANSACTION_HISTORY_TYPE,
                        TRANSACTION_HISTORY_AMOUNT, TRANSACTION_HISTORY_DESCRIPTION,TRANSACTION_HISTORY_PAYTYPE);
        LogUtil.printInfo(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // A missing table is created with PAYTYPE already present. For an existing table that
        // lacks the column, fieldExist gates the ALTER, so repeated calls never add it twice. Rows
        // that already existed get NULL in the added column.
        createTable(db);
        if(!DatabaseManager.fieldExist(db, TABLE_NAME,TRANSACTION_HISTORY_PAYTYPE)){
            String addPayTypeField = "alter table "+TABLE_NAME+" add "+TRANSACTION_HISTORY_PAYTYPE+" INTEGER";
            db.execSQL(addPayTypeField);
        }
    }

    /**
     * Replaces the whole table with the list: clearDB removes every row, then each entity is
     * inserted. A null or empty list returns before the delete, so stored rows survive.
     */
    public synchronized void insteadHistory(ArrayList<TransactionHistoryEntity> historyEntities){
        if (null != historyEntities && !historyEntities.isEmpty()) {
            clearDB();
            for (int i = 0; i < historyEntities.size(); i++) {
                TransactionHistoryEntity historyEntity = historyEntities.get(i);
                insertOneHistory(historyEntity);
            }
        }
    }


    /**
     * Appends without deleting anything first.
     */
    public synchronized void insertHistory(ArrayList<TransactionHistoryEntity> historyEntities) {
        if (null != historyEntities && !historyEntities.isEmpty()) {
            for (int i = 0; i < historyEntities.size(); i++) {
                TransactionHistoryEntity historyEntity = historyEntities.get(i);
                insertOneHistory(historyEntity);
            }
        }
    }

    public synchronized void insertOneHistory(TransactionHistoryEntity historyEntity) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        try {
            // Each row gets its own transaction. If execSQL throws, endTransaction in finally
            // rolls it back and the exception propagates.
            database.beginTransaction();
            String sql = String
                    .format(Locale.getDefault(), "insert into %s ( %s, %s, %s, %s, %s) values (?,?,?,?,?)",
                            TABLE_NAME, TRANSACTION_HISTORY_TIME_STAMP, TRANSACTION_HISTORY_TYPE,
                            TRANSACTION_HISTORY_AMOUNT, TRANSACTION_HISTORY_DESCRIPTION,TRANSACTION_HISTORY_PAYTYPE);

            // The order must match the columns above. For example, getContent() fills
            // TRANSACTION_HISTORY_DESCRIPTION and getPayType() fills TRANSACTION_HISTORY_PAYTYPE.
            Object[] objs = new Object[] { historyEntity.getTime(),
                    historyEntity.getType(), historyEntity.getAmount(),historyEntity.getContent(),historyEntity.getPayType() };

            database.execSQL(sql, objs);
            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
        }
    }

    /**
     * An aggregate returns one row, so the loop reads position 0 and stops. The result stays 0
     * when there is no row or when reading throws and is logged.
     */
    public synchronized long queryHistoryTimestampMAX() {

        long result = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(), "select max(%s) from %s ",
                TRANSACTION_HISTORY_TIME_STAMP, TABLE_NAME);
        Cursor cursor = database.rawQuery(sql, null);
        try {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                result = cursor.getLong(0);
                break;

            }
        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName(), "queryTransactionHistory exp:", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Mirrors queryHistoryTimestampMAX with min(), giving the oldest stored timestamp across all
     * rows.
     */
    public synchronized long queryHistoryTimestampMIN() {
        long result = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        String sql = String
                .format(Locale.getDefault(), "select min(%s) from %s ",
                        TRANSACTION_HISTORY_TIME_STAMP, TABLE_NAME);
        Cursor cursor = database.rawQuery(sql, null);
        try {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                result = cursor.getLong(0);
                break;
            }
        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName(), "queryTransactionHistory exp:", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Appends every row to the caller's list, newest first, without clearing it. Rows added before
     * a failure remain in the list.
     */
    public synchronized void queryTransactionHistory(List<TransactionHistoryEntity> historyEntities) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc", TABLE_NAME,
                TRANSACTION_HISTORY_TIME_STAMP);
        LogUtil.printInfo(getClass().getName(), sql);
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null) {

            try {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);

                    TransactionHistoryEntity historyEntity = conventHistoryData(cursor);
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
     * Reads columns by position, so the index constants must match the table layout.
     */
    private TransactionHistoryEntity conventHistoryData(Cursor cursor) {
        TransactionHistoryEntity historyEntity = new TransactionHistoryEntity();
        historyEntity.setAmount(cursor.getInt(TRANSACTION_HISTORY_AMOUNT_INDEX));
        historyEntity.setContent(cursor.getString(TRANSACTION_HISTORY_DESCRIPTION_INDEX));
        historyEntity.setTime(cursor.getLong(TRANSACTION_HISTORY_TIME_STAMP_INDEX));
        historyEntity.setType(cursor.getInt(TRANSACTION_HISTORY_TYPE_INDEX));
        historyEntity.setPayType(cursor.getInt(TRANSACTION_HISTORY_PAYTYPE_INDEX));
        return historyEntity;
    }



    /**
     * A null where clause deletes every row. The only caller here is the synchronized
     * insteadHistory.
     */
    private static void clearDB() {

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.delete(TABLE_NAME,null,null);
    }


}
