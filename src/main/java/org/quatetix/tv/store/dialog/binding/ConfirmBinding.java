/*
 * Binds a confirm dialog's title and description from ConfirmParam. The sure button takes its text
 * from its annotation, and init leaves the image view untouched.
 */
package org.quatetix.tv.store.dialog.binding;

import android.widget.ImageView;
import android.widget.TextView;

import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.annotation.Binding;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.dialog.param.ConfirmParam;

public class ConfirmBinding {
    @Binding(id = R.id.title)
    public TextView title;
    @Binding(id = R.id.desc)
    public TextView desc;
    @Binding(id = R.id.image)
    public ImageView image;
    @Binding(i18n = I18n.BTN_SURE, id = R.id.btn_sure)
    public TextView btn_sure;

    public void init(ConfirmParam param){
        Views.setText(title, param.getTitle());
        Views.setText(desc, param.getDesc());
    }
}
