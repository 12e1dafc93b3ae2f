/*
 * Reads an @Entity-annotated class by reflection into a DBTable, then writes SQL from that table:
 * CREATE TABLE, ADD COLUMN and a SELECT built from a parameter map. parse walks the class
 * hierarchy through getDeclaredFieldsColumns and maps each field type with mappingDbType. It then
 * hands the ordered columns and primary keys to the DBTable. buildQuerySQL routes each parameter
 * to a DBQuery condition, sort or page.
 */
package org.quatetix.tv.common.database;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Numbers;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.database.annotation.Column;
import org.quatetix.tv.common.database.annotation.Entity;

public class DBSql {

	private final static String TAG = "【DBSql】";

	public static DBTable parse(Class<?> klass) {
		if(klass == null) { return null; }
		Entity entity = klass.getAnnotation(Entity.class);
		if(entity == null) {
			throw new IllegalArgumentException(Strs.format("Entity annotation not found(%s)", klass.getSimpleName()));
		}
		if(Strs.isBlank(entity.table())) {
			throw new IllegalArgumentException(Strs.format("Entity(%s) table name is empty", klass.getSimpleName()));
		}

		DBTable table = new DBTable();
		table.setEntityClass(klass);
		table.setName(Strs.trim(entity.table()));

		Map<String, DBColumn> allColumns  = new LinkedHashMap<>();
		Map<String, DBColumn> keyColumns  = new LinkedHashMap<>();
		List<DBColumn> columns = getDeclaredFieldsColumns(klass);

		for(int i = 0; i < columns.size(); ++ i) {
			DBColumn column = columns.get(i);
			if(allColumns.get(column.getName()) != null) {
				throw new IllegalArgumentException(String.format("DBColumn(%s.%s) is duplicate", table.getName(), column.getName()));
			}
			allColumns.put(column.getName(), column);
			if(column.isKey()) { keyColumns.put(column.getName(), column); }
		}
		if(!keyColumns.isEmpty()) {
			table.setKeys(keyColumns.values().toArray(new DBColumn[0]));
		}
		table.setColumns(columns);
		Logs.debug(TAG, "parse: table: %s, cols: %d", table.getName(), Lists.size(table.getColumns()));
		return table;
	}


	/**
	 * Walks from the class up through its superclasses, keying columns by upper-cased name. A
	 * subclass field therefore hides a same-named superclass column, while two fields of one class
	 * whose names differ only in case throw.
	 */
	private static List<DBColumn> getDeclaredFieldsColumns(Class<?> klass) {
		Map<String, DBColumn> cache = new HashMap<>();

		while (klass != null) {
			for(Field f : klass.getDeclaredFields()) {
				Column column = f.getAnnotation(Column.class);
				if(column == null) { continue; }

				String name = Strs.def(column.value());
				name = Strs.trim(name);
				if(name.isEmpty()) {
					throw new IllegalArgumentException(Strs.format("【%s】 Undefined column name", klass.getSimpleName()));
				}

				DBColumn c = cache.get(name.toUpperCase());
				if(c != null && c.getField().getDeclaringClass() == klass) {
					throw new IllegalArgumentException(Strs.format("【%s】 Duplicate column name definition: %s", klass.getSimpleName(), name));
				}
				if(c != null) { continue; } // 子类已定义同名列

				// Lets the column's field be read and written reflectively even when it is
				// private.
				f.setAccessible(true);

				c = new DBColumn();
				c.setName(Strs.trim(name));
				c.setComment(column.comment());
				c.setField(f);
				c.setType(f.getType());
				c.setDbType(mappingDbType(f.getType()));
				c.setKey(column.PK());
				c.setLen(column.max_len());
				c.setOrder(column.order());
				// Stores the version's code, or 0 when the annotation gives none.
				c.setVersion(column.version() == null ? 0 : column.version().getCode());

				cache.put(name.toUpperCase(), c);
			}

			klass = klass.getSuperclass();
		}

		DBColumn[] cols = cache.values().toArray(new DBColumn[0]);
		// Columns come out ordered by their order attribute; ties have no fixed order because the
		// cache is a HashMap.
		Arrays.sort(cols, (c1,c2) -> Numbers.compare(c1.getOrder(), c2.getOrder()));
		return Arrays.asList(cols);
	}




	/**
	 * Only String, the boolean, char and integral types, and float and double are mapped; any
	 * other field type throws, which makes parse fail for the whole entity.
	 */
	public static String mappingDbType(Class<?> klass) {
		if(klass == String.class) {
			return "TEXT";
		} else if(klass == boolean.class || klass == Boolean.class
				||klass == byte.class ||klass == Byte.class
				||klass == short.class ||klass == Short.class
				||klass == char.class ||klass == Character.class
				||klass == int.class ||klass == Integer.class
				||klass == long.class ||klass == Long.class) {
			return "INTEGER";
		} else if(klass == float.class || klass == Float.class
				||klass == double.class || klass == Double.class) {
			return "REAL";
		}
		throw new IllegalArgumentException(String.format("Not support mapping type(%s) to db-type", klass.getSimpleName()));
	}


	/**
	 * Returns null when there is no table or no columns. Columns id INTEGER and name TEXT with key
	 * id on table t give "CREATE TABLE IF NOT EXISTS t(id INTEGER, name TEXT, CONSTRAINT t_PK
	 * PRIMARY KEY(id))"; without keys, the trailing ", " is cut instead.
	 */
	public static String buildCreateTableSQL(DBTable table) {
		if(table == null || Lists.isEmpty(table.getColumns())) { return null; }
		StringBuilder sql = new StringBuilder(1024);

		sql.append("CREATE TABLE IF NOT EXISTS ").append(table.getName()).append("(");

		for(DBColumn column : table.getColumns()) {
			sql.append(column.getName()).append(" ").append(column.getDbType()).append(", ");
		}

		if(table.getKeys() == null || table.getKeys().length == 0) {
			sql.setLength(sql.length() - 2);
		} else {
			sql.append("CONSTRAINT ").append(table.getName()).append("_PK PRIMARY KEY(").append(table.getKeyNames()).append(")");
		}

		return sql.append(")").toString();
	}

	public static String buildAlterTableForAddColumnSql(DBTable dbTable, DBColumn column) {
		return "ALTER TABLE " + dbTable.getName() + " ADD COLUMN " + column.getName() + " " + column.getDbType();
	}


	/**
	 * Each key is tried first as an exact column name for "=", then as a column plus "NE" for
	 * "!=", then as "oby" plus a capitalised column for a sort; any other key is ignored. For
	 * example, name "a", ageNE null, obyAge 2, pageSize 10 and pageNum 2 give WHERE name = ? AND
	 * age IS NOT NULL, ORDER BY age DESC and LIMIT 10 OFFSET 10, with one argument, "a".
	 */
	public static DBQuery buildQuerySQL(DBTable table, Map<String, Object> params) {
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table.getName());

		DBQuery query = new DBQuery(sql, table.getEntityClass());
		if(params == null || params.isEmpty()) { return query; }

		for(Map.Entry<String, Object> entry : params.entrySet()) {
			String key   = entry.getKey();
			Object value = entry.getValue();

			// 查询列
			DBColumn c = table.getColumn(key);
			if(c != null) {
				query.addCondition(c, "=", value);
				continue;
			}

			// 查询不等于
			c = table.isNE(key);
			if(c != null) {
				query.addCondition(c, "!=", value);
				continue;
			}

			// 排序
			c = table.isOby(key);
			if(c != null) {
				// A sort given Integer.MAX_VALUE, which is odd, runs ascending and comes before
				// every smaller order.
				query.saveSort(c, Numbers.parse(value, Integer.MAX_VALUE));
			}
		}

		// 分页
		if(params.containsKey("pageSize") || params.containsKey("pageNum")) {
			query.setPageSize( Math.max(Numbers.parse(params.get("pageSize"), 1), 1) );
			query.setPageNum( Math.max(Numbers.parse(params.get("pageNum"), 1), 1) );
		}


		// Sorts and paging are written only here, after every condition has been appended.
		query.joinSortToSql();
		query.joinPageToSql();
		return query;
	}

}
