package org.quatetix.tv.common.database;

import java.lang.reflect.Field;

/**
 * 表字段（由实体类的 @Column 解析）
 */
public class DBColumn {

	private String name;
	private String comment;
	private Field field;
	private Class<?> type;
	private String dbType;
	private boolean key;
	private int len;
	private int order;
	private int version;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
	}

	public Class<?> getType() {
		return type;
	}

	public void setType(Class<?> type) {
		this.type = type;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public boolean isKey() {
		return key;
	}

	public void setKey(boolean key) {
		this.key = key;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
