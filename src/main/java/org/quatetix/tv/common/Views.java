/*
 * Static helpers for Android views: null-tolerant text and size setters, focus queries and
 * requests that walk the view tree, visibility checks that climb through ancestors, child index
 * lookups, activity intents, and spans that replace a placeholder with styled text. The focus
 * helpers build on one another: requestFocus(View, View), requestFocusIf and toggleFocus all route
 * through the same request that can play a click sound. Most methods accept null views and return
 * false, -1 or null, or do nothing, rather than throw.
 */
package org.quatetix.tv.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.lang.reflect.Method;

import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.utils.Res;
import org.quatetix.tv.widget.RoundedBackgroundSpan;

public class Views {

    private static final String TAG = "【Views】";

    /**
     * Shared listener that consumes clicks without acting on them.
     */
    public static final View.OnClickListener NOP_CLICKED = v -> {
    };

    /**
     * Builds a debug label from class name and id; text views also include their current text, and
     * a null view yields the string null.
     */
    public static String getName(View view) {
        if (view instanceof TextView) {
            return String.format("%s(id: %d: %s)", view.getClass()
                    .getSimpleName(), view.getId(), ((TextView) view).getText());
        } else {
            return view == null ? "null" : String.format("%s(id: %d)", view.getClass()
                    .getSimpleName(), view.getId());
        }
    }

    public static void setNopClick(View view) {
        if (view != null) {
            view.setOnClickListener(NOP_CLICKED);
        }
    }

    public static CharSequence getText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText();
        }
        return null;
    }

    public static ViewGroup group(View view) {
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }

    /**
     * Climbs only through parents that are views, so it returns false once the chain leaves the
     * view tree; a view counts as inside itself.
     */
    public static boolean isChildIn(View container, View child) {
        if (container == null || child == null) return false;
        if (container == child) return true;
        ViewParent parent = child.getParent();
        while (parent instanceof View) {
            if (parent == container) return true;
            parent = parent.getParent();
        }
        return false;
    }

    public static boolean requestFocus(View view) {
        return requestFocus(view, true);
    }

    public static boolean requestFocus(View view, View second) {
        // The isFocused check is needed because requestFocus reports false for a view that already
        // has focus, which would otherwise hand focus to the second view; the second view is tried
        // only when the first request fails.
        return (view != null && view.isFocused()) || requestFocus(view) || requestFocus(second);
    }

    /**
     * Returns true only when focus is newly gained, so an already focused view gives false. When
     * plain requestFocus is refused, the touch-mode request is tried as a fallback. The click
     * sound plays only on success and only when sound is set, and any exception is logged and
     * yields false.
     */
    public static boolean requestFocus(View view, boolean sound) {

        boolean ok = false;

        if (view != null) {
            try {

                if (!view.isFocused()) {
                    ok = view.requestFocus();
                    if (!ok) {
                        ok = view.requestFocusFromTouch();
                    }
                    if (ok) {
                        if (sound) {
                            view.playSoundEffect(SoundEffectConstants.CLICK);
                        }
                    }
                }

            } catch (Throwable e) {
                Logs.error(e, "Views", "RequestFocus exception");
            }
        }

        return ok;
    }

    public static boolean requestFocusIf(boolean condition, View view) {
        return condition && view != null && requestFocus(view);
    }

    /**
     * With traversal, a group also counts as focused when getFocusedChild is non-null, meaning one
     * of its children has or contains focus.
     */
    public static boolean isFocused(View view, boolean traversal) {

        return view != null && (view.isFocused() || (traversal && view instanceof ViewGroup && ((ViewGroup) view).getFocusedChild() != null));
    }

    /**
     * Depth-first search. The target must be visible up its whole ancestor chain, and it must be
     * focusable itself or, with traversal, have some visible focusable descendant.
     */
    public static boolean canFocusable(View target, boolean traversal) {

        if (isVisible(target)) {
            if (target.isFocusable()) {
                return true;
            }

            if (traversal) {
                if (target instanceof ViewGroup) {

                    ViewGroup group = (ViewGroup) target;
                    int count = group.getChildCount();

                    for (int index = 0; index < count; index++) {

                        if (canFocusable(group.getChildAt(index), true)) {
                            return true;
                        }
                    }

                }
            }

        }

        return false;
    }

    /**
     * Returns the first match in depth-first pre-order, so a focusable group is returned before
     * any of its children; invisible branches are skipped entirely.
     */
    public static View getFirstFocusableView(View view) {

        if (isVisible(view)) {

            if (view.isFocusable()) {
                return view;
            }

            if (view instanceof ViewGroup) {

                ViewGroup group = (ViewGroup) view;
                int count = group.getChildCount();

                for (int index = 0; index < count; index++) {

                    View first = getFirstFocusableView(group.getChildAt(index));
                    if (first != null) {
                        return first;
                    }
                }

            }

        }

        return null;
    }

    /**
     * Index of the direct child that is focused or contains focus, or -1 for a null parent or when
     * no child holds focus.
     */
    public static int getFocusedAt(ViewGroup parent) {

        int count = parent == null ? 0 : parent.getChildCount();

        for (int index = 0; index < count; index++) {

            View view = parent.getChildAt(index);

            if (view.isFocused()) {
                return index;
            }

            if (view instanceof ViewGroup && ((ViewGroup) view).getFocusedChild() != null) {
                return index;
            }
        }

        return -1;
    }

    public static View getFocusedView(View view) {
        return getFocusedView(view, null);
    }

    /**
     * Follows the chain of focused children downward until it reaches the view that actually has
     * focus. The fallback result is returned when the chain ends without one, for example when
     * focus lies outside this tree.
     */
    public static View getFocusedView(View view, View result) {

        if (null != view) {

            if (view.isFocused()) {
                return view;
            }

            while (view instanceof ViewGroup) {
                view = group(view).getFocusedChild();
                if (null != view) {
                    if (view.isFocused()) {
                        return view;
                    }
                } else {
                    break;
                }
            }

        }

        return result;
    }

    /**
     * Index of child among the group's direct children, compared by identity; -1 if it is absent
     * or either argument is null.
     */
    public static int getChildAt(View child, ViewGroup group) {

        if (child != null && group != null) {

            int index = 0;
            int count = group.getChildCount();

            while (index < count) {
                if (group.getChildAt(index) == child) return index;
                index++;
            }

        }


        return -1;
    }

    /**
     * With any set, also matches when child sits anywhere below a direct child and returns that
     * direct child's index: a button inside the third row returns 2.
     */
    public static int getChildAt(View child, ViewGroup group, boolean any) {

        if (child != null && group != null) {

            if (!any) return getChildAt(child, group);


            int index = 0;
            int count = group.getChildCount();

            while (index < count) {

                View temp = group.getChildAt(index);
                if (child == temp || isChildIn(temp, child)) {
                    return index;
                }

                index++;
            }


        }


        return -1;
    }

    /**
     * True only if the target and every ancestor view are VISIBLE; a GONE or INVISIBLE parent
     * hides the whole branch.
     */
    public static boolean isVisible(View target) {
        if (target != null && target.getVisibility() == View.VISIBLE) {
            ViewParent parent = target.getParent();
            while (parent instanceof View) {
                if (((View) parent).getVisibility() != View.VISIBLE) {
                    return false;
                }
                parent = parent.getParent();
            }
            return true;
        }
        return false;
    }

    /**
     * The cast to V is unchecked, so a mismatched type fails at the caller; an index out of range
     * or a null group gives null.
     */
    public static <V extends View> V getChildAt(int index, ViewGroup group) {
        return null != group && index >= 0 && index < group.getChildCount() ? (V) group.getChildAt(index) : null;
    }

    /**
     * Clears focus and returns false if the view is focused; otherwise, when it is focusable,
     * requests focus with sound and returns that result.
     */
    public static boolean toggleFocus(View view) {

        if (view != null) {

            if (view.isFocused()) {
                view.clearFocus();
            } else if (view.isFocusable()) {
                return requestFocus(view);
            }

        }

        return false;
    }

    /**
     * Only the child at position ends up selected; a position out of range deselects every child.
     */
    public static void unSelectedOthers(int position, ViewGroup bar) {

        int count = bar == null ? 0 : bar.getChildCount();

        for (int index = 0; index < count; index++) {
            View view = bar.getChildAt(index);
            view.setSelected(position == index);
        }

    }

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the target activity,
     * finishing the activities above it and delivering the intent to that instance instead of
     * creating a new one.
     */
    public static Intent newIntent(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public static Intent newIntent(Context context, Class<?> clazz, String key, Serializable value) {
        Intent intent = new Intent(context, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(key, value);
        return intent;
    }

    /**
     * Looks up a public method that takes one boolean via reflection; gives null, with the failure
     * logged, when no such method exists.
     */
    private static Method getEditTextMethod(String name) {
        try {
            Method method = EditText.class.getMethod(name, boolean.class);
            method.setAccessible(true);
            return method;

        } catch (Throwable e) {
            Logs.error(e, TAG, "getEditTextMethod");
        }

        return null;
    }

    /**
     * Tries the first method name and falls back to the second if it is absent; invoking it with
     * false keeps the field from showing the soft keyboard when it gains focus.
     */
    public static void hideSoftInput(EditText editText) {
        if (editText != null) {
            try {
                Method method = getEditTextMethod("setShowSoftInputOnFocus");
                if (null == method) {
                    method = getEditTextMethod("setSoftInputShownOnFocus");
                }
                if (null != method) {
                    method.invoke(editText, false);
                }
            } catch (Throwable e) {
                Logs.error(e, TAG, "hideSoftInput");
            }
        }
    }


    public static void setText(TextView view, CharSequence value) {

        if (null != view) {
            // A null value is shown as empty text.
            view.setText(null == value ? "" : value);
        }
    }

    public static void setText(TextView view, int resId) {

        if (null != view) {
            view.setText(resId);
        }
    }

    /**
     * INVISIBLE hides the view but keeps its space in the layout; on blank input the previous text
     * stays set underneath.
     */
    public static void setTextOrInvisible(TextView view, CharSequence value) {

        if (null != view) {

            if (Strs.isBlank(value)) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setText(value);
                view.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The I18n value itself is stored as the tag, so the source of the text can be read back from
     * the view later.
     */
    public static void setTextAndTag(TextView view, I18n value) {

        if (null != view && null != value) {
            view.setText(value.getValue());
            view.setTag(value);
        }
    }

    public static void setSize(View target, int width, int height) {
        setSize(target, width, height, false);
    }

    /**
     * A width or height of zero or less leaves that dimension unchanged, so MATCH_PARENT and
     * WRAP_CONTENT, which are negative, cannot be set here. With isSubDecorView the padding is
     * subtracted and the result is clamped at 0: width 300 with 20 left and 20 right padding gives
     * 260.
     */
    public static void setSize(View target, int width, int height, boolean isSubDecorView) {

        if (null != target) {

            ViewGroup.LayoutParams params = target.getLayoutParams();

            if (null != params) {

                if (width > 0) {
                    params.width = isSubDecorView ? Math.max(0, width - target.getPaddingLeft() - target.getPaddingRight()) : width;
                }

                if (height > 0) {
                    params.height = isSubDecorView ? Math.max(0, height - target.getPaddingTop() - target.getPaddingBottom()) : height;
                }

            }

        }
    }

    /**
     * Returns the view itself if it is a ScrollView, otherwise the nearest ScrollView ancestor, or
     * null.
     */
    public static ScrollView findScrollView(View view) {

        if (null != view) {

            if (view instanceof ScrollView) {
                return (ScrollView) view;
            }

            ViewParent parent = view.getParent();

            while (parent instanceof View) {
                if (parent instanceof ScrollView) {
                    return (ScrollView) parent;
                }
                parent = parent.getParent();
            }
        }

        return null;
    }

    /**
     * Replaces the two-character placeholder located by Strs.getFirstSpanIndex with replace and
     * colours only the inserted text. If the placeholder starts at index 6 and replace is OK,
     * characters 0 to 5 are kept, OK takes indices 6 and 7, the rest continues from original index
     * 8, and the colour covers [6, 8). Without a placeholder, or with a null or empty replace, the
     * text comes back unstyled with the placeholder intact.
     */
    public static SpannableString replaceSpan(String text, String replace, int color) {

        int first = Strs.getFirstSpanIndex(text);
        if (first != -1 && replace != null && !replace.isEmpty()) {

            text = text.substring(0, first) + replace + text.substring(first + 2);

            SpannableString ss = new SpannableString(text);
            ss.setSpan(new ForegroundColorSpan(color), first, first + replace.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return ss;
        }

        return new SpannableString(text == null ? "" : text);
    }


    /**
     * Same substitution, but draws the inserted text as a rounded badge using Res colours and
     * padding, and also applies an absolute size in pixels when size is positive.
     */
    public static SpannableString replaceSpan(String text, String replace, int color, int size) {

        int first = Strs.getFirstSpanIndex(text);
        if (first != -1 && replace != null && !replace.isEmpty()) {

            text = text.substring(0, first) + replace + text.substring(first + 2);

            SpannableString ss = new SpannableString(text);
            ss.setSpan(new RoundedBackgroundSpan(0, Res.back_btn_bg_color, color, Color.WHITE, Res.dp4InPixels, Res.dp6InPixels), first, first + replace.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (size > 0) {
                ss.setSpan(new AbsoluteSizeSpan(size), first, first + replace.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return ss;
        }

        return new SpannableString(text == null ? "" : text);
    }

    /**
     * Maps an adapter position to an attached child by offsetting from the first child's adapter
     * position: if the first child is at position 10, asking for 12 returns child index 2.
     * Positions outside the attached range give null, and the children must be attached in adapter
     * order with no gaps.
     */
    public static View getByPosition(RecyclerView recyclerView, int position) {

        if (recyclerView.getChildCount() == 0) {
            return null;
        }
        int firstPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));

        if (position < firstPosition) {
            return null;
        }

        int lastPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position > lastPosition) {
            return null;
        }
        return recyclerView.getChildAt(position - firstPosition);
    }


    public static void forEach(View group, androidx.core.util.Consumer<View> callback) {
        forEach(group, null, callback);
    }

    /**
     * Visits only direct children, not deeper descendants. A null filter accepts every child, and
     * a view that is not a ViewGroup, or a null callback, makes this do nothing.
     */
    public static void forEach(View group, Filter<View> filter, androidx.core.util.Consumer<View> callback) {

        if (null != callback) {

            if (group instanceof ViewGroup) {

                ViewGroup target = (ViewGroup) group;
                int count = target.getChildCount();

                for (int i = 0; i < count; i++) {

                    final View temp = target.getChildAt(i);
                    if (null != temp) {

                        if (null != filter && !filter.is(temp)) {
                            continue;
                        }

                        callback.accept(temp);
                    }
                }
            }
        }
    }
}
