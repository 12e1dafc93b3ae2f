/*
 * Key handler; its boolean becomes onEvent's result for back keys.
 */
package org.quatetix.tv.common.event;

import android.view.KeyEvent;
import android.view.View;

public interface OnKeyListener {

    boolean onKey(View view, KeyEvent event);
}
