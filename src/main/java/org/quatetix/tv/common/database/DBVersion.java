/*
 * Lists schema versions, each with an integer code and a title; getCurrentVersion returns
 * D250117_01 as the current one.
 */
package org.quatetix.tv.common.database;

public enum DBVersion {

	INIT                ( 1,    "初始版本"),
	D250116_01          ( 25011601, "开发版本V1"),
	D250117_01          ( 25011701, "尝鲜版本V1"),
	;

	private final int code;
	private final String title;

	DBVersion(int code, String title) {
		this.code  = code;
		this.title = title;
	}

	public static DBVersion getCurrentVersion() {
		return D250117_01;
	}

	/**
	 * A null code never matches, so isNotCode(null) returns true.
	 */
	public boolean isCode(Integer code) {
		return code != null && isCode(code.intValue());
	}

	public boolean isCode(int code) { return this.code == code; }
	public boolean isNotCode(Integer code) { return ! isCode(code); }

	public int getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}
}
