package org.quatetix.tv.common.event;

import android.view.KeyEvent;

/**
 * 事件捕获
 */
public interface EventHandler {

	/**
	 * 事件捕获
	 * @param event 按键事件
	 */
	boolean onKey(KeyEvent event);
}
