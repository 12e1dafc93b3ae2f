package org.quatetix.tv.common.enums;

/**
 * 边缘
 */
public enum Edge {

	/* 左侧 */
	LEFT,
	/* 右侧 */
	RIGHT,
	/* 顶部 */
	TOP,
	/* 底部 */
	BOTTOM;
}
