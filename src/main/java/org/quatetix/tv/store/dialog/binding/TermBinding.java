/*
 * Binds the terms dialog used by TermDialog. Title, content and both button labels come from their
 * I18n annotations, so init has nothing to set. TermDialog scrolls the scroller and swaps its
 * background.
 */
package org.quatetix.tv.store.dialog.binding;

import android.widget.ScrollView;
import android.widget.TextView;

import org.quatetix.tv.common.annotation.Binding;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.dialog.param.TermParam;

public class TermBinding {
    @Binding(i18n = I18n.TERM_TITLE, id = R.id.title)
    public TextView title;
    @Binding(i18n = I18n.TERM_CONTENT, id = R.id.content)
    public TextView content;
    @Binding(id = R.id.scroller)
    public ScrollView scroller;
    @Binding(i18n = I18n.TERM_OK_BTN, id = R.id.btn_ok)
    public TextView btn_ok;
    @Binding(i18n = I18n.TERM_NK_BTN, id = R.id.btn_nk)
    public TextView btn_nk;

    public void init(TermParam param){
    }
}
