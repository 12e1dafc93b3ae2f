package org.quatetix.tv.store.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import org.quatetix.tv.common.Bindings;
import org.quatetix.tv.common.event.EventKeys;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.dialog.binding.MoreBinding;
import org.quatetix.tv.store.dialog.param.MoreParam;
import org.quatetix.tv.store.dialog.support.AbstractDialog;

public class MoreDialog extends AbstractDialog<MoreParam> {
    private static final String TAG = "【MoreDialog】";
    private MoreBinding mBinding;

    public MoreDialog(Context context, MoreParam param) {
        super(context, param);
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.dialog_more, null);
        (mBinding = Bindings.create(contentView, MoreBinding.class)).init(getParam());
        return contentView;
    }

    @Override
    public void onShow() {
        registerKeyEvents();
    }

    private void registerKeyEvents() {
        // 返回键或确认键关闭，上下键滚动
        mEventManager.setDefaultBackListener((View v, KeyEvent e) -> close(false))
            .setDefaultEventHandler((KeyEvent event) -> {
                if (event != null) {
                    if (EventKeys.isDown(event.getKeyCode())) {
                        onScroll(false);
                    } else if (EventKeys.isUp(event.getKeyCode())) {
                        onScroll(true);
                    } else if (EventKeys.isEnter(event)) {
                        close(true);
                    }
                }
                return true;
            });
    }

    private void onScroll(boolean up) {
        if (mBinding.content.getHeight() > mBinding.scroller.getHeight()) {
            int scrollY = mBinding.scroller.getScrollY();
            int line_height = Math.max(10, mBinding.content.getLineHeight()) * 2;
            if (up) {
                if (scrollY > 0) {
                    mBinding.scroller.smoothScrollTo(0, scrollY - line_height);
                }
            } else if (mBinding.scroller.getHeight() + scrollY < mBinding.content.getHeight()) {
                mBinding.scroller.smoothScrollTo(0, scrollY + line_height);
            }
        }
    }
}
