/*
 * Lists five resource id kinds: AUTO, VIEW, STRING, DIMEN and COLOR.
 */
package org.quatetix.tv.common.enums;

public enum ResId {

	AUTO,
	VIEW,
	STRING,
	DIMEN,
	COLOR;
	
}
