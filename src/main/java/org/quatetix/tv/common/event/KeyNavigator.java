/*
 * Decides, for one directional key, whether focus stays inside the focused EventContext and, if
 * not, which context it goes to. A non-empty group context whose orientation matches the key
 * returns itself until its focused child sits on the edge in that direction. Otherwise, or at that
 * edge, requestNextNavOut runs the context's exit hook and custom finder and falls back to
 * Navigators. Edge tests use adapter positions and span counts for RecyclerView linear and grid
 * layouts, and child geometry for other groups.
 */
package org.quatetix.tv.common.event;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Navigators;
import org.quatetix.tv.common.Views;

/**
 * Holds no state; every method is static and takes its candidate list from the caller.
 */
public class KeyNavigator {

    private static final String TAG = "【Navigator】";

    /**
     * Returns null for keys that are neither horizontal nor vertical.
     */
    public static EventContext onNav(KeyEvent event, EventContext context, List<EventContext> views) {
        if (EventKeys.isLeftOrRight(event.getKeyCode())) {
            return onLeftOrRight(event, context, views);
        }
        if (EventKeys.isDownOrUp(event.getKeyCode())) {
            return onUpOrDown(event, context, views);
        }
        return null;
    }

    /* 查找机制:
     * 1. 本级节点左右查找,
     * 2. view group是否手动指定了导航出口
     * 3. 否则交给 Navigators 查找下一个或最近的节点
     */
    public static EventContext onLeftOrRight(KeyEvent event, EventContext context, List<EventContext> views) {
        /* 置 SELF FOCUSED, 不往下级节点走了
         */
        if (!context.isSelfFocused() && context.isViewGroup() && !context.isEmpty() && context.isHorizontalOrientation()) {
            // Reached only for a non-empty horizontal group that is not self-focused; vertical
            // groups, self-focused contexts and leaves go straight to the exit search.
            ViewGroup viewGroup = (ViewGroup) context.getView();
            // An index outside the child range makes isNavOutOfBound return false, so the key then
            // stays inside the group.
            final int focusedAt = Views.getFocusedAt(viewGroup);
            final boolean isOutNav = isNavOutOfBound(focusedAt, event.getKeyCode(), viewGroup);
            Logs.debug(TAG, "onLeftOrRight(节点内): current: %s, focusedAt: %d, isOutNav: %b", context.getName(), focusedAt, isOutNav);
            /* 节点内横向限定 */
            if (isOutNav) {
                /* 出边界，寻找下一级节点 */
                return requestNextNavOut(event, context, views);
            }
            else {
                /* 节点内横向事件 */
                return context;
            }
        }
        else {
            // Horizontal moves leave at once when the context cannot take them itself.
            Logs.debug(TAG, "onLeftOrRight(节点外): current: %s", context.getName());
            /* 节点外横向左和右导航, 横向或无节点指向竖向时 */
            return requestNextNavOut(event, context, views);
        }
    }

    /**
     * 实现可有两级查找机制:
     * 1. 本级节点上下查找,
     * 2. view group是否手动指定了导航出口
     */
    public static EventContext onUpOrDown(KeyEvent event, EventContext context, List<EventContext> views) {
        /* 置 SELF FOCUSED, 不往下级节点走了
         */
        if (!context.isSelfFocused() && context.isViewGroup() && !context.isEmpty() && context.isVerticalOrientation()) {
            // Vertical counterpart of the horizontal branch: inside a vertical group, up and down
            // move within it until the edge.
            ViewGroup viewGroup = (ViewGroup) context.getView();
            int focusedAt = Views.getFocusedAt(viewGroup);
            Logs.debug(TAG, "onUpOrDown(节点内): current: %s, focusedAt: %d", context.getName(), focusedAt);
            if (isNavOutOfBound(focusedAt, event.getKeyCode(), viewGroup)) {
                return requestNextNavOut(event, context, views);
            }
            return context;
        }
        else {
            // Vertical moves leave at once when the context is not a non-empty vertical group.
            Logs.debug(TAG, "onUpOrDown(节点外): current: %s", context.getName());
            /* 节点外竖向上和下导航, 竖向或无节点指向横向时 */
            return requestNextNavOut(event, context, views);
        }
    }

    /**
     * Edge test for RecyclerView; with no adapter, or with a manager that is not a
     * LinearLayoutManager, every key counts as an edge.
     */
    private static boolean isEdgeAt(View childAt, RecyclerView viewGroup, int keyCode){
        RecyclerView.LayoutManager manager = viewGroup.getLayoutManager();

        if(manager instanceof LinearLayoutManager && viewGroup.getAdapter() != null){
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)manager;
            boolean isLinearHorizontal = linearLayoutManager.getOrientation() == RecyclerView.HORIZONTAL;
            int focused = viewGroup.getChildAdapterPosition(childAt);
            int total = viewGroup.getAdapter().getItemCount();
            if(manager instanceof GridLayoutManager){
                GridLayoutManager gridLayoutManager = (GridLayoutManager)manager;
                int spanNum = gridLayoutManager.getSpanCount();
                // Left and right use the child index inside the RecyclerView, while up and down
                // use the adapter position.
                int index = Views.getChildAt(childAt, viewGroup);
                if(EventKeys.isLeft(keyCode)){
                    // Example with span 4: child index 8 gives 8 % 4 = 0, a left edge; index 7
                    // gives 3 = span - 1, a right edge.
                    return index%spanNum == 0;
                }else if(EventKeys.isRight(keyCode)){
                    return index%spanNum == spanNum-1;
                }else if(EventKeys.isUp(keyCode)){
                    // Any adapter position below the span count sits in the first row, so up
                    // leaves.
                    return focused < spanNum;
                }else if(EventKeys.isDown(keyCode)){
                    // Down leaves when the focused item's row, from Lists.pageNum, equals the row
                    // of the last item.
                    return Lists.pageNum(focused+1, spanNum) == Lists.pageNum(total, spanNum);
                }
            }else{
                // A linear list checks only keys along its orientation; keys across it fall
                // through to true and always leave.
                if(isLinearHorizontal){
                    if(EventKeys.isLeft(keyCode)){
                        return focused == 0;
                    }else if(EventKeys.isRight(keyCode)){
                        return focused == total-1;
                    }
                }else{
                    if(EventKeys.isUp(keyCode)){
                        return focused == 0;
                    }else if(EventKeys.isDown(keyCode)){
                        return focused == total-1;
                    }
                }
            }
        }
        return true;
    }

    private static boolean isEdgeAt(View childAt, GridLayout viewGroup, int keyCode, int index){

        int rowCount = viewGroup.getRowCount();
        int columnCount = viewGroup.getColumnCount();

        if(rowCount > 0 && columnCount > 0){
            if(EventKeys.isLeft(keyCode)){
                return index%columnCount == 0;
            }else if(EventKeys.isRight(keyCode)){
                return index%columnCount == columnCount-1;
            }else if(EventKeys.isUp(keyCode)){
                return index < columnCount;
            }else if(EventKeys.isDown(keyCode)){
                return Lists.pageNum(index+1, columnCount) == rowCount;
            }
        }
        return true;
    }

    /**
     * 导航转移前的修整矫正，在当前节点是否需要离开寻找下一个节点
     */
    public static boolean isNavOutOfBound(int index, int keyCode, ViewGroup viewGroup) {
        // An index outside the children means nothing is focused inside, so the key stays in this
        // context.
        if (index < 0 || index >= viewGroup.getChildCount()) {
            return false;
        }
        View childAt = viewGroup.getChildAt(index);
        if(childAt != null){
            // A RecyclerView without a LinearLayoutManager is tested by child geometry like any
            // other group.
            if(viewGroup instanceof RecyclerView){
                RecyclerView recyclerView = (RecyclerView)viewGroup;
                if(recyclerView.getLayoutManager() instanceof LinearLayoutManager){
                    return isEdgeAt(childAt, recyclerView, keyCode);
                }
            }
            // The margins are read only for the debug log; the edge tests below ignore them.
            ViewGroup.MarginLayoutParams layoutParams = childAt.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                    ? (ViewGroup.MarginLayoutParams) childAt.getLayoutParams() : new ViewGroup.MarginLayoutParams(childAt.getLayoutParams());
            Logs.debug(TAG, "isNavOutOfBound: keyCode: %s, index: %d, child(%dw x %dh) - (l:%d, t:%d, r:%d, b:%d), margin(%d,%d,%d,%d), parent(%dw x %dh) - (l:%d, t:%d, r:%d, b:%d), padding(%d, %d, %d, %d)", EventKeys.getName(keyCode), index,
                    childAt.getWidth(), childAt.getHeight(), childAt.getLeft(), childAt.getTop(), childAt.getRight(), childAt.getBottom(),
                    layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin,
                    viewGroup.getWidth(), viewGroup.getHeight(), viewGroup.getLeft(), viewGroup.getTop(), viewGroup.getRight(), viewGroup.getBottom(),
                    viewGroup.getPaddingLeft(), viewGroup.getPaddingTop(), viewGroup.getPaddingRight(), viewGroup.getPaddingBottom());
            if (EventKeys.isLeft(keyCode)) {//左越界
                // Left leaves when the child starts at or before the left padding, or when no
                // sibling starts further left. Example: padding 20 and child left 20 give an edge.
                return childAt.getLeft() <= viewGroup.getPaddingLeft() || isClosestBoundAt(LEFT_POSITION, index, viewGroup);
            }
            else if (EventKeys.isRight(keyCode)) { //右越界
                // Right compares the child's right plus the right padding with the group width,
                // since child coordinates are relative to the group.
                return (childAt.getRight() + viewGroup.getPaddingRight()) >= viewGroup.getWidth() || isClosestBoundAt(RIGHT_POSITION, index, viewGroup);
            }
            else if (EventKeys.isUp(keyCode)) { //上越界
                return childAt.getTop() <= viewGroup.getPaddingTop() || isClosestBoundAt(TOP_POSITION, index, viewGroup);
            }
            else if (EventKeys.isDown(keyCode)) { //下越界
                return (childAt.getBottom() + viewGroup.getPaddingBottom()) >= viewGroup.getHeight() || isClosestBoundAt(BOTTOM_POSITION, index, viewGroup);
            }
        }

        // Reached when the child is null or the key is not a direction: first child for up or
        // left, last child otherwise.
        if (EventKeys.isUpOrLeft(keyCode)) {//上或左越界
            return index == 0;
        }else {//下或右越界
            return index == (viewGroup.getChildCount()-1);
        }
    }

    /**
     * Compares two siblings on one side of the group.
     */
    private interface Position {

        boolean isClosestThan(View source, View target);
    }

    /**
     * True only when the child is at least as far toward the side as every sibling; ties count, so
     * with lefts 0, 0 and 100, both children at 0 are at the left bound.
     */
    private static boolean isClosestBoundAt(Position position, int index, ViewGroup viewGroup) {
        View source = viewGroup.getChildAt(index);
        for (int i = 0, n = viewGroup.getChildCount(); i < n; i++) {
            if (i != index) {
                if (!position.isClosestThan(source, viewGroup.getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Each comparison uses <= or >=, so siblings level with the source never block the edge.
     */
    private static final Position LEFT_POSITION = ((source, target) -> source.getLeft() <= target.getLeft());
    private static final Position TOP_POSITION = ((source, target) -> source.getTop() <= target.getTop());
    private static final Position RIGHT_POSITION = ((source, target) -> source.getRight() >= target.getRight());
    private static final Position BOTTOM_POSITION = ((source, target) -> source.getBottom() >= target.getBottom());

    /**
     * 作为节点间切换的导航
     * 1. 查找自定义导航出口
     * 2. 找下一个或左右导航
     */
    private static EventContext requestNextNavOut(KeyEvent event, EventContext context, List<EventContext> views) {
        // The hook always runs first, even when a custom finder then picks the target.
        if(context.getNavOutBefore() != null){
            context.getNavOutBefore().onOut(event.getKeyCode());
        }
        // The custom finder is used only when the request approves this key and a finder is set.
        if (context.getNavOutRequest() != null && context.getNavOutRequest().ifLeaveBy(event.getKeyCode())) {
            //使用自定义的导航出口查找下一个节点
            KeyNavOutFinder finder = context.getNavOutFinder();
            if (finder != null) {
                // The finder's result is returned as is, even null, and Navigators is then
                // skipped.
                return finder.next(event.getKeyCode(), views);
            }
        }
        // Default search over the filtered candidates for the next or nearest context.
        return Navigators.getNextOrNearestView(event.getKeyCode(), context, views);
    }
}
