/*
 * Binds a titled dialog with scrollable content. init copies the title and the content text from
 * MoreParam into the views inside the scroller.
 */
package org.quatetix.tv.store.dialog.binding;

import android.widget.ScrollView;
import android.widget.TextView;

import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.annotation.Binding;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.dialog.param.MoreParam;

public class MoreBinding {
    @Binding(id = R.id.title)
    public TextView title;

    @Binding(id = R.id.content)
    public TextView content;

    @Binding(id = R.id.scroller)
    public ScrollView scroller;

    public void init(MoreParam param){
        Views.setText(title, param.getTitle());
        Views.setText(content, param.getContent());
    }
}
