/*
 * Runtime-retained field annotation describing how a field maps to a table column: its name,
 * primary-key flag, maximum length, remark, sort order and version.
 */
package org.quatetix.tv.common.database.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.quatetix.tv.common.database.DBVersion;

/**
 * RUNTIME retention keeps these values readable through reflection while the app runs.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

	/** 表字段 */
	String value() default "";
	
	/** 主键 */
	boolean PK() default false;
	
	/** 最大长度 */
	int max_len() default 120;
	
	/** 备注说明 */
	String comment() default "";
	
	/** 排序 */
	int order() default 0;
	
	/** 版本 */
	DBVersion version() default DBVersion.INIT;
}
