/*
 * Binds the contact-entry dialog: contact method choices, a number field, a row of quick-entry
 * keys, an on-screen keyboard and sure/cancel buttons. init sets the default button state and
 * hides the error line. addContactTypes fills one selectable item per ContactMethod, and
 * getSelectedContactMethod reads the choice back through each item's tag. addFastKeys builds a
 * horizontal list from a comma-separated localized string.
 */
package org.quatetix.tv.store.dialog.binding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.annotation.Binding;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.enums.ContactMethod;
import org.quatetix.tv.store.utils.Res;
import org.quatetix.tv.widget.adapter.RecyclerListAdapter;
import org.quatetix.tv.widget.adapter.RecyclerTextHolder;

public class ApplyBinding {
    @Binding(i18n = I18n.CONTACT_METHOD, id = R.id.title)
    public TextView title;
    @Binding(id = R.id.error_tips)
    public TextView error_tips;
    @Binding(id = R.id.contact_methods)
    public LinearLayoutCompat contact_methods;
    @Binding(id = R.id.contact_number)
    public EditText contact_number;
    @Binding(id = R.id.fast_keys)
    public RecyclerView fast_keys;
    @Binding(id = R.id.keyboard)
    public GridLayout keyboard;
    @Binding(i18n = I18n.BTN_SURE, id = R.id.btn_sure)
    public TextView btn_sure;
    @Binding(i18n = I18n.BTN_CANCEL, id = R.id.btn_cancel)
    public TextView btn_cancel;

    public void init(){
        // Sure starts activated and cancel not, so the activated state marks the current button.
        btn_sure.setActivated(true);
        btn_cancel.setActivated(false);
        contact_number.setHint(I18n.REQUIRED_CONTACT_NUMBER.getValue());
        hidErrTips();
    }

    public void addContactTypes(LayoutInflater inflater){
        if(contact_methods == null) return;
        // Cleared first, so repeated calls do not add duplicate items.
        contact_methods.removeAllViews();
        for(int i = 0; i < ContactMethod.values().length; i++){
            ContactMethod contact = ContactMethod.values()[i];
            TextView type = (TextView) inflater.inflate(R.layout.global_contact_method_item, null);
            type.setText(contact.getI18n().getValue());
            // Items follow ContactMethod declaration order. The first is preselected, ids start at
            // 1, and the tag holds the enum that getSelectedContactMethod returns.
            type.setSelected(i == 0);
            type.setId(i + 1);
            type.setTag(contact);
            contact_methods.addView(type);
        }
    }

    public ContactMethod getSelectedContactMethod(){
        // Returns the first selected child that carries a ContactMethod tag. It returns null when
        // the container is missing or nothing matches.
        int typeNum = contact_methods == null ? 0 : contact_methods.getChildCount();
        for(int i = 0; i < typeNum; i++){
            View type = contact_methods.getChildAt(i);
            if(type.isSelected() && type.getTag() instanceof ContactMethod) return (ContactMethod) type.getTag();
        }
        return null;
    }

    public void addFastKeys(Context context, LayoutInflater inflater){
        // Skipped if the list already shows items, so the adapter is set only once.
        if(fast_keys == null || fast_keys.getChildCount() != 0) return;
        String value = I18n.COMMON_SUFFIXES.getValue();
        if(Strs.isNotBlank(value)){
            // Splits on commas and trims each piece: "x, y" gives the items "x" and "y". A blank
            // string leaves the list empty and without an adapter.
            String[] split = Lists.trim(value.split(","));
            List<String> lst = Lists.of(split);
            RecyclerListAdapter<String, RecyclerTextHolder> adapter = new RecyclerListAdapter<>(lst, (adp, viewType) -> {
                TextView fastKey = (TextView) inflater.inflate(R.layout.global_contact_fast_key_item, null);
                return new RecyclerTextHolder(fastKey);
            }, (holder, position, data) -> {
                TextView fastKey = (TextView) holder.itemView;
                Views.setText(fastKey, Strs.trim(data));
            });
            fast_keys.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            fast_keys.setAdapter(adapter);
        }
    }

    public void hidErrTips(){
        // INVISIBLE rather than GONE keeps the line's space, so the layout does not shift when an
        // error appears.
        error_tips.setVisibility(View.INVISIBLE);
    }

    public void setErrTips(String tips){
        // Prefixes the message with the warning glyph and a space.
        Views.setTextOrInvisible(error_tips, Res.font_warn + " " + tips);
    }
}
