/*
 * A RecyclerView for a single row or column of equal cells whose size follows the
 * LinearLayoutManager orientation. Along the scroll axis, the padded length scaled by computeRatio
 * is split into minShowItems cells with spacing between them. The other side follows from
 * dimensionRatioWH. A global-layout listener calls resize when the width or height changes. resize
 * clears and recomputes the cached cell size, resizes existing children and rebinds the adapter.
 * LinearItemDecoration adds spacing before every item but the first and sizes each item. Without a
 * LinearLayoutManager both cell sizes stay 0 and items are neither sized nor spaced.
 */
package org.quatetix.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Trys;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.store.R;

public class RecyclerListView extends RecyclerView {

    private static final String TAG = "【List】";

    private float dimensionRatioWH = 1;

    /**
     * Fraction of the padded length along the scroll axis that the cells share; 0.9, for example,
     * leaves a tenth uncovered.
     */
    private float computeRatio = 1;

    private int spacing;

    /**
     * How many cells must fit in the computed length; values below 1 are treated as 1.
     */
    private int minShowItems = 1;

    private int fullWidth = 0;

    private int fullHeight = 0;

    private int cellWidth = 0;

    private int cellHeight = 0;

    public RecyclerListView(Context context) {
        this(context, null);
    }

    public RecyclerListView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public RecyclerListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerListView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        Trys.run(() -> {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.RecyclerListView, defStyleAttr, defStyleRes);
            this.dimensionRatioWH = a.getFloat(R.styleable.RecyclerListView_dimensionRatioWH, 1);
            this.computeRatio = a.getFloat(R.styleable.RecyclerListView_computeRatio, 1);
            this.minShowItems = a.getInt(R.styleable.RecyclerListView_minShowItems, 1);
            this.spacing = a.getDimensionPixelSize(R.styleable.RecyclerListView_android_spacing, 0);

            addItemDecoration(new LinearItemDecoration());
            a.recycle();

            this.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Logs.debug(TAG, "RecyclerListView.onGlobalLayoutListener: width: %d, %d, height: %d, %d",
                        getWidth(), getMeasuredWidth(),
                        getHeight(), getMeasuredHeight());
                // A change in either dimension triggers resize; width is checked first, and a
                // height change alone also counts.
                if (getWidth() > 0 && getWidth() != fullWidth) {
                    resize();
                } else if (getHeight() > 0 && getHeight() != fullHeight) {
                    resize();
                }
            });
        });
    }

    private void resize() {
        this.fullWidth = Math.max(getMeasuredWidth(), 0);
        this.fullHeight = Math.max(getMeasuredHeight(), 0);

        // Both caches are zeroed first because the getters only compute when their cached value is
        // 0 or less, and each may read the other.
        this.cellWidth = this.cellHeight = 0;
        this.cellWidth = getCellWidth();
        this.cellHeight = getCellHeight();

        if (cellWidth > 0 && cellHeight > 0) {
            // Children already on screen are sized directly; the rebind that follows applies the
            // size to items bound later through the decoration.
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                Views.setSize(child, cellWidth, cellHeight);
            }

            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    private boolean isHorizontalOrientation() {
        return getLayoutManager() instanceof LinearLayoutManager &&
                ((LinearLayoutManager) getLayoutManager()).getOrientation() ==
                        LinearLayoutManager.HORIZONTAL;
    }

    private boolean isVerticalOrientation() {
        return getLayoutManager() instanceof LinearLayoutManager &&
                ((LinearLayoutManager) getLayoutManager()).getOrientation() ==
                        LinearLayoutManager.VERTICAL;
    }

    private int getComputeWidth() {
        return Math.max(0, isHorizontalOrientation() ? (int) ((fullWidth - getPaddingLeft() -
                getPaddingRight()) * computeRatio) : fullWidth);
    }

    private int getComputeHeight() {
        return Math.max(0, isVerticalOrientation() ? (int) ((fullHeight - getPaddingTop() -
                getPaddingBottom()) * computeRatio) : fullHeight);
    }

    // Computed lazily and cached until the value is set back to zero or below.
    private int getCellWidth() {
        if (cellWidth <= 0) {
            if (isHorizontalOrientation()) {
                int min = Math.max(1, minShowItems);
                // Example: width 1920, padding 60 each side, computeRatio 1, 5 items and spacing
                // 30 give (1800 - 120) / 5 = 336.
                cellWidth = Math.max(0, (getComputeWidth() - (min - 1) * spacing) / min);
            } else if (isVerticalOrientation()) {
                // In vertical mode the width follows the height, which getCellHeight computes
                // directly, so the two getters never call each other in a loop.
                cellWidth = (int) (getCellHeight() * dimensionRatioWH);
            }
        }
        return cellWidth;
    }

    private int getCellHeight() {
        if (cellHeight <= 0) {
            if (isVerticalOrientation()) {
                int min = Math.max(1, minShowItems);
                cellHeight = Math.max(0, (getComputeHeight() - (min - 1) * spacing) / min);
            } else if (isHorizontalOrientation()) {
                // Example: with a cell width of 336 and a ratio of 16/9, the height is 336 / 1.777
                // = 189.
                cellHeight = (int) (getCellWidth() / dimensionRatioWH);
            }
        }
        return cellHeight;
    }

    public int getSpacing() {
        return spacing;
    }

    private class LinearItemDecoration extends ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent,
                                   State state) {
            if (parent.getLayoutManager() instanceof LinearLayoutManager) {

                boolean horizontal = isHorizontalOrientation();
                int position = parent.getChildAdapterPosition(view);

                // The getters also refill the caches when a resize has just cleared them.
                int cellWidth = getCellWidth();
                int cellHeight = getCellHeight();

                if (horizontal) {
                    // Spacing goes only before items after the first, so n items have n - 1 gaps.
                    // This matches the (min - 1) * spacing term in the size math.
                    if (position > 0) {
                        outRect.left = spacing;
                    }
                } else {
                    if (position > 0) {
                        outRect.top = spacing;
                    }
                }

                // Sizing is skipped until both sizes are known, which leaves items at their own
                // layout size before the first resize.
                if (cellWidth > 0 && cellHeight > 0) {
                    Views.setSize(view, cellWidth, cellHeight);
                }
            }
        }
    }
}
