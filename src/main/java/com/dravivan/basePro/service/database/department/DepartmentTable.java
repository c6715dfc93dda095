/*
 * Caches each enterprise's departments in SQLite under an (enterprise id, department id) key and
 * keeps StuffTable in step. A bulk save first clears the enterprise's departments and staff, then
 * inserts the new set inside a transaction. Reading a department list also fills each department's
 * staff from StuffTable. Staff are written on insert only when ProductConfig.isKCB() is true, but
 * they are read and deleted whatever that flag says.
 */
package com.dravivan.basePro.service.database.department;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.service.database.DatabaseManager;
import com.dravivan.basePro.service.database.TableProtocol;
import com.dravivan.basePro.service.entity.department.DepartmentEntity;
import com.lanmenix.util.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * 部门信息表
 */
public class DepartmentTable implements TableProtocol {

    /**
     * Created on the first getInstance call, which is synchronized so only one instance is made.
     */
    private static DepartmentTable instance;

    private DepartmentTable(){

    }

    static final String TABLE_NAME = "DepartmentTable";
    private static final String ENTERPRISE_ID = "ENTERPRISE_ID";
    private static final String DEPARTMENT_ID = "DEPARTMENT_ID";
    private static final String DEPARTMENT_NAME = "DEPARTMENT_NAME";

    public static synchronized DepartmentTable getInstance(){
        if(null == instance){
            instance = new DepartmentTable();
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The composite primary key lets one department id appear under several enterprises, but
        // only once within each enterprise.
        String createSQL = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s" +
                        " TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, " +
                        "primary key (%s, %s))",
                TABLE_NAME, ENTERPRISE_ID, DEPARTMENT_ID, DEPARTMENT_NAME, ENTERPRISE_ID, DEPARTMENT_ID);

        LogUtil.printInfo(getClass().getName(), createSQL);

        db.execSQL(createSQL);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * 保存部门信息
     */
    public void insertDepartments(List<DepartmentEntity> departments, String enterpriseId) {
        // The delete of old departments and staff runs before the transaction begins, so this save
        // replaces the enterprise's data instead of merging with it.
        clearDepartments(enterpriseId);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            // setTransactionSuccessful is reached only if every insert finishes; if anything
            // throws, endTransaction in finally rolls back this loop's inserts.
            db.beginTransaction();
            // One ContentValues object is reused and cleared on each pass so no value from a
            // previous department carries over.
            ContentValues values = new ContentValues();

            for(int i = 0; i < departments.size(); i++) {
                values.clear();
                values.put(ENTERPRISE_ID,  enterpriseId);
                values.put(DEPARTMENT_ID, departments.get(i).getDepartmentId());
                values.put(DEPARTMENT_NAME, departments.get(i).getDepartmentName());
                db.insert(TABLE_NAME, null, values);

                if (ProductConfig.isKCB()) {
                    StuffTable.getInstance().insertStuffs(departments.get(i).getStuffs(),
                            departments.get(i).getDepartmentId(), enterpriseId);
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds a single department without clearing anything or opening a transaction. An (enterprise,
     * department) pair that is already stored breaks the primary key, so db.insert stores nothing.
     */
    public void insertDepartment(DepartmentEntity department, String enterpriseId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        ContentValues values = new ContentValues();
        values.clear();
        values.put(ENTERPRISE_ID,  enterpriseId);
        values.put(DEPARTMENT_ID, department.getDepartmentId());
        values.put(DEPARTMENT_NAME, department.getDepartmentName());
        db.insert(TABLE_NAME, null, values);

        if (ProductConfig.isKCB()) {
            StuffTable.getInstance().insertStuffs(department.getStuffs(),
                    department.getDepartmentId(), enterpriseId);
        }
    }

    /**
     * 删除部门信息
     */
    public void clearDepartments(String enterpriseId) {
        // Removes the enterprise's department rows and then every staff row under that enterprise.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        //删除对应企业部门信息
        db.delete(TABLE_NAME, ENTERPRISE_ID + " = ?", new String[]{enterpriseId});

        //删除该企业下关联员工信息
        StuffTable.getInstance().clearStuffs(enterpriseId);
    }

    /**
     * 查询对应企业部门信息
     */
    public void queryDepartments(List<DepartmentEntity> departments, String enterpriseId) {
        // Appends to departments. The staff loop below then runs over the whole list, so entries
        // that were in it before this call also get staff for this enterprise.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String querySql = String.format(Locale.getDefault(), "Select * from %s where %s = ?"
                , TABLE_NAME, ENTERPRISE_ID);
        Cursor cursor = db.rawQuery(querySql, new String[]{enterpriseId});

        if(cursor != null){
            if (cursor.moveToFirst()){
                do {
                    DepartmentEntity department = new DepartmentEntity();
                    department.setDepartmentId(cursor.getString(DEPARTMENT_ID_INDEX));
                    department.setDepartmentName(cursor.getString(DEPARTMENT_NAME_INDEX));

                    departments.add(department);

                }while (cursor.moveToNext());
            }

            cursor.close();
        }

        //对应部门下员工ID信息
        for (int i = 0; i < departments.size(); i++){
            StuffTable.getInstance().queryStuffs(departments.get(i).getStuffs(),
                    departments.get(i).getDepartmentId(), enterpriseId);
        }

    }

    /**
     * 删除对应企业对应部门信息
     */
    public void deleteDepartment(String enterpriseId, String departmentId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        // Deletes one department row and that department's staff; other departments of the
        // enterprise keep their staff.
        db.delete(TABLE_NAME, ENTERPRISE_ID + " = ? and "+ DEPARTMENT_ID + " = ?", new String[]{enterpriseId, departmentId});

        //删除该部门关联员工信息，企业下其他部门员工信息保留
        StuffTable.getInstance().clearAllStuffs(enterpriseId, departmentId);
    }

    //基本索引
    private static final int DEPARTMENT_ID_INDEX = 1 ;
    /**
     * Column 0 is ENTERPRISE_ID and is not read back; DEPARTMENT_ID sits at position 1 and
     * DEPARTMENT_NAME at position 2, following createTable.
     */
    private static final int DEPARTMENT_NAME_INDEX = 2 ;
}
