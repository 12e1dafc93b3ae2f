package org.quatetix.tv.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quatetix.tv.common.Beans;
import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Strs;

/**
 * DB DAO
 *
 */
public class DBDao {

    private static final String TAG = "【DBDao】";

    /**
     * Accepts null and swallows close failures, so it can run in finally blocks without replacing
     * the exception already in flight.
     */
    public static void close(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logs.error(e, TAG, "close");
            }
        }
    }

    /**
     * Perform a single SQL statement that is not a query
     *
     * @param db  DB handle to connect to
     * @param sql SQL statement
     * @return If {@code true}, the statement is executed successfully; other failures
     * @see SQLiteDatabase#execSQL(java.lang.String)
     */
    public static boolean execSQL(SQLiteDatabase db, String sql) {
        // Every Throwable, errors included, is logged and turned into false; the statement is
        // logged only after it has run.
        try {
            db.execSQL(sql);
            Logs.debug(TAG, "execSQL: %s", sql);
            return (true);
        } catch (Throwable e) {
            Logs.error(e, TAG, "execSQL");
        }
        return (false);
    }

    /**
     * Determine whether the table exists
     *
     * @param db        DB connection
     * @param tableName Table name, for example: {@code t_tag}
     * @return If {@code true}, table exists
     */
    public static boolean existsTable(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
            // A null name throws inside the try and is reported as false, like any other query
            // failure. The name is trimmed before matching.
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    return (true);
                }
            }
        } catch (Exception e) {
            Logs.error(e, TAG, "existsTable");
        } finally {
            close(cursor);
        }
        return (false);
    }

    /**
     * Create datatable
     *
     * @param db    SQLite handle
     * @param table TableDefinition
     * @return If {@code true}, indicates table the successfully established
     */
    public static boolean createTable(SQLiteDatabase db, DBTable table) {
        // Returns false for a null handle or table, blank generated SQL, or a failed statement;
        // the cause is only logged.
        if ((db == null) || (table == null)) {
            return (false);
        } else {
            String createSql = DBSql.buildCreateTableSQL(table);
            if (Strs.isNotBlank(createSql)) {
                return (execSQL(db, createSql));
            } else {
                return (false);
            }
        }
    }

    /**
     * To get the column of table
     *
     * @param db        Database connect
     * @param tableName TableName
     * @param lower     If {true}, will be converted to lowercase
     * @return Returns the corresponding mapping collection with name and type
     */
    public static Map<String, String> getTableColumns(SQLiteDatabase db, String tableName, boolean lower) {
        // Maps each column name to its declared type. With lower set, keys are lowercased so
        // callers can match names case-insensitively. Rows without a usable name are skipped, and
        // a missing type column leaves the value null.
        Map<String, String> mapping = new HashMap<>(64);
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        while (cursor.moveToNext()) {
            final int indexName = cursor.getColumnIndex("name");
            final String name = indexName >= 0 ? cursor.getString(indexName) : null;
            final int indexType = cursor.getColumnIndex("type");
            final String type = indexType >= 0 ? cursor.getString(indexType) : null;
            if (name != null && Strs.isNotBlank(name)) {
                mapping.put(lower ? name.toLowerCase() : name, type);
            }
        }
        close(cursor);
        return (mapping);
    }

    /**
     * If only one primary key is verified.
     * <p>
     * Checks that the table has one and only one primary key, otherwise it will throw an exception.
     *
     * @param table DB Table
     */
    public static void checkOnlyOnePrimaryKey(DBTable table) {
        // Callers read getKeys()[0] right after this, so a null table, no keys or more than one
        // key all throw IllegalArgumentException.
        if (table == null) {
            throw new IllegalArgumentException("Table is null");
        }
        if ((table.getKeys() == null) || (table.getKeys().length == 0)) {
            throw new IllegalArgumentException(
                    Strs.format("The table(%s) no primary key definition", table.getName()));
        }
        if (table.getKeys().length > 1) {
            throw new IllegalArgumentException(
                    Strs.format("The table(%s) has multiple primary keys", table.getName()));
        }
    }

    /**
     * Query the data according to the id from specified the database table
     * <p>
     * If there are multiple results, the first one is returned.
     * <p>
     * Explain: If the primary key is numbering table name, SQL execute the following:
     * <pre code="code">
     *      select * from %{table} where id = ?
     * </pre>
     * <p>
     * (1) If the id is empty, returns {@code null};
     * (2) If the data found, return the first data;
     * (3) If there is no match, return to {@code null};
     *
     * @param id    Primary key id
     * @param table Specify the table
     * @param db    Database connect
     * @param <T>   Return, type information
     * @return The found entity
     * @throws IllegalArgumentException Specify the parameter error, the primary key definition
     */
    public static <T> T getById(Object id, DBTable table, SQLiteDatabase db) {
        // A null id returns before the table is checked, so even a null table gives null here
        // rather than an exception.
        if (id == null) {
            return (null);
        }
        checkOnlyOnePrimaryKey(table);

        Map<String, Object> where = new HashMap<>();
        where.put(table.getKeys()[0].getName(), id);
        // Extra matches are ignored and only the first row is returned; a null list from query
        // means no match.
        List<T> list = query(where, table, db);
        return (list == null || list.isEmpty() ? null : list.get(0));
    }

    /**
     * Query the data according to the specified data using the keys
     * <p>
     * Explain: If the primary key is numbering and table name are '{@code tag}',
     * SQL execute the following:
     * <pre code="code">
     *      select * from tag where id = ? and name = ?
     * </pre>
     * <p>
     * (1) If the ids are empty or any id is empty, returns {@code null};
     * (2) If the data found, return it;
     * (3) If there is no match, return to {@code null};
     *
     * @param ids   Data specify the key, if there are multiple key, need to follow the order to provide, can ensure that all of the primary key provides
     * @param table Specify the table
     * @param db    Database connect
     * @param <T>   Return, type information
     * @return The found entity
     * @throws IllegalArgumentException Specify the parameter error, the primary key definition, or multiple results
     */
    public static <T> T getByIds(DBTable table, SQLiteDatabase db, Object... ids) {
        // Empty ids return null before the table is validated. Ids pair with keys by position, so
        // their count must equal the key count.
        if ((ids == null) || (ids.length == 0)) {
            return (null);
        }
        if (table == null) {
            throw new IllegalArgumentException("Table is null");
        }
        if ((table.getKeys() == null) || (table.getKeys().length == 0)) {
            throw new IllegalArgumentException(
                    Strs.format("Table(%s) no keys", table.getName()));
        }
        if (table.getKeys().length != ids.length) {
            throw new IllegalArgumentException(
                    Strs.format("Table(%s) keys(%d) != ids(%d)"
                            , table.getName(), table.getKeys().length, ids.length));
        }

        Map<String, Object> where = new HashMap<>();
        DBColumn[] keys = table.getKeys();
        // Only feeds the error message, e.g. keys id and name with ids 3 and "a" give "id=3,
        // name=a".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            DBColumn key = keys[i];
            Object id = ids[i];
            if ((id == null) || (id instanceof String && ((String) id).isEmpty())) {
                // An empty key matches nothing
                return (null);
            }
            where.put(key.getName(), id);

            builder.append(i == 0 ? "" : ", ")
                    .append(key.getName())
                    .append("=")
                    .append(id);
        }
        List<T> list = query(where, table, db);
        // Unlike getById, more than one match is an error rather than a silent first pick.
        if (Lists.size(list) > 1) {
            throw new IllegalArgumentException(
                    Strs.format("There are multiple query results(%s: %s)", table.getName(), builder.toString()));
        }
        return (Lists.isEmpty(list) ? null : list.get(0));
    }

    /**
     * Delete data
     * <p>
     * Deletes the row matching the specified primary key value.
     *
     * @param id    Primary key value
     * @param table Specify the table
     * @param db    Database connect, to ensure that the database is open state, and can update data
     * @return If {@code true}, exactly one row was removed
     */
    public static boolean delById(Object id, DBTable table, SQLiteDatabase db) {
        // A null id returns false. True only when exactly one row went; if several matched they
        // are all deleted and false is still returned.
        if (id == null) {
            return (false);
        }
        checkOnlyOnePrimaryKey(table);

        String whereClause = table.getKeys()[0].getName() + " = ?";
        String[] whereArgs = new String[]{id.toString()};
        int rows = db.delete(table.getName(), whereClause, whereArgs);
        return (rows == 1);
    }

    /**
     * Delete data
     * <p>
     * Deletes only the data matching the specified keys.
     *
     * @param table Specified the table, the primary key must provide
     * @param db    Connect the database
     * @param ids   Data specified key
     * @return If the delete is successful, {@code true}; if it is no data or multiple data removal failure
     */
    public static boolean delByIds(DBTable table, SQLiteDatabase db, Object... ids) {
        // Same key checks as getByIds, but an empty ids array returns false instead of null.
        if ((ids == null) || (ids.length == 0)) {
            return (false);
        }
        if (table == null) {
            throw new IllegalArgumentException("Table is null");
        }
        if ((table.getKeys() == null) || (table.getKeys().length == 0)) {
            throw new IllegalArgumentException(
                    Strs.format("Table(%s) no keys", table.getName()));
        }
        if (table.getKeys().length != ids.length) {
            throw new IllegalArgumentException(
                    Strs.format("Table(%s) keys(%d) != ids(%d)"
                            , table.getName(), table.getKeys().length, ids.length));
        }

        DBColumn[] keys = table.getKeys();
        String[] arguments = new String[ids.length];
        // Initial capacity is 32 chars per key, e.g. two keys give 1024 * 2 / 32 = 64.
        StringBuilder where = new StringBuilder(1024 * arguments.length / 32);
        for (int i = 0; i < ids.length; i++) {
            where.append(
                    (i > 0 ? " AND " : ""))
                    .append(keys[i].getName())
                    .append(" = ?");
            Object id = ids[i];
            // A null id aborts before anything is deleted; an empty string, unlike in getByIds, is
            // still bound as a value.
            if (id == null) {
                return (false);
            }
            arguments[i] = id.toString();
        }
        // Succeeds only for exactly one affected row; if more match they are all deleted yet false
        // is reported.
        return (db.delete(table.getName(), where.toString(), arguments) == 1);
    }

    /**
     * Update the data with the specified id
     * <p>
     * <b>Tip:</b> Update data need to specify the primary key, and based on the primary key to update data
     *
     * @param id    Primary key id
     * @param misc  Attribute Mapping
     * @param table Specify table
     * @param db    Connect the database, to ensure that the database is open state, and can update data
     * @return If {@code true}, data update successfully
     */
    public static boolean updById(Object id, Map<String, Object> misc, DBTable table, SQLiteDatabase db) {
        // Only map entries naming known columns are written; a null or empty map, or one with no
        // known column, leaves values null and nothing is updated.
        if (id == null) {
            return (false);
        }
        checkOnlyOnePrimaryKey(table);

        String whereClause = table.getKeys()[0].getName() + " = ?";
        String[] whereArgs = new String[]{id.toString()};
        ContentValues values = createContentValues(table, misc);
        if (values == null) {
            return (false);
        }
        // Exactly one updated row is required for true.
        return (db.update(table.getName(), values, whereClause, whereArgs) == 1);
    }

    /**
     * Query the data
     *
     * @param params  Query data
     * @param table   Specify table
     * @param db      Connect the database, to ensure that the database is open state, and can query data
     * @param <T>     Return, and type information
     * @return Return to entity collection, or {@code null} if nothing was found
     */
    public static <T> List<T> query(Map<String, Object> params, DBTable table, SQLiteDatabase db) {
        // Returns null, not an empty list, when no row matches, so callers must check for null.
        DBQuery dbQuery = DBSql.buildQuerySQL(table, params);
        String sql = dbQuery.getSql();
        Logs.debug(TAG, "query: %s", sql);

        // The cursor is closed in the finally below, also when instantiation or a setter throws.
        final Cursor cursor = db.rawQuery(sql, dbQuery.getStringArguments());
        try {
            // Entry i belongs to cursor column i; null entries mark result columns with no
            // matching field and are skipped below.
            final List<DBColumn> columns = readDBColumns(cursor, table);

            // Unchecked cast: the caller's T must match the entity class recorded in the query.
            final Class<T> cls = (Class<T>) dbQuery.getEntityClass();
            List<T> list = null;
            if (cursor.moveToFirst()) {
                do {
                    final T entity = Beans.newInstance(cls);
                    if (entity == null) {
                        throw new IllegalArgumentException(
                                Strs.format("Cannot instantiated entity class(%s)", cls.getSimpleName()));
                    }
                    int size = columns.size();
                    for (int i = 0; i < size; i++) {
                        final DBColumn column = columns.get(i);
                        if (column == null) {
                            continue;
                        }
                        // Field types readObject does not handle arrive as null.
                        final Object value = readObject(cursor, i, column.getType());
                        Beans.setValue(column.getField(), entity, value);
                    }
                    if (list == null) {
                        list = new ArrayList<>(20);
                    }
                    list.add(entity);
                } while (cursor.moveToNext());
            }
            return (list);
        } finally {
            close(cursor);
        }
    }

    /**
     * Keeps one slot per cursor column, in cursor order, looking up the lowercased name in the
     * table so positions line up with cursor indexes.
     */
    private static List<DBColumn> readDBColumns(Cursor cursor, DBTable table) {
        List<DBColumn> columns = new ArrayList<>(Lists.size(table.getColumns()) + 10);
        int count = cursor.getColumnCount();
        for (int i = 0; i < count; i++) {
            columns.add(
                    table.getColumn(
                            cursor.getColumnName(
                                    i).toLowerCase()));
        }
        return (columns);
    }

    /**
     * Booleans are stored as integers, so any non-zero value reads as true. Byte, char and short
     * are narrowed from int by cast, e.g. 300 read into a byte field becomes 44.
     */
    private static Object readObject(Cursor cursor, int index, Class<?> cls) {
        if (cls == String.class) {
            return (cursor.getString(index));
        } else if (cls == boolean.class || cls == Boolean.class) {
            return (cursor.getInt(index) != 0);
        } else if (cls == byte.class || cls == Byte.class) {
            return ((byte) cursor.getInt(index));
        } else if (cls == char.class || cls == Character.class) {
            return ((char) cursor.getInt(index));
        } else if (cls == short.class || cls == Short.class) {
            return ((short) cursor.getInt(index));
        } else if (cls == int.class || cls == Integer.class) {
            return (cursor.getInt(index));
        } else if (cls == long.class || cls == Long.class) {
            return (cursor.getLong(index));
        } else if (cls == float.class || cls == Float.class) {
            return (cursor.getFloat(index));
        } else if (cls == double.class || cls == Double.class) {
            return (cursor.getDouble(index));
        } else {
            return (null);
        }
    }

    /**
     * Null always stores SQL NULL whatever the type. Char is stored as its code, e.g. 'A' becomes
     * 65; byte and short widen to int. Other casts must match the declared type exactly, so an
     * Integer for a long column throws ClassCastException, and an unsupported type throws
     * IllegalArgumentException.
     */
    public static void setContentValue(ContentValues values, String key, Class<?> cls, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (cls == String.class) {
            values.put(key, (String) value);
        } else if (cls == char.class || cls == Character.class) {
            values.put(key, (int) ((Character) value).charValue());
        } else if (cls == boolean.class || cls == Boolean.class) {
            values.put(key, (boolean) value);
        } else if (cls == byte.class || cls == Byte.class) {
            values.put(key, ((Number) value).intValue());
        } else if (cls == short.class || cls == Short.class) {
            values.put(key, ((Number) value).intValue());
        } else if (cls == int.class || cls == Integer.class) {
            values.put(key, (Integer) value);
        } else if (cls == long.class || cls == Long.class) {
            values.put(key, (Long) value);
        } else if (cls == float.class || cls == Float.class) {
            values.put(key, (Float) value);
        } else if (cls == double.class || cls == Double.class) {
            values.put(key, (Double) value);
        } else {
            throw new IllegalArgumentException("Types not yet supported");
        }
    }

    /**
     * Builds values from either a map of column names or an entity instance; returns null when
     * misc is null or no column was written.
     */
    public static ContentValues createContentValues(DBTable table, Object misc) {
        ContentValues values = null;
        if (misc != null) {
            if (misc instanceof Map<?, ?>) {
                Map<?, ?> map = (Map<?, ?>) misc;
                for (Object key : map.keySet()) {
                    if (key != null) {
                        // Null keys are skipped; any other non-String key throws.
                        if (!(key instanceof String)) {
                            throw new IllegalArgumentException(
                                    Strs.format("[createContentValues] The %s requirement is a string", key));
                        }

                        // Keys are trimmed for the lookup, but the value is fetched with the
                        // original key and written under the column's defined name; unknown names
                        // are ignored.
                        final DBColumn column = table.getColumn(key.toString().trim());
                        if (column == null) {
                            continue;
                        }

                        if (values == null) {
                            values = new ContentValues();
                        }
                        setContentValue(values, column.getName(), column.getType(), map.get(key));
                    }
                }
            } else {
                // Instances of subclasses of the table's entity class are accepted.
                if (!table.getEntityClass().isAssignableFrom(misc.getClass())) {
                    throw new IllegalArgumentException(
                            Strs.format("Entity object is not class(%s)", table.getEntityClass().getSimpleName()));
                }

                // Every column is written, key columns included, and null fields become SQL NULL.
                for (DBColumn column : table.getColumns()) {
                    Object value = Beans.getValue(column.getField(), misc);
                    if (values == null) {
                        values = new ContentValues();
                    }
                    setContentValue(values, column.getName(), column.getType(), value);
                }
            }
        }
        return (values);
    }

    /**
     * Insert the data into the specified the table
     * <p>
     * The table must already exist. Constraints such as unique indexes need to be
     * handled by the caller, to make sure there is no conflict when data is inserted.
     *
     * @param table Specify the table
     * @param data  Data to be inserted
     * @param db    Connect the database, to ensure that the database is open state, and can insert data
     * @param <T>   Type information
     * @return If insert successfully, returns {@code true}; unable to insert a record or inserting records failed will return {@code false}
     */
    public static <T> boolean insert(T data, DBTable table, SQLiteDatabase db) {
        if (data == null) {
            return (false);
        }
        if (table == null) {
            throw new IllegalArgumentException("Table is null");
        }
        ContentValues values = createContentValues(table, data);
        if (values == null) {
            return (false);
        }
        // SQLiteDatabase.insert returns -1 on failure, which becomes false here.
        return (db.insert(table.getName(), null, values) != -1);
    }

    /**
     * Update the data
     * <p>
     * <b>Tip:</b> Update data need to specify the primary key, and based on the primary key to update data
     *
     * @param data  Entity object
     * @param table Specify table
     * @param db    Connect the database, to ensure that the database is open state, and can update data
     * @param <T>   Return, type information
     * @return If {@code true}, data update successfully
     * @throws IllegalArgumentException If the parameter error or same key is null
     */
    public static <T> boolean update(T data, DBTable table, SQLiteDatabase db) {
        if (data == null) {
            return (false);
        }
        if (table == null) {
            throw new IllegalArgumentException("Table is null");
        }
        DBColumn[] keys = table.getKeys();
        if ((keys == null) || (keys.length == 0)) {
            throw new IllegalArgumentException(
                    Strs.format("Table(%s) no keys", table.getName()));
        }
        String[] param = new String[keys.length];

        // Calibration ID
        String where = null;
        // Every key value comes from the entity and must be non-null and non-empty, otherwise this
        // throws.
        for (int i = 0; i < keys.length; i++) {
            DBColumn key = keys[i];
            Object id = Beans.getValue(key.getField(), data);
            if ((id == null) || (id instanceof String && ((String) id).isEmpty())) {
                throw new IllegalArgumentException(
                        Strs.format("Entity(%s) key(%s) is null", table.getName(), key.getName()));
            }
            // Builds "k1 = ? AND k2 = ?" with the arguments in key order.
            if (where == null) {
                where = key.getName() + " = ?";
            } else {
                where = where + " AND " + key.getName() + " = ?";
            }
            param[i] = id.toString();
        }

        // Writes every column, keys included, with the same key values used in the WHERE clause.
        ContentValues values = createContentValues(table, data);
        // True only for exactly one updated row.
        return (db.update(table.getName(), values, where, param) == 1);
    }

    /**
     * Update the data
     * <p>
     * <b>Tip:</b> Update data need to specify the primary key, and based on the primary key to update data
     *
     * @param data  Entity object
     * @param misc  The specify column update
     * @param table Specify table
     * @param db    Connect the database, to ensure that the database is open state, and can update data
     * @param <T>   Return, type information
     * @return If {@code true}, data update successfully
     * @throws IllegalArgumentException If the parameter error or same key is null
     */
    public static <T> boolean update(T data, Map<String, Object> misc, DBTable table, SQLiteDatabase db) {
        if (data == null) {
            return (false);
        }
        // A null or empty map falls back to a full-entity update.
        if (misc == null || misc.isEmpty()) {
            return (update(data, table, db));
        }
        if (table == null) {
            throw new IllegalArgumentException("Table is null");
        }
        DBColumn[] keys = table.getKeys();
        if ((keys == null) || (keys.length == 0)) {
            throw new IllegalArgumentException(
                    Strs.format("Table(%s) no keys", table.getName()));
        }
        String[] param = new String[keys.length];

        // Calibration ID
        String where = null;
        for (int i = 0; i < keys.length; i++) {
            DBColumn key = keys[i];
            Object id = Beans.getValue(key.getField(), data);
            if ((id == null) || (id instanceof String && ((String) id).isEmpty())) {
                throw new IllegalArgumentException(
                        Strs.format("Entity(%s) key(%s) is null", table.getName(), key.getName()));
            }
            if (where == null) {
                where = key.getName() + " = ?";
            } else {
                where = where + " AND " + key.getName() + " = ?";
            }
            param[i] = id.toString();
        }

        // Only the map's columns are written; the entity supplies nothing but its key values.
        ContentValues values = createContentValues(table, misc);
        if (values == null) {
            return (false);
        }
        return (db.update(table.getName(), values, where, param) == 1);
    }

    /**
     * Update data
     * <p>
     * The specified data will only Update data according to the specified key.
     *
     * @param table Specify the table
     * @param misc  The specify column update
     * @param db    Connect the database, to ensure that the database is open state, and can update data
     * @param ids   Specified data keys
     * @return If {@code true}, the specified data update successfully
     */
    public static boolean updateByIds(DBTable table, Map<String, Object> misc, SQLiteDatabase db, Object... ids) {
        // Here the table is checked before the ids, so a null table throws even when ids are
        // empty.
        if (table == null) {
            throw new IllegalArgumentException("Table is null");
        }
        if ((ids == null) || (ids.length == 0)) {
            return (false);
        }
        if (misc == null || misc.isEmpty()) {
            return (false);
        }

        DBColumn[] keys = table.getKeys();
        if ((keys == null) || (keys.length == 0)) {
            throw new IllegalArgumentException(
                    Strs.format("Table(%s) no keys", table.getName()));
        }
        if (keys.length != ids.length) {
            throw new IllegalArgumentException(
                    Strs.format("Table(%s) keys.length != ids.length", table.getName()));
        }
        String[] param = new String[keys.length];

        // Calibration ID
        String where = null;
        for (int i = 0; i < keys.length; i++) {
            DBColumn key = keys[i];
            Object id = ids[i];
            // Null or empty ids throw here, whereas delByIds returns false for a null id.
            if ((id == null) || (id instanceof String && ((String) id).isEmpty())) {
                throw new IllegalArgumentException(
                        Strs.format("Entity(%s) key(%s) is null", table.getName(), key.getName()));
            }
            if (where == null) {
                where = key.getName() + " = ?";
            } else {
                where = where + " AND " + key.getName() + " = ?";
            }
            param[i] = id.toString();
        }

        ContentValues values = createContentValues(table, misc);
        if (values == null) {
            return (false);
        }
        return (db.update(table.getName(), values, where, param) == 1);
    }

    /**
     * If there are saved, record update; otherwise, insert the new record.
     *
     * @param entity  Saved object
     * @param table   DB table definition
     * @param db      Current DB connet
     * @param <T>     Entity information
     * @return If {@code true}, save is successful
     * @throws IllegalArgumentException Parameter error, the primary key is not defined or priamry key is null
     */
    public static <T> boolean insertOrUpdate(T entity, DBTable table, SQLiteDatabase db) {
        // Existence is tested with all key values, then the whole entity is inserted or updated.
        if (entity == null) {
            return (false);
        }
        if (table == null) {
            throw new IllegalArgumentException(
                    Strs.format("Entity(%s) unknown table", Beans.name(entity)));
        }
        if (!table.hasKeys()) {
            throw new IllegalArgumentException(
                    Strs.format("Entity(%s: %s) unknown primary keys", Beans.name(entity), table.getName()));
        }

        // Collect the primary key values, none may be empty
        DBColumn[] keys = table.getKeys();
        Map<String, Object> where = new HashMap<>();
        // Every key must be set; an empty string counts as missing.
        for (DBColumn key : keys) {
            Object id = Beans.getValue(key.getField(), entity);
            if ((id == null) || (id instanceof String && ((String) id).isEmpty())) {
                throw new IllegalArgumentException(
                        Strs.format("Entity(%s) id(%s) is null", table.getName(), key.getName()));
            }
            where.put(key.getName(), id);
        }

        // Check whether the record already exists
        List<T> list = query(where, table, db);

        // Insert or update the operation.
        return (Lists.isEmpty(list) ? DBDao.insert(entity, table, db) : DBDao.update(entity, table, db));
    }
}
