/*
 * Holds the views of an advert screen, each field tagged with its layout id and, for the action
 * tip and button, an I18n text key. init accepts a possibly null Adv and fills only the title from
 * it.
 */
package org.quatetix.tv.store.activity.binding;

import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.ViewBinding;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.annotation.Binding;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.model.Adv;
import org.quatetix.tv.widget.RecyclerListView;

public class AdvertBinding extends ViewBinding
{
	@Binding(id = R.id.body_scroller)
	public ScrollView body_scroller;
	
	@Binding(id = R.id.title)
	public TextView title;
	
	@Binding(id = R.id.adv_images)
	public RecyclerListView adv_images;
	
	@Binding(id = R.id.other_terms)
	public LinearLayoutCompat other_terms;
	
	@Binding(i18n = I18n.TIPS_APPLY_ADV, id = R.id.action_tips)
	public TextView action_tips;
	
	@Binding(i18n = I18n.BTN_APPLY, id = R.id.btn_action)
	public TextView btn_action;
	
	public void init(Adv adv)
	{
		// Logs whether an advert was passed and the current apply-button text before any view is
		// touched.
		Logs.debug("【Advert】", "adv: %b, btn: %s", adv != null, I18n.BTN_APPLY.getValue());
		
		if(adv != null)
		{
			// With a null advert the title keeps whatever text it already had.
			Views.setText(title, adv.getLocaleSlogan());
		}
	}
}
