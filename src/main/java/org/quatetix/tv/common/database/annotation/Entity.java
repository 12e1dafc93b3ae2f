/*
 * Runtime-retained type annotation naming the table a class maps to; table has no default, so
 * every use must supply it, while the remark defaults to empty and the version to DBVersion.INIT.
 */
package org.quatetix.tv.common.database.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.quatetix.tv.common.database.DBVersion;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Entity {

	/** 表名称 */
	String table();
	
	/** 备注说明 */
	String value() default "";
	
	/** 版本 */
	DBVersion version() default DBVersion.INIT;
}
