/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.DbUtils), which no registry serves: a small ORM over
 * android.database.sqlite with only the calls this app makes. An entity's table comes from
 * @Table (or the class name), its key from @Id (or a field "id" / "_id"), and its columns from
 * every non-static field of a storable type in the class and its superclasses (@Column names
 * one). An int or long key without @NoAutoIncrement is assigned by SQLite. Tables are created on
 * first write; reading a table that does not exist gives null (lists, rows) or 0 (counts).
 * Values always travel as bind arguments.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DbUtils {

    private static final String TAG = "DbUtils";

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final String dbName;
        private final int dbVersion;

        DaoConfig(String dbName, int dbVersion) {
            this.dbName = dbName;
            this.dbVersion = dbVersion;
        }

        public String getDbName() {
            return dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }
    }

    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase database;
    private final DaoConfig daoConfig;
    private final Set<String> knownTables = Collections.synchronizedSet(new HashSet<String>());
    private boolean allowTransaction = false;
    private boolean debug = false;

    private DbUtils(SQLiteDatabase database, DaoConfig config, DbUpgradeListener listener) {
        this.database = database;
        this.daoConfig = config;
        int oldVersion = database.getVersion();
        int newVersion = config.getDbVersion();
        if (oldVersion != newVersion) {
            // A new file (version 0) only gets stamped; an older one goes to the listener
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(this, oldVersion, newVersion);
            }
            // Without a listener, the older file's tables are kept as they are and only the new
            // version is stamped; xUtils 2 drops every table in that case.
            database.setVersion(newVersion);
        }
    }

    /** Opens (or creates) dbName in the app's database folder. */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        // Both create methods open a new connection and return a new DbUtils on each call; xUtils
        // 2 keeps one instance per database name and hands it back on later calls.
        SQLiteDatabase db = context.getApplicationContext().openOrCreateDatabase(dbName, 0, null);
        return new DbUtils(db, new DaoConfig(dbName, dbVersion), listener);
    }

    /** Opens (or creates) dbName in the folder dbDir. */
    public static DbUtils create(Context context, String dbDir, String dbName, int dbVersion, DbUpgradeListener listener) {
        File dir = new File(dbDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, dbName), null);
        return new DbUtils(db, new DaoConfig(dbName, dbVersion), listener);
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void close() {
        database.close();
    }

    // ---------------------------------------------------------------- writing

    /** Inserts each entity as a new row; the keys SQLite assigns are not written back. */
    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        begin();
        try {
            for (Object entity : entities) {
                insert(entity, false, false);
            }
            success();
        } finally {
            end();
        }
    }

    public void save(Object entity) throws DbException {
        insert(entity, false, false);
    }

    /**
     * A row whose auto-assigned key is still unset is inserted and gets its key; one with a key
     * is updated by it. Rows with any other key replace the row holding that key.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        begin();
        try {
            saveOrUpdateImpl(entity);
            success();
        } finally {
            end();
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        begin();
        try {
            for (Object entity : entities) {
                saveOrUpdateImpl(entity);
            }
            success();
        } finally {
            end();
        }
    }

    /** Writes the named columns (all but the key when none is named) into the rows matched. */
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        TableInfo table = tableOf(entity.getClass());
        createTableIfNotExist(table);
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        if (updateColumnNames == null || updateColumnNames.length == 0) {
            columns.addAll(table.columns.values());
        } else {
            for (String name : updateColumnNames) {
                ColumnInfo column = table.columns.get(name);
                if (column == null && table.id != null && table.id.name.equals(name)) {
                    column = table.id;
                }
                if (column == null) {
                    throw new DbException("no column " + name + " in " + table.name);
                }
                columns.add(column);
            }
        }
        if (columns.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder("UPDATE \"").append(table.name).append("\" SET ");
        List<Object> args = new ArrayList<Object>();
        for (int i = 0; i < columns.size(); i++) {
            ColumnInfo column = columns.get(i);
            sql.append(i == 0 ? "" : ", ").append('"').append(column.name).append("\" = ?");
            args.add(column.get(entity));
        }
        appendWhere(sql, args, whereBuilder);
        executeUpdateDelete(sql.toString(), args);
    }

    /** Deletes each entity's row by its key. */
    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        begin();
        try {
            for (Object entity : entities) {
                delete(entity);
            }
            success();
        } finally {
            end();
        }
    }

    public void delete(Object entity) throws DbException {
        TableInfo table = tableOf(entity.getClass());
        if (!tableIsExist(table)) {
            return;
        }
        if (table.id == null) {
            throw new DbException("no key in " + table.name);
        }
        delete(entity.getClass(), WhereBuilder.b(table.id.name, "=", table.id.get(entity)));
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableInfo table = tableOf(entityType);
        if (!tableIsExist(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("DELETE FROM \"").append(table.name).append('"');
        List<Object> args = new ArrayList<Object>();
        appendWhere(sql, args, whereBuilder);
        executeUpdateDelete(sql.toString(), args);
    }

    public void dropTable(Class<?> entityType) throws DbException {
        TableInfo table = tableOf(entityType);
        execNonQuery("DROP TABLE IF EXISTS \"" + table.name + "\"");
        knownTables.remove(table.name);
    }

    // ---------------------------------------------------------------- reading

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<?> list = findAll(selector.limit(1));
        return list == null || list.isEmpty() ? null : (T) list.get(0);
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /** Rows of the selector's entity type; raw, as callers assign or cast it to their own list. */
    @SuppressWarnings("rawtypes")
    public List findAll(Selector selector) throws DbException {
        TableInfo table = tableOf(selector.getEntityType());
        if (!tableIsExist(table)) {
            return null;
        }
        String sql = selector.toSql(table.name);
        List<Object> result = new ArrayList<Object>();
        Cursor cursor = query(sql, selector.getArgs());
        try {
            while (cursor.moveToNext()) {
                result.add(table.read(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public long count(Class<?> entityType) throws DbException {
        TableInfo table = tableOf(entityType);
        if (!tableIsExist(table)) {
            return 0;
        }
        Cursor cursor = query("SELECT COUNT(*) FROM \"" + table.name + "\"", Collections.emptyList());
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        return tableIsExist(tableOf(entityType));
    }

    /** Runs a raw query; the caller closes the cursor. */
    public Cursor execQuery(String sql) throws DbException {
        return query(sql, Collections.emptyList());
    }

    public void execNonQuery(String sql) throws DbException {
        log(sql);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    // ---------------------------------------------------------------- internals

    private void saveOrUpdateImpl(Object entity) throws DbException {
        TableInfo table = tableOf(entity.getClass());
        if (table.id != null && table.autoIncrement) {
            if (table.idUnset(entity)) {
                insert(entity, false, true);
            } else {
                createTableIfNotExist(table);
                update(entity, WhereBuilder.b(table.id.name, "=", table.id.get(entity)));
            }
        } else {
            insert(entity, true, false);
        }
    }

    private void insert(Object entity, boolean replace, boolean bindId) throws DbException {
        TableInfo table = tableOf(entity.getClass());
        createTableIfNotExist(table);
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        if (table.id != null && !(table.autoIncrement && table.idUnset(entity))) {
            columns.add(table.id);
        }
        columns.addAll(table.columns.values());
        StringBuilder sql = new StringBuilder(replace ? "INSERT OR REPLACE INTO \"" : "INSERT INTO \"");
        sql.append(table.name).append("\" (");
        StringBuilder values = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append('"').append(columns.get(i).name).append('"');
            values.append(i == 0 ? "?" : ", ?");
            args.add(columns.get(i).get(entity));
        }
        if (columns.isEmpty()) {
            sql.setLength(sql.length() - 2);
            sql.append(" DEFAULT VALUES");
        } else {
            sql.append(") VALUES (").append(values).append(')');
        }
        log(sql.toString());
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sql.toString());
            bindAll(statement, args);
            long rowId = statement.executeInsert();
            if (rowId == -1) {
                throw new DbException("insert failed: " + table.name);
            }
            if (bindId) {
                table.id.setKey(entity, rowId);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    private void appendWhere(StringBuilder sql, List<Object> args, WhereBuilder whereBuilder) {
        if (whereBuilder != null && whereBuilder.toString().length() > 0) {
            sql.append(" WHERE ").append(whereBuilder.toString());
            args.addAll(whereBuilder.getArgs());
        }
    }

    private void executeUpdateDelete(String sql, List<Object> args) throws DbException {
        log(sql);
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sql);
            bindAll(statement, args);
            statement.executeUpdateDelete();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    private Cursor query(String sql, List<Object> args) throws DbException {
        log(sql);
        String[] selectionArgs = new String[args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            Object value = toDbValue(args.get(i));
            selectionArgs[i] = value == null ? null : String.valueOf(value);
        }
        try {
            return database.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static void bindAll(SQLiteStatement statement, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object value = toDbValue(args.get(i));
            int index = i + 1;
            if (value == null) {
                statement.bindNull(index);
            } else if (value instanceof byte[]) {
                statement.bindBlob(index, (byte[]) value);
            } else if (value instanceof Double || value instanceof Float) {
                statement.bindDouble(index, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                statement.bindLong(index, ((Number) value).longValue());
            } else {
                statement.bindString(index, value.toString());
            }
        }
    }

    private static Object toDbValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        } else if (value instanceof java.util.Date) {
            return ((java.util.Date) value).getTime();
        } else if (value instanceof Character) {
            return value.toString();
        }
        return value;
    }

    private boolean tableIsExist(TableInfo table) throws DbException {
        if (knownTables.contains(table.name)) {
            return true;
        }
        Cursor cursor = query("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                Collections.<Object>singletonList(table.name));
        try {
            boolean exist = cursor.moveToFirst() && cursor.getInt(0) > 0;
            if (exist) {
                knownTables.add(table.name);
            }
            return exist;
        } finally {
            cursor.close();
        }
    }

    private void createTableIfNotExist(TableInfo table) throws DbException {
        if (tableIsExist(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
        boolean first = true;
        if (table.id != null) {
            sql.append('"').append(table.id.name).append("\" ");
            sql.append(table.autoIncrement ? "INTEGER PRIMARY KEY AUTOINCREMENT" : table.id.sqlType + " PRIMARY KEY");
            first = false;
        }
        for (ColumnInfo column : table.columns.values()) {
            sql.append(first ? "" : ", ").append('"').append(column.name).append("\" ").append(column.sqlType);
            if (column.unique) {
                sql.append(" UNIQUE");
            }
            first = false;
        }
        sql.append(')');
        execNonQuery(sql.toString());
        knownTables.add(table.name);
    }

    private void begin() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void success() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void end() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    private void log(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    private static TableInfo tableOf(Class<?> entityType) throws DbException {
        TableInfo table = TABLES.get(entityType);
        if (table == null) {
            table = new TableInfo(entityType);
            TABLES.put(entityType, table);
        }
        return table;
    }

    /** The mapping of one entity class. */
    private static class TableInfo {
        final Class<?> type;
        final String name;
        final ColumnInfo id;
        final boolean autoIncrement;
        final Map<String, ColumnInfo> columns = new LinkedHashMap<String, ColumnInfo>();

        TableInfo(Class<?> type) throws DbException {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            name = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
            Field idField = findId(type);
            if (idField != null) {
                id = new ColumnInfo(idField);
                Class<?> t = idField.getType();
                autoIncrement = idField.getAnnotation(NoAutoIncrement.class) == null
                        && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
            } else {
                id = null;
                autoIncrement = false;
            }
            // The class's own fields first; a superclass field of the same column or field name
            // as one already taken is hidden by it
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!isStorable(field)) {
                        continue;
                    }
                    if (idField != null && field.getName().equals(idField.getName())) {
                        continue;
                    }
                    ColumnInfo column = new ColumnInfo(field);
                    if (!columns.containsKey(column.name) && (id == null || !id.name.equals(column.name))) {
                        columns.put(column.name, column);
                    }
                }
            }
        }

        private static Field findId(Class<?> type) {
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.getAnnotation(Id.class) != null) {
                        return field;
                    }
                }
                for (Field field : c.getDeclaredFields()) {
                    if (isStorable(field) && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                        return field;
                    }
                }
            }
            return null;
        }

        boolean idUnset(Object entity) throws DbException {
            Object value = id.get(entity);
            return value == null || ((Number) value).longValue() == 0;
        }

        Object read(Cursor cursor) throws DbException {
            Object entity;
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                entity = constructor.newInstance();
            } catch (Exception e) {
                throw new DbException("cannot create " + type.getName(), e);
            }
            if (id != null) {
                id.read(entity, cursor);
            }
            for (ColumnInfo column : columns.values()) {
                column.read(entity, cursor);
            }
            return entity;
        }
    }

    private static boolean isStorable(Field field) {
        int modifiers = field.getModifiers();
        if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
            return false;
        }
        Class<?> t = field.getType();
        return t.isPrimitive() || t == String.class || t == Integer.class || t == Long.class
                || t == Short.class || t == Byte.class || t == Boolean.class || t == Float.class
                || t == Double.class || t == Character.class || t == byte[].class
                || java.util.Date.class.isAssignableFrom(t);
    }

    /** One field and its column. */
    private static class ColumnInfo {
        final Field field;
        final String name;
        final String sqlType;
        final boolean unique;

        ColumnInfo(Field field) {
            this.field = field;
            field.setAccessible(true);
            Column column = field.getAnnotation(Column.class);
            Id id = field.getAnnotation(Id.class);
            if (column != null && column.column().length() > 0) {
                name = column.column();
            } else if (id != null && id.column().length() > 0) {
                name = id.column();
            } else {
                name = field.getName();
            }
            unique = field.getAnnotation(Unique.class) != null;
            Class<?> t = field.getType();
            if (t == String.class || t == char.class || t == Character.class) {
                sqlType = "TEXT";
            } else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                sqlType = "REAL";
            } else if (t == byte[].class) {
                sqlType = "BLOB";
            } else {
                sqlType = "INTEGER";
            }
        }

        Object get(Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void setKey(Object entity, long rowId) throws DbException {
            try {
                Class<?> t = field.getType();
                if (t == int.class || t == Integer.class) {
                    field.set(entity, (int) rowId);
                } else {
                    field.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void read(Object entity, Cursor cursor) throws DbException {
            int index = cursor.getColumnIndex(name);
            if (index < 0 || cursor.isNull(index)) {
                return;
            }
            Class<?> t = field.getType();
            Object value;
            if (t == int.class || t == Integer.class) {
                value = cursor.getInt(index);
            } else if (t == long.class || t == Long.class) {
                value = cursor.getLong(index);
            } else if (t == short.class || t == Short.class) {
                value = cursor.getShort(index);
            } else if (t == byte.class || t == Byte.class) {
                value = (byte) cursor.getInt(index);
            } else if (t == boolean.class || t == Boolean.class) {
                value = cursor.getInt(index) == 1;
            } else if (t == float.class || t == Float.class) {
                value = cursor.getFloat(index);
            } else if (t == double.class || t == Double.class) {
                value = cursor.getDouble(index);
            } else if (t == char.class || t == Character.class) {
                String s = cursor.getString(index);
                if (s.length() == 0) {
                    return;
                }
                value = s.charAt(0);
            } else if (t == byte[].class) {
                value = cursor.getBlob(index);
            } else if (t == java.sql.Date.class) {
                value = new java.sql.Date(cursor.getLong(index));
            } else if (java.util.Date.class.isAssignableFrom(t)) {
                value = new java.util.Date(cursor.getLong(index));
            } else {
                value = cursor.getString(index);
            }
            try {
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
    }
}
