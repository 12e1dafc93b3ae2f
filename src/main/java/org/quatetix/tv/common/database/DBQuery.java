/*
 * Builds one SQL statement together with its positional arguments. Callers add conditions, sorts
 * and paging, then join the sorts before the page so that ORDER BY comes before LIMIT. The builder
 * passed in is appended to directly.
 */
package org.quatetix.tv.common.database;

import java.util.ArrayList;
import java.util.List;

import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Sort;

public class DBQuery {

	private List<Object>  arguments;
	private List<Sort>    sorts;
	private final StringBuilder sql;
	private Class<?> entityClass;

	private boolean addedWhereKey;

	private Integer    pageSize;
	private Integer    pageNum;

	public DBQuery(StringBuilder sql, Class<?> klass) {
		this.sql         = sql;
		this.entityClass = klass;
		// A case-sensitive search for " WHERE " decides this, so later conditions join with AND
		// instead of opening a second WHERE.
		this.addedWhereKey = (sql != null && sql.indexOf(" WHERE ") != - 1);
	}

	/**
	 * Returns null rather than an empty array when there are no arguments; a null argument becomes
	 * "" so the positions still match.
	 */
	public String[] getStringArguments() {
		if(arguments == null || arguments.isEmpty()) { return null; }
		String[] args = new String[arguments.size()];

		for(int i = 0; i < arguments.size(); ++ i) {
			Object a = arguments.get(i);
			args[i] = a == null ? "" : a.toString();
		}
		return args;
	}


	private void addArg(Object arg) {
		if(arguments == null) { arguments = new ArrayList<>(); }
		arguments.add(arg);
	}

	public void addCondition(DBColumn column, String op, Object value) {
		if(addedWhereKey) {
			sql.append(" AND ");
		} else {
			sql.append(" WHERE ");
			this.addedWhereKey = true;
		}

		// A null value becomes IS NULL, or IS NOT NULL when op is "!="; an empty string is inlined
		// as '' with no argument; any other value gets a ? and is added in placeholder order.
		if(value == null) {
			sql.append(column.getName()).append("!=".equals(op) ? " IS NOT NULL " : " IS NULL ");
		} else if(value instanceof CharSequence && ((CharSequence) value).length() == 0) {
			sql.append(column.getName()).append(" ").append(op).append(" '' ");
		} else {
			sql.append(column.getName()).append(" ").append(op).append(" ? ");
			this.addArg(value);
		}
	}


	public void saveSort(DBColumn column, int order) {
		if(sorts == null) { sorts = new ArrayList<>(); }
		sorts.add(new Sort(column.getName(), order));
	}

	public void joinSortToSql() {
		if(sorts == null || sorts.isEmpty()) { return; }

		// Higher order values come first, and even values mean DESC: orders 3 on name and 2 on age
		// give "ORDER BY name ,age DESC".
		Lists.sort(sorts, (s1,s2) -> Integer.compare(s2.getOrder(), s1.getOrder()) );

		this.sql.append(" ORDER BY ");
		for(Sort sort : sorts) { this.sql.append(sort.getName()).append(" ").append(sort.getOrder() % 2 == 0 ? "DESC" : "").append(","); }
		// Drops the comma left after the last sort.
		this.sql.setLength(this.sql.length() - 1);
	}

	public void joinPageToSql() {
		if(pageSize == null || pageNum == null) { return; }

		// Pages count from 1: pageSize 20 and pageNum 3 give LIMIT 20 OFFSET 40.
		this.sql.append(" LIMIT ").append(pageSize).append(" OFFSET ").append(pageSize * (pageNum - 1));
	}


	public String getSql() {
		return this.sql.toString();
	}

	public List<Object> getArguments() {
		return arguments;
	}

	public void setArguments(List<Object> arguments) {
		this.arguments = arguments;
	}

	public Class<?> getEntityClass() {
		return entityClass;
	}

	public void setEntityClass(Class<?> entityClass) {
		this.entityClass = entityClass;
	}

	public List<Sort> getSorts() {
		return sorts;
	}

	public void setSorts(List<Sort> sorts) {
		this.sorts = sorts;
	}

	public boolean isAddedWhereKey() {
		return addedWhereKey;
	}

	public void setAddedWhereKey(boolean addedWhereKey) {
		this.addedWhereKey = addedWhereKey;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		// Clamped to at least 1, so the LIMIT is never zero or negative; null switches paging off.
		this.pageSize = pageSize == null ? null : Math.max(1, pageSize);
	}

	public Integer getPageNum() {
		return pageNum;
	}

	public void setPageNum(Integer pageNum) {
		this.pageNum = pageNum == null ? null : Math.max(1, pageNum);
	}
}
