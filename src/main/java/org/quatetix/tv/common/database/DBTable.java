/*
 * Holds one table's parsed metadata: its entity class, name, ordered columns and primary keys.
 * setColumns builds a case-sensitive name index and setKeys precomputes the comma-joined key list,
 * which the lookups and SQL builders read.
 */
package org.quatetix.tv.common.database;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBTable {

	private Class<?> entityClass;
	private String name;
	private DBColumn[] keys;
	private String keyNames;
	private List<DBColumn> columns;
	private Map<String, DBColumn>  columnsByName;

	public boolean hasKeys() {
		return keys != null && keys.length > 0;
	}

	public boolean hasColumn(String name) {
		return name != null && columnsByName != null && columnsByName.containsKey(name);
	}

	public DBColumn getColumn(String name) {
		return name == null || columnsByName == null ? null : columnsByName.get(name);
	}

	/**
	 * Maps a sort parameter to its column: "obyCreateTime" loses its prefix and its first letter
	 * is lower-cased to find "createTime"; names of three characters or fewer return null.
	 */
	public DBColumn isOby(String name) {
		if(name == null || name.length() <= 3
				|| ! name.startsWith("oby")) { return null; }

		name = name.substring(3);
		return getColumn(Character.toLowerCase(name.charAt(0)) + name.substring(1));
	}

	/**
	 * Maps "nameNE" to the column "name"; a bare "NE" returns null.
	 */
	public DBColumn isNE(String name) {
		if(name == null || name.length() <= 2
				|| ! name.endsWith("NE")) { return null; }
		return getColumn(name.substring(0, name.length() - 2));
	}

	public Class<?> getEntityClass() {
		return entityClass;
	}

	public void setEntityClass(Class<?> entityClass) {
		this.entityClass = entityClass;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DBColumn[] getKeys() {
		return keys;
	}

	public String getKeyNames() {
		return keyNames;
	}

	/**
	 * Null or empty keys leave keyNames as ""; otherwise the result reads, for example, "id,
	 * type".
	 */
	public void setKeys(DBColumn[] keys) {
		this.keys = keys;

		if(keys == null || keys.length == 0) {
			this.keyNames = "";
		} else {
			StringBuilder builder = new StringBuilder(keys.length * 64);
			builder.append(keys[0].getName());
			for(int i = 1; i < keys.length; ++ i) { builder.append(", ").append(keys[i].getName()); }
			this.keyNames = builder.toString();
		}
	}

	public List<DBColumn> getColumns() {
		return columns;
	}

	public void setColumns(List<DBColumn> columns) {
		this.columns = columns;

		if(columns == null) { return; }
		this.columnsByName = new HashMap<>(columns.size());
		for(DBColumn c : columns) { columnsByName.put(c.getName(), c); }
	}
}
