/*
 * A RecyclerView grid that sizes every cell itself from the column count, spacing and a
 * width-to-height ratio read from attributes. A global-layout listener calls resize whenever the
 * width differs from the cached gridFullWidth. resize computes cellWidth from the padded width
 * minus the gaps between columns, and cellHeight from the ratio. It then rebinds the adapter so
 * SpaceItemDecoration runs again. For each item the decoration sets its offsets to spread the
 * spare row width into equal gaps, and forces the view to the cell size.
 */
package org.quatetix.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.quatetix.tv.common.Trys;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.store.R;

public class RecyclerGridView extends RecyclerView {

    private static final String TAG = "【Grid】";

    private int numColumns;

    private int horizontalSpacing;

    private int verticalSpacing;

    /**
     * Cell width divided by cell height. Left at 0, cellHeight stays 0, and the decoration then
     * neither sizes items nor adds offsets.
     */
    private float dimensionRatioWH = 0;

    private int gridFullWidth = 0;

    private int gridFullHeight = 0;

    private int cellWidth = 0;

    private int cellHeight = 0;

    public RecyclerGridView(Context context) {
        this(context, null);
    }

    public RecyclerGridView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public RecyclerGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerGridView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        Trys.run(() -> {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.RecyclerGridView, defStyleAttr, defStyleRes);
            this.dimensionRatioWH = a.getFloat(R.styleable.RecyclerGridView_dimensionRatioWH, 0);
            this.horizontalSpacing = a.getDimensionPixelSize(R.styleable.RecyclerGridView_android_horizontalSpacing, 0);
            this.verticalSpacing = a.getDimensionPixelSize(R.styleable.RecyclerGridView_android_verticalSpacing, 0);
            this.numColumns = a.getInt(R.styleable.RecyclerGridView_android_numColumns, 0);

            addItemDecoration(new SpaceItemDecoration());
            a.recycle();

            this.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                // Layout passes happen often. Comparing with the cached width limits resize to
                // real width changes. resize updates gridFullWidth itself, so the layout caused by
                // its own rebind does not trigger it again.
                if (this.getWidth() != gridFullWidth) {
                    resize();
                }
            });
        });
    }

    private int calcWidth() {
        // Example: width 1000, padding 20 on each side, 4 columns and spacing 20 give (1000 - 40 -
        // 60) / 4 = 225. resize calls this only when the column count is positive.
        return gridFullWidth > 0 ? (gridFullWidth - getPaddingLeft() - getPaddingRight() -
                (getNumColumns() - 1) * horizontalSpacing) / getNumColumns() : 0;
    }

    private int calcHeight() {
        // Example: a cell width of 225 with ratio 1.5 gives a height of 150.
        return dimensionRatioWH > 0 && gridFullWidth > 0 ? (int) (cellWidth / dimensionRatioWH) : 0;
    }

    private void resize() {
        this.gridFullWidth = Math.max(getWidth(), 0);
        this.gridFullHeight = Math.max(getHeight(), 0);

        if (gridFullWidth > 0 && getNumColumns() > 0) {
            this.cellWidth = calcWidth();
            this.cellHeight = calcHeight();

            if (getAdapter() != null) {
                // Rebinding makes the item decoration query offsets again, which applies the new
                // cell size to each bound item.
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    private int getGridAvailableWidth() {
        int availableWidth = 0;
        // Falls back to the cached width when the view currently reports 0, then removes the
        // horizontal padding.
        if (getWidth() > 0) {
            availableWidth = getWidth();
        } else if (gridFullWidth > 0) {
            availableWidth = gridFullWidth;
        }
        return availableWidth > 0 ? availableWidth - getPaddingLeft() - getPaddingRight() : 0;
    }

    private int getGridAvailableHeight() {
        int availableHeight = 0;
        if (getHeight() > 0) {
            availableHeight = getHeight();
        } else if (gridFullHeight > 0) {
            availableHeight = gridFullHeight;
        }
        return availableHeight > 0 ? availableHeight - getPaddingTop() - getPaddingBottom() : 0;
    }

    public float getDimensionRatioWH() {
        return dimensionRatioWH;
    }

    public void setDimensionRatioWH(float dimensionRatioWH) {
        this.dimensionRatioWH = dimensionRatioWH;
        // Both values are derived from the cached width, so they stay 0 until a resize has
        // recorded a positive width.
        this.cellWidth = calcWidth();
        this.cellHeight = calcHeight();
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        this.cellWidth = calcWidth();
        this.cellHeight = calcHeight();

        // Keeps the layout manager's span count equal to the column count the size math uses.
        if (getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) getLayoutManager()).setSpanCount(numColumns);
        }
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    private class SpaceItemDecoration extends ItemDecoration {

        // Spreads the leftover row width between columns and sizes each cell.
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent,
                                   State state) {
            if (cellWidth > 0 && cellHeight > 0) {
                // Column index from the adapter position; for example, position 9 in 4 columns is
                // column 1.
                int column = parent.getChildAdapterPosition(view) % numColumns;

                float actualWidth = getGridAvailableWidth() * 1.0f / numColumns;
                float hSpacing = actualWidth - cellWidth;
                // Example: 960 available, 4 columns, cell 225. The slot is 240, hSpacing is 15 and
                // the residue is (960 - 900) / 3 = 20. Columns 0 to 2 get left/right offsets 0/15,
                // 5/10 and 10/5, and the last column gets 15/0. Every item then takes 240, and
                // each gap between cells is 20.
                float totalWResidue = (getGridAvailableWidth() - numColumns * cellWidth * 1.0f) /
                        (numColumns - 1);

                if (column == numColumns - 1) {
                    outRect.left = Math.round(hSpacing);
                    outRect.right = 0;
                } else {
                    float sideValue = totalWResidue * column;
                    outRect.left = Math.round(sideValue - hSpacing * column);
                    outRect.right = Math.round(hSpacing * (column + 1) - sideValue);

                }

                // Every row, including the last, gets verticalSpacing below it.
                outRect.bottom = verticalSpacing;
                // Forces the item's size to the cell size each time offsets are queried, so
                // rebinding is enough to resize items.
                Views.setSize(view, cellWidth, cellHeight);
            }
        }
    }
}
