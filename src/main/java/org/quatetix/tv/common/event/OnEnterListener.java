/*
 * Enter callback; fromClick is true for clicks and false for keys.
 */
package org.quatetix.tv.common.event;

import android.view.View;

public interface OnEnterListener {

    void onEnter(View view, boolean fromClick);
}
