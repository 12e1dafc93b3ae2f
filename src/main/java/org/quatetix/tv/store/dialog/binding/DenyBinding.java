/*
 * Binds a fixed deny dialog whose title, message and OK button all take localized text from their
 * annotations.
 */
package org.quatetix.tv.store.dialog.binding;

import android.widget.TextView;

import org.quatetix.tv.common.annotation.Binding;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.R;

public class DenyBinding {
    @Binding(i18n = I18n.TITLE_DENY, id = R.id.title)
    public TextView title;
    @Binding(i18n = I18n.TIPS_DENY, id = R.id.desc)
    public TextView desc;
    @Binding(i18n = I18n.BTN_OK, id = R.id.btn_sure)
    public TextView btn_sure;
}
