/*
 * Moves arrow-key focus between registered EventContext containers and the views inside them.
 * getNextOrNearestView picks the target context. It first uses explicit next-focus ids on the
 * focused view, its parent or the container, and then on-screen geometry, where canNavTo filters
 * candidates to the pressed direction and distance ranks them. requestFocus then places focus
 * inside the chosen context: a selected child, the child nearest the old focus, the remembered
 * last-focused child, or an index derived from the key and the layout. The orientation helpers
 * classify layouts, and all state is read from views or written back through
 * setLastChildFocusedPosition.
 */
package org.quatetix.tv.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.quatetix.tv.common.event.EventContext;
import org.quatetix.tv.common.event.EventKeys;

/**
 * 导航辅助类
 */
public class Navigators {

    public static final String TAG = "【Navigator】";

    /**
     * Reports whether focus in the group moves along the vertical axis. GridLayoutManager is
     * tested before LinearLayoutManager because it is a subclass, so a grid RecyclerView counts as
     * vertical whatever its own orientation, as do GridLayout and GridView. A null group, a
     * RecyclerView without a layout manager, or any other group type gives false.
     */
    public static boolean isVerticalOrientation(ViewGroup viewGroup) {
        if (viewGroup != null) {
            if (viewGroup instanceof LinearLayoutCompat) {
                return ((LinearLayoutCompat) viewGroup).getOrientation() == LinearLayoutCompat.VERTICAL;
            } else if (viewGroup instanceof LinearLayout) {
                return ((LinearLayout) viewGroup).getOrientation() == LinearLayout.VERTICAL;
            } else if (viewGroup instanceof RecyclerView) {
                final RecyclerView.LayoutManager layoutManager = ((RecyclerView) viewGroup).getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    return true;
                } else if (layoutManager instanceof LinearLayoutManager) {
                    return ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL;
                }
            } else if (viewGroup instanceof GridLayout || viewGroup instanceof GridView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirror of isVerticalOrientation for the horizontal axis; grids give true here as well, so a
     * grid counts as both vertical and horizontal at once.
     */
    public static boolean isHorizontalOrientation(ViewGroup viewGroup) {
        if (viewGroup != null) {
            if (viewGroup instanceof LinearLayoutCompat) {
                return ((LinearLayoutCompat) viewGroup).getOrientation() == LinearLayoutCompat.HORIZONTAL;
            } else if (viewGroup instanceof LinearLayout) {
                return ((LinearLayout) viewGroup).getOrientation() == LinearLayout.HORIZONTAL;
            } else if (viewGroup instanceof RecyclerView) {
                final RecyclerView.LayoutManager layoutManager = ((RecyclerView) viewGroup).getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    return true;
                } else if (layoutManager instanceof LinearLayoutManager) {
                    return ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
                }
            } else if (viewGroup instanceof GridLayout || viewGroup instanceof GridView) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a RecyclerView whose layout manager is a GridLayoutManager, a GridLayout or a
     * GridView; null gives false.
     */
    public static boolean isGridOrientation(View view) {
        if (view != null) {
            if (view instanceof RecyclerView) {
                final RecyclerView.LayoutManager layoutManager = ((RecyclerView) view).getLayoutManager();
                return layoutManager instanceof GridLayoutManager;
            } else if (view instanceof GridLayout || view instanceof GridView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the explicit next-focus id for the key's direction from the focused view, then its
     * direct parent, then the container, and keeps the first that is set (see getOneNavViewId).
     * Unset ids read as View.NO_ID, which is -1. Returns -1 when focusedView is null or the key is
     * none of the four directions; a null parent or container contributes -1 so the chain moves
     * on.
     */
    private static int findNextNavViewId(@Nullable View focusedView, @Nullable View containerView, @EventKeys.EventKeyCode final int keyCode) {
        View parentView = null;
        // getParent can return a non-View root, so the parent is only used when it is a View.
        if (focusedView != null && focusedView.getParent() instanceof View) {
            parentView = (View) focusedView.getParent();
        }
        if (focusedView != null) {
            if (EventKeys.isLeft(keyCode)) {
                return getOneNavViewId(
                        focusedView.getNextFocusLeftId(),
                        parentView == null ? -1 : parentView.getNextFocusLeftId(),
                        containerView == null ? -1 : containerView.getNextFocusLeftId());
            } else if (EventKeys.isRight(keyCode)) {
                return getOneNavViewId(
                        focusedView.getNextFocusRightId(),
                        parentView == null ? -1 : parentView.getNextFocusRightId(),
                        containerView == null ? -1 : containerView.getNextFocusRightId());
            } else if (EventKeys.isUp(keyCode)) {
                return getOneNavViewId(
                        focusedView.getNextFocusUpId(),
                        parentView == null ? -1 : parentView.getNextFocusUpId(),
                        containerView == null ? -1 : containerView.getNextFocusUpId());
            } else if (EventKeys.isDown(keyCode)) {
                return getOneNavViewId(
                        focusedView.getNextFocusDownId(),
                        parentView == null ? -1 : parentView.getNextFocusDownId(),
                        containerView == null ? -1 : containerView.getNextFocusDownId());
            }
        }
        return -1;
    }

    /**
     * Returns the first context in the list whose view id equals viewId. Ids of zero or below,
     * including the -1 that findNextNavViewId gives for no id, never match and yield null.
     */
    private static EventContext getById(int viewId, List<EventContext> navViewList) {
        if (viewId > 0) {
            for (int i = 0, size = Lists.size(navViewList); i < size; i++) {
                EventContext vm = navViewList.get(i);
                if (vm.getView().getId() == viewId) {
                    return vm;
                }
            }
        }
        return null;
    }

    /**
     * Chooses the context that should receive focus for a key press from currentView, or null.
     * Explicit ids win over geometry. For a container the id comes from its focused descendant,
     * with the container as last fallback; if that names no listed context, the current view's own
     * ids are tried. Only then is the nearest context in the key's direction measured.
     */
    public static @Nullable
    EventContext getNextOrNearestView(final @EventKeys.EventKeyCode int keyCode,
                                      @Nullable final EventContext currentView,
                                      List<EventContext> navViewList) {
        if (currentView == null) {
            return null;
        }
        EventContext result = null;
        if (currentView.isViewGroup()) { // 假定为容器控件时
            int nextNavViewId = findNextNavViewId(Views.getFocusedView(currentView.getView()), currentView.getView(), keyCode);
            result = getById(nextNavViewId, navViewList);
        }
        if (result == null) { // 假定为焦点控件时
            result = getById(findNextNavViewId(currentView.getView(), null, keyCode), navViewList);
        }
        if (result == null) { // 计算最近的视图或容器
            result = getNearestView(keyCode, currentView, navViewList);
        }
        return result;
    }

    /**
     * Scans the candidates for the one whose best inner focus target lies closest in the key's
     * direction from the view focused inside currentView. Each candidate is first filtered by its
     * own bounds, then narrowed to a concrete target view, and distance is measured to that target
     * rather than to the candidate. The context is returned, not the target view.
     */
    private static @Nullable
    EventContext getNearestView(final @EventKeys.EventKeyCode int keyCode, @NonNull final EventContext currentView, @Nullable List<EventContext> naviViewList) {
        EventContext closestToView = null;
        final int[] fromLocations = new int[2];
        final int[] toLocations = new int[2];
        final View currentContainerView = currentView.getView();
        // The origin is the focused view inside the current container as Views.getFocusedView
        // reports it; its window position is captured once and reused for every candidate.
        final View fromView = Views.getFocusedView(currentContainerView, currentContainerView);
        fromView.getLocationInWindow(fromLocations);
        // Prefix used only in debug log lines.
        final String fromViewName = String.format("key: %s, from: %s(w: %d, h: %d, x: %d, y: %d)@%s(%s)",
                EventKeys.getName(keyCode), Views.getName(fromView), fromView.getWidth(), fromView.getHeight(),
                fromLocations[0], fromLocations[1],
                currentView.getName(), Views.getName(currentContainerView)
        );
        // Starts at the largest double so the first candidate that reaches the comparison always
        // becomes the current best.
        double closestToDis = Double.MAX_VALUE;
        for (int i = 0, size = naviViewList == null ? 0 : naviViewList.size(); i < size; i++) {
            final EventContext to = naviViewList.get(i);
            // The current container itself and invisible views are never candidates.
            if (to.getView() == currentContainerView || !Views.isVisible(to.getView())) {
                Logs.debug(TAG, "getNearestView-continue: key: %s, ignore: %s", EventKeys.getName(keyCode), to.getName());
                continue;
            }
            final View closest = to.getView();
            if (closest == null) {
                Logs.debug(TAG, "getNearestView-null-view: %s, to: %s, closestToView is null", fromViewName, to.getName());
                continue;
            }
            if (currentView.isIgnoreView(keyCode, closest)) {
                Logs.debug(TAG, "getNearestView-ignoreView %s, to: %s", fromViewName, to.getName());
                continue;
            }
            // An empty group that cannot take focus itself offers nothing to land on, so it is
            // dropped before any geometry is done.
            if (closest instanceof ViewGroup && ((ViewGroup) closest).getChildCount() == 0 && !Views.canFocusable(closest, false)) {
                Logs.debug(TAG, "getNearestView-empty-child: %s, to: %s, closestToView is null", fromViewName, to.getName());
                continue;
            }
            final int w = closest.getWidth();
            final int h = closest.getHeight();
            closest.getLocationInWindow(toLocations);
            // Direction filter on the candidate's whole bounds. For example, for Right with the
            // origin at x 100 and width 50, a candidate whose left edge is at 150 passes and one
            // at 149 is dropped.
            if (!canNavTo(keyCode, fromLocations, fromView.getWidth(), fromView.getHeight(), toLocations, w, h)) {
                Logs.debug(TAG, "getNearestView-continue: %s, !canNavTo: %s(%s), (w: %d, h: %d, x: %d, y: %d)",
                        fromViewName, Views.getName(currentContainerView), to.getName(), w, h, toLocations[0], toLocations[1]);
                continue;
            }
            // A selected-priority candidate aims at its selected focusable view. Otherwise, or
            // when none is selected, it aims at its closest focusable child, and
            // findClosestFocusableViewAt falls back to the candidate itself when no child
            // qualifies.
            View toView = null;
            if (to.isSelectedPriority()) {
                toView = findFirstFocusableAndSelected(closest);
            }
            if (toView == null) {
                toView = findClosestFocusableViewAt(fromView, fromLocations, closest, toLocations, keyCode);
            }
            if (toView == null) {
                Logs.debug(TAG, "getNearestView-continue: %s, to: %s, closestToView is null", fromViewName, to.getName());
                continue;
            }
            // toLocations is shared scratch space that the calls above may have overwritten, so it
            // is refilled from the final target before measuring.
            toView.getLocationInWindow(toLocations);
            final double dis = distance(keyCode, fromLocations, fromView.getWidth(), fromView.getHeight(), toLocations, toView.getWidth(), toView.getHeight());
            Logs.debug(TAG, "getNearestView-distance: %s, to: %s(w: %d, h: %d, x: %d, y: %d)@%s(%s), distance: %.2f",
                    fromViewName, Views.getName(toView), toView.getWidth(), toView.getHeight(), toLocations[0], toLocations[1],
                    Views.getName(currentContainerView), to.getName(), dis);
            // Using <= lets a later list entry replace an earlier one at the same distance.
            if (dis <= closestToDis) {
                closestToDis = dis;
                closestToView = to;
            }
        }
        return closestToView;
    }

    /**
     * Moves focus into toLastView for a key press coming from fromView and returns whether a view
     * accepted focus; a null target gives false and a plain view is focused directly. Between
     * different containers it tries a selected child when selected priority is set, then the child
     * nearest the old focus, then the remembered last-focused child. After that, the container's
     * descendant focusability decides whether the container itself takes focus. Otherwise a child
     * index is computed from the key and stored as the new last-focused position.
     */
    public static boolean requestFocus(final @EventKeys.EventKeyCode int keyCode,
                                       @Nullable final EventContext fromView,
                                       @Nullable final EventContext toLastView) {
        if (toLastView != null) {
            if (!toLastView.isViewGroup()) {
                return Views.requestFocus(toLastView.getView());
            }
            // When focus moves within the same container, the cross-container lookups are skipped
            // and only the descendant-focusability steps below apply.
            if (fromView != toLastView) {
                if (toLastView.isSelectedPriority()) {
                    View selected = findFirstFocusableAndSelected(toLastView.getView());
                    if (selected != null) {
                        Logs.debug(TAG, "requestFocus-selectedPriority: key: %s, %s -> %s, toClosestView: %s",
                                EventKeys.getName(keyCode),
                                fromView.getName(), toLastView.getName(),
                                Views.getName(selected));
                        return Views.requestFocus(selected);
                    }
                }
                View fromViewNode = Views.getFocusedView(fromView.getView());
                if (fromViewNode != null) {
                    int[] fromLocation = new int[]{0, 0};
                    fromViewNode.getLocationInWindow(fromLocation);
                    // The fresh array is only scratch space for child positions. If no child lies
                    // in the key's direction, the method hands back the target's own view, so
                    // unless that view is null focus is requested here and the steps below are not
                    // reached.
                    View toClosestView = findClosestFocusableViewAt(fromViewNode, fromLocation, toLastView.getView(), new int[]{0, 0}, keyCode);
                    if (toClosestView != null) {
                        Logs.debug(TAG, "requestFocus-findClosestFocusableViewAt: key: %s, %s -> %s, fromFocused: %s, toClosestView: %s",
                                EventKeys.getName(keyCode),
                                fromView.getName(), toLastView.getName(),
                                Views.getName(fromViewNode),
                                Views.getName(toClosestView));
                        return Views.requestFocus(toClosestView);
                    }
                }
                // Reached when fromView has no focused node: restores the child that was last
                // focused in the target.
                final View lastFocusableView = Views.getFirstFocusableView(toLastView.getChildAt(toLastView.getLastChildFocusedPosition()));
                Logs.debug(TAG, "requestFocus-(fromView != toView): key: %s, %s -> %s, lastIndex: %d, lastFocusableView: %s",
                        EventKeys.getName(keyCode),
                        fromView.getName(), toLastView.getName(), toLastView.getLastChildFocusedPosition(),
                        Views.getName(lastFocusableView)
                );
                if (lastFocusableView != null) {
                    return Views.requestFocus(lastFocusableView);
                }
            }
            ViewGroup viewGroup = (ViewGroup) toLastView.getView();
            int descendant = viewGroup.getDescendantFocusability();
            if (descendant == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                Logs.debug(TAG, "requestFocus-blocksDescendants-%s: %s -> %s, items: %d",
                        EventKeys.getName(keyCode), fromView.getName(), toLastView.getName(), viewGroup.getChildCount());
                // Children can never take focus here, so the remembered child position is cleared
                // before the container itself is focused.
                toLastView.setLastChildFocusedPosition(-1);
                return Views.requestFocus(toLastView.getView());
            }
            if (descendant == ViewGroup.FOCUS_BEFORE_DESCENDANTS) {
                Logs.debug(TAG, "requestFocus-beforeDescendants-%s: %s -> %s, items: %d",
                        EventKeys.getName(keyCode), fromView.getName(), toLastView.getName(), viewGroup.getChildCount());
                // The container gets the first chance; if it cannot take focus, flow continues on
                // to choose a child.
                if (Views.canFocusable(toLastView.getView(), false) && Views.requestFocus(toLastView.getView())) {
                    return true;
                }
            }
            int nextFocusChildrenIndex = nextFocusChildrenIndex(keyCode, toLastView);
            Logs.debug(TAG, "requestFocus-nextFocusChildrenIndex-%s: %s -> %s, items: %d, lastChildAt: %d, nextChildAt: %d",
                    EventKeys.getName(keyCode), fromView.getName(), toLastView.getName(),
                    viewGroup.getChildCount(),
                    toLastView.getLastChildFocusedPosition(),
                    nextFocusChildrenIndex
            );
            // The index is stored even when it is -1, in which case no focus is requested and
            // false is returned.
            toLastView.setLastChildFocusedPosition(nextFocusChildrenIndex);
            return nextFocusChildrenIndex >= 0 && Views.requestFocus(Views.getFirstFocusableView(toLastView.getChildAt(nextFocusChildrenIndex)));
        }
        return false;
    }

    /**
     * Picks the child index to focus in a grid container. It gives -1 when the group is null or
     * empty, and 0 when no child is focused yet or the focused index does not resolve to a view.
     * Otherwise it returns the geometric neighbour from findChildClosestAt, which may itself be -1
     * when nothing lies that way.
     */
    private static int navInGrid(final @EventKeys.EventKeyCode int keyCode,
                                 final @NonNull EventContext toView) {
        ViewGroup gridGroup = toView.getViewGroup();
        if (gridGroup != null && gridGroup.getChildCount() > 0) {
            int focusedChild = Views.getFocusedAt(toView.getViewGroup());
            if (focusedChild == -1) { // 当前可能还未获取到焦点
                Logs.debug(TAG, "navInGrid: getFocusedAt: -1");
                return 0;
            }
            final View focusedChildAt = Views.getChildAt(focusedChild, gridGroup);
            if (focusedChildAt == null) {
                return 0;
            }
            return findChildClosestAt(focusedChildAt, gridGroup, focusedChild, keyCode);
        }
        return -1;
    }

    /**
     * Picks the next child index in a container: grids use geometry, other containers use child
     * order. With no focused child, Up and Right start at the last child while Left and Down start
     * at the first. Otherwise the scan walks backwards for Up/Left and forwards for Down/Right to
     * the nearest child that Views.canFocusable accepts. For example, with five children, child 2
     * focused, Up pressed and only child 0 focusable, the result is 0. -1 means nothing qualifies.
     */
    private static int nextFocusChildrenIndex(final @EventKeys.EventKeyCode int keyCode,
                                              @NonNull final EventContext leaveViewContext) {
        if (leaveViewContext.isGridOrientation()) {
            return navInGrid(keyCode, leaveViewContext);
        }
        final ViewGroup leaveView = leaveViewContext.isViewGroup() ? (ViewGroup) leaveViewContext.getView() : null;
        final int childCount = leaveView == null ? 0 : leaveView.getChildCount();
        if (childCount > 0) {
            final int focusedChild = Views.getFocusedAt(leaveView);
            Logs.debug(TAG, "nextFocusChildrenIndex: key: %s, focusedAt: %d, childCount: %d", EventKeys.getName(keyCode), focusedChild, childCount);
            if (EventKeys.isUpOrLeft(keyCode)) {
                if (focusedChild < 0) {
                    return (!EventKeys.isLeft(keyCode)) ? (childCount - 1) : 0;
                }
                for (int i = focusedChild - 1; i >= 0; i--) {
                    if (Views.canFocusable(leaveView.getChildAt(i), true)) {
                        return i;
                    }
                }
                return -1;
            } else if (EventKeys.isDownOrRight(keyCode)) {
                if (focusedChild < 0) {
                    return (!EventKeys.isDown(keyCode)) ? (childCount - 1) : 0;
                }
                for (int i = focusedChild + 1; i < childCount; i++) {
                    if (Views.canFocusable(leaveView.getChildAt(i), true)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the focusable view, inside a direct child of view, that lies in the key's direction
     * and is closest to fromView. fromLocation must already hold fromView's window position, and
     * toLocation is overwritten with each child's position. Each child is represented by its first
     * focusable view, and children without one are skipped. On equal distances the earlier child
     * is kept because the test is strict. When view is not a group or no child qualifies, view
     * itself is returned.
     */
    public static View findClosestFocusableViewAt(View fromView,
                                                  final int[] fromLocation,
                                                  View view, final int[] toLocation,
                                                  final @EventKeys.EventKeyCode int keyCode) {
        if (view instanceof ViewGroup) {
            final int fromWidth = fromView.getWidth();
            final int fromHeight = fromView.getHeight();
            double dis, closestDis = Double.MAX_VALUE;
            final ViewGroup viewGroup = (ViewGroup) view;
            View closestToView = null;
            for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
                final View child = viewGroup.getChildAt(i);
                final View toClosestView = Views.getFirstFocusableView(child);
                if (toClosestView == null) {
                    continue;
                }
                toClosestView.getLocationInWindow(toLocation);
                if (canNavTo(keyCode, fromLocation, fromWidth, fromHeight, toLocation, toClosestView.getWidth(), toClosestView.getHeight())) {
                    dis = distance(keyCode, fromLocation, fromWidth, fromHeight, toLocation, toClosestView.getWidth(), toClosestView.getHeight());
                    if (dis < closestDis) {
                        closestToView = toClosestView;
                        closestDis = dis;
                    }
                }
            }
            if (closestToView != null) {
                return closestToView;
            }
        }
        return view;
    }

    /**
     * Returns view itself when it is selected and focusable, else the first direct child that is;
     * grandchildren are not searched, and null means none matched.
     */
    public static @Nullable
    View findFirstFocusableAndSelected(final View view) {
        if (view.isSelected() && Views.canFocusable(view, false)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0, childCount = viewGroup.getChildCount(); i < childCount; i++) {
                final View child = viewGroup.getChildAt(i);
                if (child.isSelected() && Views.canFocusable(child, false)) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Returns the index of the child nearest fromView in the key's direction, skipping fromView's
     * own index. Children outside the direction get distance -1 and can never win, and on ties the
     * lower index is kept. Returns -1 when no child qualifies.
     */
    private static int findChildClosestAt(final View fromView, final ViewGroup viewGroup,
                                          final int fromViewIndex,
                                          final @EventKeys.EventKeyCode int keyCode) {
        int result = -1;
        final int[] fromLocation = new int[2];
        fromView.getLocationInWindow(fromLocation);
        final int[] toLocation = new int[2];
        boolean permNav;
        double dis;
        double closestDis = Double.MAX_VALUE;
        for (int i = 0, childCount = viewGroup.getChildCount(); i < childCount; i++) {
            if (i == fromViewIndex) { // 忽略当前View
                continue;
            }
            final View closestView = viewGroup.getChildAt(i);
            closestView.getLocationInWindow(toLocation);
            permNav = canNavTo(keyCode, fromLocation, fromView.getWidth(), fromView.getHeight(), toLocation, closestView.getWidth(), closestView.getHeight());
            dis = !permNav ? -1 : (distance(keyCode, fromLocation, fromView.getWidth(), fromView.getHeight(), toLocation, closestView.getWidth(), closestView.getHeight()));
            Logs.debug(TAG, "findChildClosestAt(%s): i: %d(%d), canNavTo: %b, dis: %f, from(%s): (w: %d, h: %d)-(x: %d, y: %d), to(%s): (w: %d, h: %d)-(x: %d,y: %d)",
                    EventKeys.getName(keyCode), i, fromViewIndex, permNav, dis,
                    Views.getName(fromView), fromView.getWidth(), fromView.getHeight(), fromLocation[0], fromLocation[1],
                    Views.getName(closestView), closestView.getWidth(), closestView.getHeight(), toLocation[0], toLocation[1]
            );
            if (dis >= 0 && closestDis > dis) {
                closestDis = dis;
                result = i;
            }
        }
        return result;
    }

    /**
     * Direction test on top-left corners. Left and Up only need the candidate's left or top edge
     * strictly before the origin's, so overlapping views can pass. Right and Down need the
     * candidate to start at or beyond the origin's right or bottom edge. Any other key gives
     * false.
     */
    private static boolean canNavTo(final @EventKeys.EventKeyCode int keyCode,
                                    final int[] fromLocation, final int fromWidth, final int fromHeight,
                                    final int[] toLocation, final int toWidth, final int toHeight) {
        final int fromViewLeft = fromLocation[0];
        final int fromViewTop = fromLocation[1];
        final int toLeft = toLocation[0];
        final int toTop = toLocation[1];
        if (EventKeys.isLeft(keyCode)) {
            return (fromViewLeft > toLeft);
        } else if (EventKeys.isRight(keyCode)) {
            return (fromViewLeft + fromWidth) <= toLeft;
        } else if (EventKeys.isUp(keyCode)) {
            return (fromViewTop > toTop);
        } else if (EventKeys.isDown(keyCode)) {
            return (fromViewTop + fromHeight) <= toTop;
        }
        return false;
    }

    /**
     * Scores how far the candidate is for the key; lower means nearer. The base r is the smaller
     * of the centre-to-centre and corner-to-corner distances. Each direction also tries the gap
     * between facing edges combined with the offset on the other axis, and the smallest value
     * wins. For example, Right from (0,0) size 100x50 to (120,0) same size: centres and corners
     * are 120 apart, the edge gap is 20, so 20 is returned.
     */
    private static double distance(final @EventKeys.EventKeyCode int keyCode,
                                   final int[] fromLocation, final int fromWidth, final int fromHeight,
                                   final int[] toLocation, final int toWidth, final int toHeight) {
        final int x1 = fromLocation[0];
        final int y1 = fromLocation[1];
        final int x2 = toLocation[0];
        final int y2 = toLocation[1];
        final int xx1 = x1 + (fromWidth / 2);
        final int yy1 = y1 + (fromHeight / 2);
        final int xx2 = x2 + (toWidth / 2);
        final int yy2 = y2 + (toHeight / 2);
        final int xxL = xx1 - xx2;
        final int yyT = yy1 - yy2;
        final double distance = Math.sqrt(xxL * xxL + yyT * yyT);// Views的中心点之间的距离,用于对距离进行校正
        final double r;
        final int l2 = x2 - x1;
        final int t2 = y2 - y1;
        r = Math.min(distance, Math.sqrt(l2 * l2 + t2 * t2));
        // For Up, h is the vertical gap from the candidate's bottom to the origin's top and w the
        // horizontal gap from the candidate's right to the origin's left; the signs drop out once
        // squared.
        if (EventKeys.isUp(keyCode)) {
            // focusedView, fromView
            //                -------        ---------
            //               -------        ---------
            //               -------        ---------
            // toView        ---------       --------
            int h = y1 - (y2 + toHeight);
            int w = x1 - (x2 + toWidth);
            return Math.min(Math.min(Math.sqrt(l2 * l2 + (h * h)), Math.sqrt(w * w + h * h)), r);
        } else if (EventKeys.isDown(keyCode)) {
            // fromView,
            // ------            ------
            // ------            ------
            // ------            ------
            //       ------    ------
            //       focusedView
            //                         ------
            //                         ------
            //                         ------
            int h = y2 - (y1 + fromHeight);
            int w = x2 - (x1 + fromWidth);
            return Math.min(Math.min(Math.sqrt(l2 * l2 + (h * h)), Math.sqrt(w * w + h * h)), r);
        } else if (EventKeys.isLeft(keyCode)) {
            // For Left, w is the horizontal gap from the candidate's right edge to the origin's
            // left edge, paired with the difference in top edges.
            int w = x2 + toWidth - x1;
            return Math.min(Math.sqrt((w * w) + t2 * t2), r);
        } else if (EventKeys.isRight(keyCode)) {
            int w = x2 - (x1 + fromWidth);
            return Math.min(Math.sqrt((w * w) + t2 * t2), r);
        }
        return r;
    }

    private static double distance_bak(@EventKeys.EventKeyCode final int keyCode,
                                       final int[] fromLocation, final int fromWidth, final int fromHeight,
                                       final int[] toLocation, final int toWidth, final int toHeight) {
        final int x1 = fromLocation[0];
        final int y1 = fromLocation[1];
        final int x2 = toLocation[0];
        final int y2 = toLocation[1];
        final int xxL = x1 - x2;
        final int yyT = y1 - y2;
        if (keyCode == 0) {
            final int xx1 = x1 + (fromWidth / 2);
            final int yy1 = y1 + (fromHeight / 2);
            final int xx2 = x2 + (toWidth / 2);
            final int yy2 = y2 + (toHeight / 2);
            final int xxC = xx1 - xx2;
            final int yyC = yy1 - yy2;
            return Math.sqrt(xxC * xxC + yyC * yyC);
        } else if (EventKeys.isLeft(keyCode)) {
            int w = x1 - (x2 + toWidth);
            return Math.sqrt((w * w) + (yyT * yyT));
        } else if (EventKeys.isRight(keyCode)) {
            int w = x1 + fromWidth - x2;
            return Math.sqrt((w * w) + (yyT * yyT));
        } else if (EventKeys.isUp(keyCode)) {
            int h = y1 - (y2 + toHeight);
            return Math.sqrt((xxL * xxL) + (h * h));
        } else if (EventKeys.isDown(keyCode)) {
            int h = y1 + fromHeight - y2;
            return Math.sqrt((xxL * xxL) + (h * h));
        }
        return Math.sqrt(xxL * xxL + yyT * yyT);
    }

    /**
     * Returns the first id that is not -1, taken in the order view, parent, container. For
     * example, (-1, 42, 7) gives 42 and (-1, -1, 7) gives 7. The container id is returned as is,
     * so -1 can still come back.
     */
    private static int getOneNavViewId(int viewId, final int parentId, final int containerId) {
        if (viewId == -1) {
            if (parentId != -1) {
                viewId = parentId;
            } else {
                viewId = containerId;
            }
        }
        return viewId;
    }
}
