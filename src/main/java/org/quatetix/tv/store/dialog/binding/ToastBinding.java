/*
 * Binds the toast dialog's content, tips and countdown views. init sets or hides content and tips
 * once from ToastParam. ToastDialog calls setTips and setTime on each tick.
 */
package org.quatetix.tv.store.dialog.binding;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.annotation.Binding;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.dialog.param.ToastParam;
import org.quatetix.tv.store.utils.Res;

public class ToastBinding {
    @Binding(id = R.id.content)
    public TextView content;
    @Binding(id = R.id.tips)
    public TextView tips;
    @Binding(id = R.id.time)
    public TextView time;

    public void init(ToastParam param){
        // Blank content is removed from layout with GONE.
        if(Strs.isBlank(param.getContent())){
            content.setVisibility(View.GONE);
        }else{
            if(Strs.isBlank(param.getKeyFont())){
                Views.setText(content, param.getContent());
            }else{
                // Content that is already a SpannableString is shown unchanged. Plain text has the
                // key font substituted into its span in white with the big nav-arrow padding.
                if(param.getContent() instanceof SpannableString){
                    Views.setText(content, param.getContent());
                }else{
                    SpannableString res = Views.replaceSpan(param.getContent().toString(), param.getKeyFont(), Res.white, Res.nav_arrow_padding_big);
                    Views.setText(content, res);
                }
            }
        }
        // Null or empty tips are hidden with GONE. A later setTips call makes them visible again.
        if(param.getTips() == null || param.getTips().length() == 0){
            tips.setVisibility(View.GONE);
        }else{
            setTips(param.getTips());
        }
    }

    public void setTips(CharSequence value){
        // Each setter skips a missing view and forces the view visible, because init may have
        // hidden it.
        if(tips != null){
            tips.setText(value);
            tips.setVisibility(View.VISIBLE);
        }
    }

    public void setTime(int value){
        if(time != null){
            time.setText(Integer.toString(value));
            time.setVisibility(View.VISIBLE);
        }
    }
}
