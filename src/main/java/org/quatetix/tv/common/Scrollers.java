/*
 * Keeps the focused RecyclerView item near the middle of the visible window when a directional key
 * moves focus. scroll finds the focused child and its adapter position, takes a ScrollContext
 * snapshot of the layout manager, and then picks a strategy. In a grid, up and down keys compare
 * the focused row with the middle row. In a plain list, keys along the list's orientation compare
 * the adapter position with the middle visible position. Once focus has passed the middle, a
 * posted scroll makes a chosen position the first visible item. Keys that cross the orientation,
 * and view groups that are not a RecyclerView, are ignored.
 */
package org.quatetix.tv.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.quatetix.tv.common.event.EventContext;
import org.quatetix.tv.common.event.EventKeys;

public class Scrollers {
    private static final String TAG = "【Scroller】";

    public static void scroll(EventContext context, int key) {
        ViewGroup recyclerView = context.getViewGroup();
        if (recyclerView != null && recyclerView instanceof RecyclerView) {
            scroll((RecyclerView) recyclerView, key);
        }
    }

    public static void scroll(RecyclerView recyclerView, int key) {
        // Stops when no child has focus, when the child cannot be fetched, or when the view has no
        // adapter position, because every later step needs a valid position.
        int childIndex = Views.getFocusedAt(recyclerView);
        if (childIndex < 0) return;
        View view = recyclerView.getChildAt(childIndex);
        if (view == null) return;
        int curPosition = recyclerView.getChildAdapterPosition(view);
        if (curPosition < 0) return;
        // The snapshot is taken now, so the posted grid code works with positions from the moment
        // of the key press.
        ScrollContext context = new ScrollContext(recyclerView);
        // GridLayoutManager extends LinearLayoutManager, so the grid case must be tested first;
        // otherwise grids would take the list path.
        if (context.gird) {
            if (EventKeys.isDown(key)) {
                downScrollGrid(context, childIndex, view, curPosition);
            } else if (EventKeys.isUp(key)) {
                upScrollGrid(context, childIndex, view, curPosition);
            }
        } else {
            if (context.manager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                if (EventKeys.isLeft(key)) {
                    // 当前视频在可见区域的中间位置左边，那么自动移动到中间地方。
                    upOrLeftscrollCurrentToCenter(context, curPosition);
                } else if (EventKeys.isRight(key)) {
                    // 当前视频在可见区域的中间位置右边，那么自动移动到中间地方。
                    downOrRightscrollCurrentToCenter(context, curPosition);
                }
            } else if (context.manager.getOrientation() == LinearLayoutManager.VERTICAL) {
                if (EventKeys.isUp(key)) {
                    // 当前视频在可见区域的中间位置上边，那么自动移动到中间地方。
                    upOrLeftscrollCurrentToCenter(context, curPosition);
                } else if (EventKeys.isDown(key)) {
                    // 当前视频在可见区域的中间位置下边，那么自动移动到中间地方。
                    downOrRightscrollCurrentToCenter(context, curPosition);
                }
            }
        }
    }

    /**
     * Holds the layout figures for one scroll decision: visible and fully visible adapter
     * positions, child and item counts, and an estimated grid shape of cols by rows. The
     * constructor casts the layout manager, so it requires a LinearLayoutManager or a subclass.
     */
    private static class ScrollContext {
        RecyclerView view;
        LinearLayoutManager manager;
        int first;
        int last;
        int firstFullVisible;
        int lastFullVisible;
        int childs;
        int items;
        boolean gird;
        int cols;
        int rows;

        public ScrollContext(RecyclerView recyclerView) {
            this.view = recyclerView;
            this.manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            this.first = this.manager.findFirstVisibleItemPosition();
            this.last = this.manager.findLastVisibleItemPosition();
            this.firstFullVisible = this.manager.findFirstCompletelyVisibleItemPosition();
            this.lastFullVisible = this.manager.findLastCompletelyVisibleItemPosition();
            this.childs = recyclerView.getChildCount();
            this.items = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
            this.gird = manager instanceof GridLayoutManager;
            this.cols = getColumns(this.manager, recyclerView.getChildCount());
            // Rows are estimated from last minus the first fully visible position, falling back to
            // last minus first when that difference is not positive. For example, a vertical grid
            // with span 4, firstFullVisible 12 and last 27 gives 15, rounded up to 4 rows.
            int diff = last - firstFullVisible;
            this.rows = getRows(this.manager, diff <= 0 ? last - first : diff);
        }

        @Override
        public String toString() {
            return String.format("gird: %b, childs: %d/%d, items: %d, cols: %d, rows: %d, first: (%d, %d), last: (%d, %d)", gird, childs, manager.getChildCount(), items, cols, rows, first, firstFullVisible, last, lastFullVisible);
        }
    }

    /**
     * Posting runs the scroll after the current layout and focus handling, and offset 0 puts the
     * item at the start edge.
     */
    private static void scrollPostionToFirst(ScrollContext context, int position, int curPosition) {
        context.view.post(() -> {
            context.manager.scrollToPositionWithOffset(position, 0);
        });
    }

    /**
     * Acts only when the focused position lies inside the visible range. If focus is past the
     * middle, the first visible position moves forward by that excess. For example, first 10 and
     * last 19 give center 15; focus at 18 gives position 13, so item 13 becomes first. Positions
     * at or beyond the item count are skipped.
     */
    private static void downOrRightscrollCurrentToCenter(ScrollContext context, int curPosition) {
        if (context.first <= curPosition && curPosition <= context.last) {
            // 可见空间的中间位置
            int center = context.first + (context.last - context.first + 1) / 2;
            if (curPosition > center) {
                // 当前视频在可见区域的中间位置右边，那么自动移动到中间地方。
                int position = context.first + (curPosition - center);
                if (position < context.items) {
                    scrollPostionToFirst(context, position, curPosition);
                }
            }
        }
    }

    /**
     * Mirror of the forward case: if focus is before the middle, the first visible position moves
     * back by the shortfall, never below 0. For example, first 10, last 19, center 15 and focus 12
     * give position 7.
     */
    private static void upOrLeftscrollCurrentToCenter(ScrollContext context, int curPosition) {
        if (context.first <= curPosition && curPosition <= context.last) {
            // 可见空间的中间位置
            int center = context.first + (context.last - context.first + 1) / 2;
            if (curPosition < center) {
                // 当前视频在可见区域的中间位置左边，那么自动移动到中间地方。
                int position = Math.max(0, context.first - (center - curPosition));
                scrollPostionToFirst(context, position, curPosition);
            }
        }
    }

    /**
     * A vertical grid has spanCount columns. A horizontal grid divides the child count by
     * spanCount and rounds up, so 10 children in 3 rows give 4 columns. A vertical list has 1
     * column, and a horizontal list counts each child as a column. A span count of 0 or less gives
     * -1.
     */
    private static int getColumns(LinearLayoutManager manager, int childs) {
        if (manager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            if (manager.getOrientation() == RecyclerView.VERTICAL) {
                return spanCount;
            } else {
                if (spanCount <= 0) return -1;
                int yu = childs % spanCount;
                int zheng = childs / spanCount;
                return yu != 0 ? zheng + 1 : zheng;
            }
        } else {
            return manager.getOrientation() == RecyclerView.VERTICAL ? 1 : childs;
        }
    }

    /**
     * Mirror of getColumns: a horizontal grid has spanCount rows, a vertical grid rounds
     * count/spanCount up, a horizontal list has 1 row, and a vertical list has one row per counted
     * item.
     */
    private static int getRows(LinearLayoutManager manager, int childs) {
        if (manager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            if (manager.getOrientation() == RecyclerView.HORIZONTAL) {
                return spanCount;
            } else {
                if (spanCount <= 0) return -1;
                int yu = childs % spanCount;
                int zheng = childs / spanCount;
                return yu != 0 ? zheng + 1 : zheng;
            }
        } else {
            return manager.getOrientation() == RecyclerView.HORIZONTAL ? 1 : childs;
        }
    }

    private static void downScrollGrid(ScrollContext context, int childIndex, View view, int curPosition) {
        // When the last visible position is already the final item, there is nothing below to
        // bring into view.
        if (context.items <= context.last + 1) return;
        if (!context.gird) return;
        context.view.post(() -> {
            Logs.debug(TAG, "downScrollGrid(RecyclerView): index: %d, position: %d, %s", childIndex, curPosition, context.toString());
            // A row estimate of 0 or -1 means the shape is unknown, so no scroll is made.
            if (context.rows <= 0) return;
            if (context.rows == 1) {
                // 只有一行, 使用左右滚动策略
                downOrRightscrollCurrentToCenter(context, curPosition);
                return;
            }
            // 可见空间的中间行数
            int centerRow = context.rows / 2 + 1;
            // 当前焦点行数
            int currentRow = childIndex / context.cols + 1;
            // 当前视频在可见区域的中间位置下边，那么自动移动到中间地方。
            // 下滑只用考虑最后一行被占满的情况
            if (currentRow > centerRow) {
                // Moving ahead by a whole number of rows keeps columns aligned; first 8, rows 4
                // and cols 4 give 16.
                int nextPosition = context.first + ((context.rows / 2) * context.cols);
                Logs.debug(TAG, "downScrollGrid(RecyclerView): currentRow: %d = (index: %d / cols: %d) + 1, centerRow: %d = (rows: %d / 2), nextPosition: %d", currentRow, childIndex, context.cols, centerRow, context.rows, nextPosition);
                if (nextPosition < context.items) {
                    scrollPostionToFirst(context, nextPosition, curPosition);
                }
            }
        });
    }

    private static void upScrollGrid(ScrollContext context, int childIndex, View view, int curPosition) {
        // A first position of 0 means the top is already visible, so there is nothing above to
        // bring into view.
        if (context.first <= 0) return;
        if (!context.gird) return;
        context.view.post(() -> {
            Logs.debug(TAG, "upScrollGrid(RecyclerView): index: %d, curPosition: %d, %s", childIndex, curPosition, context.toString());
            if (context.rows <= 0) return;
            if (context.rows == 1) {
                // 只有一行, 使用左右滚动策略
                upOrLeftscrollCurrentToCenter(context, curPosition);
                return;
            }
            // 可见空间的中间行数
            int centerRow = context.rows / 2 + 1;
            // 当前焦点行数
            int currentRow = childIndex / context.cols + 1;
            // 当前视频在可见区域的中间位置上边，那么自动移动到中间地方。
            // 上滑只用考虑第一行被占满的情况
            if (currentRow < centerRow) {
                // Moves back by half the visible rows; first 16, rows 4 and cols 4 give 8, and a
                // negative result is raised to 0 below.
                int provPosition = context.first - ((context.rows / 2) * context.cols);
                Logs.debug(TAG, "upScrollGrid(RecyclerView): currentRow: %d = (index: %d / cols: %d) + 1, centerRow: %d = (rows: %d / 2) + 1, provPosition: %d", currentRow, childIndex, context.cols, centerRow, context.rows, provPosition);
                scrollPostionToFirst(context, Math.max(0, provPosition), curPosition);
            }
        });
    }
}
