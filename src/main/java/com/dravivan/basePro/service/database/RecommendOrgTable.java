/*
 * Caches a list of recommended organisations in a three-column SQLite table that has no key, so
 * the same entry can be stored more than once. Inserts, reads and clear are synchronized on the
 * single shared instance, so within this object they cannot interleave. Each entry's three values
 * are written in the order ORG_ID, ORG_NAME, USER_NAME, and loadData reads them back by the
 * matching column positions.
 */
package com.dravivan.basePro.service.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.service.entity.NearbyShopServiceEntry;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class RecommendOrgTable extends TableNameImpl {
    public static String TABLE_NAME = "TB_RecommendOrgTable";
    public static String ORG_ID = "ORG_ID";
    /**
     * Each *_INDEX is the column's position in createTable; loadData reads select * results by
     * these positions.
     */
    public static int ORG_ID_INDEX = 0;
    public static String ORG_NAME = "ORG_NAME";
    public static int ORG_NAME_INDEX = 1;
    public static String USER_NAME = "USER_NAME";
    public static int USER_NAME_INDEX = 2;

    private static RecommendOrgTable mInstance;

    private RecommendOrgTable() {

    }

    /**
     * Synchronized lazy creation, so only one instance is ever built.
     */
    public static synchronized RecommendOrgTable getInstance() {
        if (mInstance == null) {
            mInstance = new RecommendOrgTable();
        }
        return mInstance;
    }

    public String TAG = RecommendOrgTable.class.getSimpleName();

    @Override
    public void createTable(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s TEXT, %s TEXT)",
                TABLE_NAME, ORG_ID, ORG_NAME, USER_NAME);
        LogUtil.printInfo(TAG, sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // No migration steps; upgrading only makes sure the table exists.
        createTable(db);
    }

    /**
     * A null entry is ignored; otherwise one row is added with the three getter values bound in
     * column order.
     */
    public synchronized void insertRecommendEntity(NearbyShopServiceEntry.Data entry) {
        if (entry == null) {
            return;
        }
        String sql = String.format(Locale.getDefault(),"insert into %s (%s ,%s ,%s) values (?,?,?)", TABLE_NAME, ORG_ID, ORG_NAME, USER_NAME);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Object[] strs = {entry.getZ(), entry.getA(), entry.getL()};
        database.execSQL(sql, strs);
    }

    /**
     * Inserts entries one statement at a time and appends to what is stored, so earlier rows stay
     * unless clear runs first; a null list or null element is skipped.
     */
    public synchronized void insertRecommendEntityList(List<NearbyShopServiceEntry.Data> data) {
        if (data == null) {
            return;
        }
        for (NearbyShopServiceEntry.Data entry : data) {
            insertRecommendEntity(entry);
        }
    }

    /**
     * Appends rows to the caller's list; an exception while reading is logged and leaves the
     * entries read so far in the list, and the outer finally still closes the cursor.
     */
    public synchronized void queryRecommendEntityList(List<NearbyShopServiceEntry.Data> entitys) {
        String sql = String.format(Locale.getDefault(),"select * from %s", TABLE_NAME);
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
        try {
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            NearbyShopServiceEntry.Data entry = new NearbyShopServiceEntry.Data();
                            loadData(entry, cursor);
                            entitys.add(entry);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d(TAG, e);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized void clear() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"delete from %s", TABLE_NAME);
        LogUtil.printInfo(getClass().getName(), sql);
        database.execSQL(sql);
    }

    /**
     * Mirrors insertRecommendEntity, putting each column back through the matching setter.
     */
    private void loadData(NearbyShopServiceEntry.Data entry, Cursor cursor) {
        entry.setZ(cursor.getString(ORG_ID_INDEX));
        entry.setA(cursor.getString(ORG_NAME_INDEX));
        entry.setL(cursor.getString(USER_NAME_INDEX));
    }
}
