/*
 * Static helpers around Android KeyEvent codes: getters return the standard code for each
 * navigation key, and predicates classify a code or an event, treating some keys as aliases, such
 * as ESCAPE for back and DPAD_CENTER for enter. The event overloads return false on null and
 * otherwise defer to the int versions.
 */
package org.quatetix.tv.common.event;

import android.view.KeyEvent;

/**
 * 键盘事件工具
 */
public class EventKeys {

	/** 方向键 keyCode */
	@androidx.annotation.IntDef({KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN})
	@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
	public @interface EventKeyCode {}

	public static int getHomeKeyCode() {
		return KeyEvent.KEYCODE_HOME;
	}

	public static int getBackKeyCode() {
		return KeyEvent.KEYCODE_BACK;
	}

	public static int getLeftKeyCode() {
		return KeyEvent.KEYCODE_DPAD_LEFT;
	}

	public static int getRightKeyCode() {
		return KeyEvent.KEYCODE_DPAD_RIGHT;
	}

	public static int getUpKeyCode() {
		return KeyEvent.KEYCODE_DPAD_UP;
	}

	public static int getDownKeyCode() {
		return KeyEvent.KEYCODE_DPAD_DOWN;
	}

	public static int getEnterKeyCode() {
		return KeyEvent.KEYCODE_ENTER;
	}
	
	/**
	 * Checks run in a fixed order and the first match wins; ESCAPE reports as Back and DPAD_CENTER
	 * as Enter, while volume, shift or home codes give Unknown.
	 */
	public static String getName(int keyCode) {
		if (isLeft(keyCode)) return "Left";
		if (isRight(keyCode)) return "Right";
		if (isUp(keyCode)) return "Up";
		if (isDown(keyCode)) return "Down";
		if (isEnter(keyCode)) return "Enter";
		if (isBack(keyCode)) return "Back";
		return "Unknown";
	}
	
	/**
	 * ESCAPE counts as back too, whereas getBackKeyCode returns only KEYCODE_BACK.
	 */
	public static boolean isBack(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE;
	}
	
	public static boolean isDelete(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_DEL;
	}
	
	public static boolean isDown(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
	}
	
	/**
	 * The d-pad center key counts as enter as well, so both keys are handled alike;
	 * getEnterKeyCode still returns only KEYCODE_ENTER.
	 */
	public static boolean isEnter(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
	}
	
	public static boolean isHome(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_HOME;
	}
	
	public static boolean isLeft(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
	}
	
	public static boolean isRight(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
	}
	
	public static boolean isShift(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT;
	}
	
	public static boolean isUp(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_DPAD_UP;
	}
	
	public static boolean isVolumeDown(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
	}
	
	public static boolean isVolumeMute(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_VOLUME_MUTE;
	}
	
	public static boolean isVolumeUp(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_VOLUME_UP;
	}
	
	/**
	 * A null event yields false instead of a NullPointerException.
	 */
	public static boolean isBack(KeyEvent event) {
		return event != null && isBack(event.getKeyCode());
	}
	
	public static boolean isEnter(KeyEvent event) {
		return event != null && isEnter(event.getKeyCode());
	}
	
	public static boolean isDownOrUp(int keyCode) {
		return isDown(keyCode) || isUp(keyCode);
	}
	
	public static boolean isDownOrUp(KeyEvent event) {
		return event != null && isDownOrUp(event.getKeyCode());
	}
	
	public static boolean isLeftOrRight(int keyCode) {
		return isLeft(keyCode) || isRight(keyCode);
	}
	
	public static boolean isLeftOrRight(KeyEvent event) {
		return event != null && isLeftOrRight(event.getKeyCode());
	}
	
	public static boolean isUpOrLeft(int keyCode) {
		return isUp(keyCode) || isLeft(keyCode);
	}
	
	public static boolean isDownOrRight(int keyCode) {
		return isDown(keyCode) || isRight(keyCode);
	}
	
	/**
	 * True for exactly the four arrow codes; center, enter and back are excluded.
	 */
	public static boolean isNav(int keyCode) {
		return isLeftOrRight(keyCode) || isDownOrUp(keyCode);
	}
	
	public static boolean isNav(KeyEvent event) {
		return event != null && isNav(event.getKeyCode());
	}
	
	/**
	 * Returns defValue for an arrow-key event and null otherwise, including for a null event; for
	 * example, ifNav(leftEvent, Boolean.TRUE) gives TRUE while ifNav(enterEvent, Boolean.TRUE)
	 * gives null.
	 */
	public static <T> T ifNav(KeyEvent event, T defValue) {
		return event != null && isNav(event.getKeyCode()) ? defValue : null;
	}
}
