package org.quatetix.tv.store.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import org.quatetix.tv.common.Logs;
import org.quatetix.tv.store.R;

/**
 * 左侧菜单获焦时展开到 transitionWidth，失焦时恢复原宽度
 */
public class TransitionConstraintHelper extends ConstraintHelper {
    private static final String TAG = "【Transition】";

    // 展开后的宽度
    private int mTransitionWidth;
    // 引用View的原始宽度
    private final SparseIntArray mOriginWidths = new SparseIntArray();

    public TransitionConstraintHelper(Context context) {
        super(context);
    }

    public TransitionConstraintHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public TransitionConstraintHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TransitionConstraintHelper);
        mTransitionWidth = a.getDimensionPixelSize(R.styleable.TransitionConstraintHelper_transitionWidth, 0);
        a.recycle();
    }

    /**
     * 菜单焦点变化
     *
     * @param focused 是否获焦
     */
    public void onMenuFocusChanged(boolean focused) {
        ConstraintLayout container = (ConstraintLayout) getParent();
        TransitionManager.beginDelayedTransition(container, new ChangeBounds());
        for (int id : getReferencedIds()) {
            View view = container.getViewById(id);
            if (view == null) {
                continue;
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (mOriginWidths.indexOfKey(id) < 0) {
                mOriginWidths.put(id, params.width);
            }
            int width = focused ? mTransitionWidth : mOriginWidths.get(id);
            if (params.width != width) {
                params.width = width;
                view.setLayoutParams(params);
            }
        }
        Logs.debug(TAG, "onMenuFocusChanged: focused: %b, width: %d", focused, mTransitionWidth);
    }
}
