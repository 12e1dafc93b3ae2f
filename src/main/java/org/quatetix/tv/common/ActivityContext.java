package org.quatetix.tv.common;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

/**
 * Activity operations that helpers call through this interface. findViewById may return null when
 * the id is absent, and T is taken from the call site.
 */
public interface ActivityContext {
    /**
     * 显示提示
     * @param msg 消息
     */
    void toast(CharSequence msg);

    /**
     * 显示错误提示
     * @param msg 消息
     */
    void setErrTips(String msg);

    /**
     * globalOnClickListener
     * @return View.OnClickListener
     */
    View.OnClickListener getGlobalOnClickListener();

    /**
     * runOnUiThread
     * @param runnable 任务
     */
    void runOnUiThread(Runnable runnable);

    /**
     * 寻找View
     * @param viewId ID
     * @param <T> View类型
     * @return View
     */
    @Nullable
    <T extends View> T findViewById(int viewId);

    /**
     * getRootView的TreeObserver
     * @return ViewTreeObserver
     */
    ViewTreeObserver getRootViewTreeObserver();

    /**
     * 获取当前焦点
     * @return View
     */
    View getCurrentFocus();

    /**
     * Activity.Context
     * @return Context
     */
    Context getContext();

    /**
     * ContentView
     * @return ContentView
     */
    View getContentView();
}
