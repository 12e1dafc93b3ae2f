/*
 * Bundles the key-navigation settings for one view: a name used in logs, the view itself, optional
 * callbacks for focus changes, enter, back and the nav-out phases, plus keys and views to ignore.
 * Setters return the same instance, so settings can be chained after create. ignoreViews stores
 * one array per arrow key, and isIgnoreView checks the matching array before the shared one.
 * Orientation queries use the stored orientation unless it is -1, in which case Navigators
 * inspects the view group.
 */
package org.quatetix.tv.common.event;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Navigators;
import org.quatetix.tv.common.Views;

public class EventContext {

	private final String name;
	private final View view;
	
	/** 最后一次ChildFocused位置 */
	private int lastChildFocusedPosition = -1;
	
	/** 布局方向，-1失效，0横向，1竖向及，2方格布局 */
	private int orientation = -1;
	
	/** 项焦点监听 */
	private View.OnFocusChangeListener focusChanged;
	
	/** 导航离开之前 */
	private KeyNavOutBefore mNavOutBefore;
	
	/** 导航离开请求 */
	private KeyNavOutRequest mNavOutRequest;
	
	/** 导航离开监听 */
	private KeyNavOutFinder mNavOutFinder;
	
	/** 确定键监听器 */
	private OnEnterListener mEnterListener;
	
	/** 返回键监听器 */
	private OnKeyListener mBackListener;
	
	/** 是否优先已选中项 */
	private boolean selectedPriority;
	
	/** 被忽略的键 */
	private Set<Integer> ignoreKeys;
	
	/** 被忽略的上键项 */
	private View[] ignoreUpViews;
	/** 被忽略的下键项 */
	private View[] ignoreDownViews;
	/** 被忽略的左键项 */
	private View[] ignoreLeftViews;
	/** 被忽略的右键项 */
	private View[] ignoreRightViews;
	/** 被忽略的键项 */
	private View[] ignoreAllViews;
	
	/**
	 * A null view aborts construction with ExceptionInInitializerError, so the other methods
	 * dereference view without a null check.
	 */
	public EventContext(String name, View view, OnEnterListener listener) {
		this.name = name;
		this.view = view;
		this.mEnterListener = listener;
		if (view == null) {
			throw new ExceptionInInitializerError("View is null");
		}
	}
	
	public EventContext(String name, View view) {
		this(name, view, null);
	}

	public static EventContext create(String name, View view) {
		return new EventContext(name, view);
	}
	
	/**
	 * Forwards to the listener set through setFocusChanged; anything it throws is logged under
	 * this context's name and swallowed, so the exception never reaches the caller.
	 */
	public void onFocusChange(View view, boolean hasFocus) {
		try {
			if (focusChanged != null) {
				focusChanged.onFocusChange(view, hasFocus);
			}
		} catch(Throwable e) {
			Logs.error(e, name, "onFocusChange");
		}
	}
	
	public String getName() {
		return name;
	}

	public View getView() {
		return view;
	}
	
	public int getOrientation() {
		return orientation;
	}

	public EventContext setOrientation(int orientation) {
		this.orientation = orientation;
		return this;
	}

	public int getLastChildFocusedPosition() {
		return lastChildFocusedPosition;
	}

	public void setLastChildFocusedPosition(int lastChildFocusedPosition) {
		this.lastChildFocusedPosition = lastChildFocusedPosition;
	}

	public View.OnFocusChangeListener getFocusChanged() {
		return focusChanged;
	}

	public EventContext setFocusChanged(View.OnFocusChangeListener focusChanged) {
		this.focusChanged = focusChanged;
		return this;
	}

	public KeyNavOutBefore getNavOutBefore() {
		return mNavOutBefore;
	}

	public KeyNavOutRequest getNavOutRequest() {
		return mNavOutRequest;
	}

	public KeyNavOutFinder getNavOutFinder() {
		return mNavOutFinder;
	}

	public OnEnterListener getEnterListener() {
		return mEnterListener;
	}

	public EventContext setNavOutBefore(KeyNavOutBefore navOutBefore) {
		mNavOutBefore = navOutBefore;
		return this;
	}

	public EventContext setNavOutRequest(KeyNavOutRequest navOutRequest) {
		mNavOutRequest = navOutRequest;
		return this;
	}

	public EventContext setNavOutFinder(KeyNavOutFinder navOutFinder) {
		mNavOutFinder = navOutFinder;
		return this;
	}

	public EventContext setEnterListener(OnEnterListener enterListener) {
		mEnterListener = enterListener;
		return this;
	}

	public OnKeyListener getBackListener() {
		return mBackListener;
	}

	public EventContext setBackListener(OnKeyListener backListener) {
		this.mBackListener = backListener;
		return this;
	}

	public boolean isSelectedPriority() {
		return selectedPriority;
	}

	public EventContext setSelectedPriority(boolean selectedPriority) {
		this.selectedPriority = selectedPriority;
		return this;
	}

	/**
	 * Null entries are skipped and the set is created on the first non-null key; repeated calls
	 * add to the set rather than replacing it, and duplicates collapse.
	 */
	public EventContext ignoreKeys(Integer... keys) {
		int length = keys == null ? 0 : keys.length;
		for (int i = 0; i < length; i++) {
			Integer key = keys[i];
			if (key == null) continue;
			if (ignoreKeys == null) {
				ignoreKeys = new HashSet<Integer>();
			}
			ignoreKeys.add(key);
		}
		return this;
	}
	
	/**
	 * Returns false while no key has been added, since the set stays null until then.
	 */
	public boolean isIgnoreKey(int keyCode) {
		return ignoreKeys != null && !ignoreKeys.isEmpty() && ignoreKeys.contains(keyCode);
	}
	
	/**
	 * Each call replaces the array for its direction rather than extending it; keyCode 0 sets the
	 * array checked for every direction, and any other non-arrow code changes nothing.
	 */
	public EventContext ignoreViews(int keyCode, View... views) {
		if (EventKeys.isUp(keyCode)) {
			ignoreUpViews = views;
		}
		else if (EventKeys.isDown(keyCode)) {
			ignoreDownViews = views;
		}
		else if (EventKeys.isLeft(keyCode)) {
			ignoreLeftViews = views;
		}
		else if (EventKeys.isRight(keyCode)) {
			ignoreRightViews = views;
		}
		else if (keyCode == 0) {
			ignoreAllViews = views;
		}
		return this;
	}
	
	/**
	 * The direction's own array is checked first, then the shared array from keyCode 0; for
	 * example, after ignoreViews(0, panel), even a non-arrow keyCode returns true whenever
	 * Views.isChildIn(panel, view) holds.
	 */
	public boolean isIgnoreView(int keyCode, View view) {
		View[] checkViews = null;
		if (EventKeys.isUp(keyCode)) {
			checkViews = ignoreUpViews;
		}
		else if (EventKeys.isDown(keyCode)) {
			checkViews = ignoreDownViews;
		}
		else if (EventKeys.isLeft(keyCode)) {
			checkViews = ignoreLeftViews;
		}
		else if (EventKeys.isRight(keyCode)) {
			checkViews = ignoreRightViews;
		}
		if (checkViews != null && checkViews.length > 0) {
			for (View ignoreView : checkViews) {
				if (Views.isChildIn(ignoreView, view)) {
					return true;
				}
			}
		}
		if (ignoreAllViews != null) {
			for (View ignoreView : ignoreAllViews) {
				if (Views.isChildIn(ignoreView, view)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isViewGroup() {
		return view instanceof ViewGroup;
	}

	public ViewGroup getViewGroup() {
		return isViewGroup() ? (ViewGroup) view : null;
	}

	/**
	 * Returns null rather than throwing when the view is not a ViewGroup or the index is outside 0
	 * to childCount - 1.
	 */
	public View getChildAt(int index) {
		ViewGroup vg = getViewGroup();
		return vg != null && index >= 0 && index < vg.getChildCount() ? vg.getChildAt(index) : null;
	}

	public boolean isSelfFocused() {
		return view.isFocused();
	}

	public boolean isFocusedIn() {
		return Views.isFocused(view, true);
	}
	
	/**
	 * A plain View is never empty; only a ViewGroup with zero children is.
	 */
	public boolean isEmpty() {
		return isViewGroup() && ((ViewGroup)view).getChildCount() == 0;
	}
	
	/**
	 * An explicit orientation wins: with orientation 1 this returns false even if Navigators would
	 * call the group horizontal, only -1 defers to Navigators, and non-groups always give false.
	 */
	public boolean isHorizontalOrientation() {
		return isViewGroup() && (orientation == 0 || (orientation == -1 && Navigators.isHorizontalOrientation((ViewGroup) view)));
	}
	
	public boolean isVerticalOrientation() {
		return isViewGroup() && (orientation == 1 || (orientation == -1 && Navigators.isVerticalOrientation((ViewGroup) view)));
	}
	
	/**
	 * Unlike the other two checks, the fallback passes the view itself to
	 * Navigators.isGridOrientation, but the ViewGroup check still runs first.
	 */
	public boolean isGridOrientation() {
		return isViewGroup() && (orientation == 2 || (orientation == -1 && Navigators.isGridOrientation(view)));
	}
}
