package org.quatetix.tv.common.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Strs;

/**
 * DB Helper
 *
 */
public class DBHelper {

    private static final String TAG = "【DBHelper】";

    /**
     * Registries are static, so every DBHelper in the process shares them. onCreate and onUpgrade
     * only see tables registered here before the database is opened.
     */
    private static final Map<String, DBTable> TABLES = new ConcurrentHashMap<>(100);

    /**
     * Same definitions keyed by entity class; getOrCreateTable looks here first.
     */
    private static final Map<Class<?>, DBTable> CLASS2TABLES = new ConcurrentHashMap<>(100);

    private final Context context;

    private final SQLiteOpenHelperInternal internal;

    /**
     * Constructor
     *
     * @param context Current Context
     * @param name    Database file name
     * @param version Database version number
     * @throws ExceptionInInitializerError Context is empty
     */
    public DBHelper(Context context, String name, int version) {
        // The application context is preferred when one exists; a null context fails the
        // constructor.
        final Context appCtx = context == null ? null : context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (appCtx == null) {
            throw new ExceptionInInitializerError("Context is null");
        }
        // The original context is kept only to resolve the database path in dropDatabase.
        this.context = context;
        this.internal = new SQLiteOpenHelperInternal(appCtx, name, null, version);
    }

    /**
     * Closes the helper first so the file is not held open while being deleted; deleteDatabase
     * also removes the journal and related files. The next open recreates the file and runs
     * onCreate.
     */
    public void dropDatabase() {
        internal.close();
        File dbf = context.getDatabasePath(internal.getDatabaseName());
        boolean exists = dbf.exists();
        boolean delete = exists && SQLiteDatabase.deleteDatabase(dbf);
        Logs.debug("【DB】", "dropDatabase: exists: %b, delete: %b", exists, delete);
    }

    /**
     * Add table definition
     *
     * @param table Table definition
     */
    public static void add(DBTable table) {
        // Definitions without a name or columns are ignored; a later definition with the same name
        // or class replaces the earlier one.
        if (table != null && Strs.isNotBlank(table.getName()) && !Lists.isEmpty(table.getColumns())) {
            TABLES.put(table.getName(), table);
            CLASS2TABLES.put(table.getEntityClass(), table);
        }
    }

    /**
     * Add table definition
     *
     * @param cls Entity
     */
    public static void add(Class<?> cls) {
        // Registration only; no table is created here.
        if (cls != null) {
            add(DBSql.parse(cls));
        }
    }

    /**
     * Checks, then rechecks under the class lock, so parsing and CREATE TABLE run once per class
     * even with concurrent callers.
     */
    private <T> DBTable getOrCreateTable(Class<T> cls) {
        if (cls == null) {
            throw new IllegalArgumentException("EntityClass is null");
        }
        // A class already registered through add() is found here and never gets CREATE from this
        // path; its table comes only from onCreate or onUpgrade.
        DBTable table = CLASS2TABLES.get(cls);
        if (table == null) {
            synchronized (DBHelper.class) {
                table = CLASS2TABLES.get(cls);
                if (table == null) {
                    table = DBSql.parse(cls);
                    // Opening the writable database may first run onCreate or onUpgrade. The
                    // definition is cached only if CREATE succeeded; otherwise it is returned
                    // uncached and every later call parses and tries again.
                    if (table != null && DBDao.createTable(internal.getWritableDatabase(), table)) {
                        DBHelper.add(table);
                    }
                }
            }
        }
        // May be null when parsing yields nothing; the DBDao calls then receive a null table.
        return table;
    }

    private <T> DBTable getOrCreateTable(T entity) {
        if (entity == null) {
            throw new IllegalArgumentException("Entity is null");
        }
        // Uses the runtime class, so a subclass instance resolves to its own definition rather
        // than the declared type's.
        return getOrCreateTable(entity.getClass());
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
     * @param id  Entity primary key
     * @param cls Entity cls
     * @param <T> Type information
     * @return Query Results
     * @throws IllegalArgumentException Abnormal parameter
     */
    public <T> T getById(Object id, Class<T> cls) {
        // Reads go through the readable database and writes through the writable one; either open
        // may create or upgrade the schema first.
        return (DBDao.getById(id, getOrCreateTable(cls), this.internal.getReadableDatabase()));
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
     * @param cls Entity class
     * @param ids Data specify the key, if there are multiple key, need to follow the order to provide, can ensure that all of the primary key provides
     * @param <T> Return, type information
     * @return The found entity
     * @throws IllegalArgumentException Specify the parameter error, the primary key definition, or multiple results
     */
    public <T> T getByIds(Class<T> cls, Object... ids) {
        return (DBDao.getByIds(getOrCreateTable(cls), this.internal.getReadableDatabase(), ids));
    }

    /**
     * Delete data
     * <p>
     * Deletes the row matching the specified primary key value.
     *
     * @param id  Primary key value
     * @param cls Entity class
     * @return If {@code true}, exactly one row was removed
     */
    public <T> boolean delById(Object id, Class<T> cls) {
        return (DBDao.delById(id, getOrCreateTable(cls), this.internal.getWritableDatabase()));
    }

    /**
     * Delete data
     * <p>
     * Deletes only the data matching the specified keys.
     *
     * @param cls Specified the entity class, the primary key must provide
     * @param ids Data specified key
     * @param <T> Entity type information
     * @return If the delete is successful, {@code true}; if it is no data or multiple data removal failure
     */
    public <T> boolean delByIds(Class<T> cls, Object... ids) {
        return (DBDao.delByIds(getOrCreateTable(cls), this.internal.getWritableDatabase(), ids));
    }

    /**
     * Update the data with the specified id.
     * <p>
     * <b>Tip:</b> Update data need to specify the primary key,
     * and based on the primary key to update data.
     *
     * @param id     Primary key id
     * @param values Attribute Mapping
     * @param cls    Specify table
     * @return If {@code true}, data update successfully
     */
    public <T> boolean updById(Object id, Map<String, Object> values, Class<T> cls) {
        return (DBDao.updById(id, values, getOrCreateTable(cls), this.internal.getWritableDatabase()));
    }

    /**
     * Query the data
     *
     * @param params  Query data
     * @param cls     Specify the entity class
     * @param <T>     Return, and type information
     * @return Return to entity collection, or {@code null} if nothing was found
     */
    public <T> List<T> query(Map<String, Object> params, final Class<T> cls) {
        return (DBDao.query(params, getOrCreateTable(cls), this.internal.getReadableDatabase()));
    }

    /**
     * Insert the data into the specified the table
     * <p>
     * Constraints such as unique indexes need to be handled by the caller,
     * to make sure there is no conflict when data is inserted.
     *
     * @param data Data to be inserted
     * @param <T>  Type information
     * @return If insert successfully, returns {@code true}; unable to insert a record or inserting records failed will return {@code false}
     */
    public <T> boolean insert(T data) {
        return (DBDao.insert(data, getOrCreateTable(data), this.internal.getWritableDatabase()));
    }

    /**
     * Update the data
     * <p>
     * <b>Tip:</b> Update data need to specify the primary key, and based on the primary key to update data
     *
     * @param data Entity object
     * @param <T>  Return, type information
     * @return If {@code true}, data update successfully
     * @throws IllegalArgumentException If the parameter error or same key is null
     */
    public <T> boolean update(T data) {
        return (DBDao.update(data, getOrCreateTable(data), this.internal.getWritableDatabase()));
    }

    /**
     * Update the data
     * <p>
     * <b>Tip:</b> Update data need to specify the primary key, and based on the primary key to update data
     *
     * @param data   Entity object
     * @param values The specify column update
     * @param <T>    Return, type information
     * @return If {@code true}, data update successfully
     * @throws IllegalArgumentException If the parameter error or same key is null
     */
    public <T> boolean update(T data, Map<String, Object> values) {
        return (DBDao.update(data, values, getOrCreateTable(data), this.internal.getWritableDatabase()));
    }

    /**
     * Update data
     * <p>
     * The specified data will only Update data according to the specified key.
     *
     * @param values Attribute Mapping
     * @param cls    Specified the entity class
     * @param ids    Data specify the key, if there are multiple key, need to follow the order to provide, can ensure that all of the primary key provides
     * @param <T>    Return, type information
     * @return If {@code true}, the specified data update successfully
     * @throws IllegalArgumentException If the parameter error or same key is null
     */
    public <T> boolean updateByIds(Class<T> cls, Map<String, Object> values, Object... ids) {
        return (DBDao.updateByIds(getOrCreateTable(cls), values, this.internal.getWritableDatabase(), ids));
    }

    /**
     * If there are saved, record update; otherwise, insert the new record.
     *
     * @param entity Saved object
     * @param <T>    Entity information
     * @return If {@code true}, save is successful
     * @throws IllegalArgumentException Parameter error, the primary key is not defined or priamry key is null
     */
    public <T> boolean insertOrUpdate(T entity) {
        // The existence query and the write share the writable database.
        return DBDao.insertOrUpdate(entity, getOrCreateTable(entity), this.internal.getWritableDatabase());
    }

    /*
     SQLiteOpenHelper extensions
     */
    private static final class SQLiteOpenHelperInternal extends SQLiteOpenHelper {

        /**
         * Create a helper object to create, open, and/or manage a database.
         * The database is not actually created or opened until one of
         * {@link #getWritableDatabase} or {@link #getReadableDatabase}
         * is called.
         *
         * @param context Context to use to open or create the database
         * @param name    Name of the database file, or null for an in-memory database
         * @param factory to use for creating cursor objects, or null for the default
         * @param version Number of the database (starting at 1); if the database is older,
         *                {@link #onUpgrade} will be used to upgrade the database; if the database is
         *                newer, {@link #onDowngrade} will be used to downgrade the database
         */
        public SQLiteOpenHelperInternal(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Create a helper object to create, open, and/or manage a database.
         * The database is not actually created or opened until one of
         * {@link #getWritableDatabase} or {@link #getReadableDatabase}
         * is called.
         *
         * <p>Accepts input param: a concrete instance of {@link DatabaseErrorHandler} to be
         * used to handle corruption when sqlite reports database corruption.</p>
         *
         * @param context      to use to open or create the database
         * @param name         of the database file, or null for an in-memory database
         * @param factory      to use for creating cursor objects, or null for the default
         * @param version      number of the database (starting at 1); if the database is older,
         *                     {@link #onUpgrade} will be used to upgrade the database; if the database is
         *                     newer, {@link #onDowngrade} will be used to downgrade the database
         * @param errorHandler the {@link DatabaseErrorHandler} to be used when sqlite reports database
         *                     corruption, or null to use the default error handler.
         */
        public SQLiteOpenHelperInternal(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                DatabaseErrorHandler errorHandler) {
            super(context, name, factory, version, errorHandler);
        }

        /**
         * Create a helper object to create, open, and/or manage a database.
         * The database is not actually created or opened until one of
         * {@link #getWritableDatabase} or {@link #getReadableDatabase}
         * is called.
         *
         * @param context    Context to use to open or create the database
         * @param name       Name of the database file, or null for an in-memory database
         * @param version    Number of the database (starting at 1); if the database is older,
         *                   {@link #onUpgrade} will be used to upgrade the database; if the database is
         *                   newer, {@link #onDowngrade} will be used to downgrade the database
         * @param openParams Configuration parameters that are used to open SQLite database
         */
        public SQLiteOpenHelperInternal(Context context, String name, int version, SQLiteDatabase.OpenParams openParams) {
            super(context, name, version, openParams);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Each registered table is created in turn; a failing statement is only logged, so the
            // others are still attempted.
            for (String name : TABLES.keySet()) {
                DBTable table = TABLES.get(name);
                DBDao.createTable(db, table);
            }
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // Nothing to do now.
        }

        /**
         * Upgrade is additive and ignores the version numbers: missing tables are created and
         * missing columns added; nothing is dropped, renamed or retyped.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Note: Do not use newVersion.
            for (String name : TABLES.keySet()) {
                DBTable table = TABLES.get(name);
                if (table == null) {
                    continue;
                }
                // existsTable also reports false on any query error, so such a table goes to
                // CREATE.
                if (!DBDao.existsTable(db, name)) {
                    // Table does not exist, direct to establish
                    DBDao.createTable(db, table);
                    continue;
                }

                // Read the existing table columns and add the missing ones
                Map<String, String> name2Type = DBDao.getTableColumns(db, name, true);
                Lists.forEach(table.getColumns(), true, column -> {
                    // Names compare lowercased on both sides, since getTableColumns was asked to
                    // lowercase.
                    if (!name2Type.containsKey(column.getName().toLowerCase())) {
                        String sqlAdd = DBSql.buildAlterTableForAddColumnSql(table, column);
                        DBDao.execSQL(db, sqlAdd);
                    }
                });
            }
        }
    }
}
