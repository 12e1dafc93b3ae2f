/*
 * Holds the views of an app detail screen and fills them from an App. init writes the logo, name,
 * version, size, intro and safety tip, then passes the app's Appver to setBtnAction. setBtnAction
 * picks the main button's label from the install state in GlobalCache. Because it is public, it
 * can be called again on its own with an Appver to refresh the two buttons.
 */
package org.quatetix.tv.store.activity.binding;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.ViewBinding;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.annotation.Binding;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.Appver;
import org.quatetix.tv.store.utils.GlobalCache;
import org.quatetix.tv.store.utils.Images;
import org.quatetix.tv.store.utils.Res;
import org.quatetix.tv.widget.ProgressTextView;

public class DetailBinding extends ViewBinding
{
	@Binding(id = R.id.logo)
	public ImageView logo;
	
	@Binding(id = R.id.title)
	public TextView title;
	
	@Binding(i18n = I18n.TITLE_VER, id = R.id.version_title)
	public TextView version_title;

	@Binding(id = R.id.version_value)
	public TextView version_value;
	
	@Binding(i18n = I18n.TITLE_SIZE, id = R.id.apk_size_title)
	public TextView apk_size_title;

	@Binding(id = R.id.apk_size_value)
	public TextView apk_size_value;
	
	@Binding(id = R.id.other_terms)
	public LinearLayoutCompat other_terms;
	
	@Binding(id = R.id.intro)
	public TextView intro;
	
	@Binding(i18n = I18n.TITLE_SHOT, id = R.id.image_title)
	public TextView image_title;
	
	@Binding(id = R.id.list_images)
	public RecyclerView list_images;
	
	@Binding(i18n = I18n.APP_OPEN, id = R.id.btn_action)
	public ProgressTextView btn_action;
	
	@Binding(id = R.id.btn_uninstall)
	public TextView btn_uninstall;
	
	@Binding(i18n = I18n.TIPS_SAFE, id = R.id.safe_tips)
	public TextView safe_tips;
	
	public void init(App item, Context context)
	{
		// A null item leaves every view unchanged, including both buttons.
		if(item != null)
		{
			Images.loadImage(context, Images.ImageType.HOME_APP_LIST_ICON, logo, item.getLocaleLogo());
			Views.setText(title, item.getLocaleName());
			Views.setText(version_value, item.getVersionName());
			Views.setText(apk_size_value, Strs.formatSize(item.getApkByteSize()));
			Views.setText(intro, item.getLocaleIntro());
			// The safety tip is rebuilt as the Res.font_safe string, a space, then the TIPS_SAFE
			// text.
			Views.setText(safe_tips, Res.font_safe + " " + I18n.TIPS_SAFE.getValue());
			
			setBtnAction(item.getVersion());
		}
	}
	
	public void setBtnAction(Appver ver)
	{
		// Both buttons stay hidden unless the version has a non-blank package id and a non-null
		// code, because the install and upgrade checks below need both.
		if(ver != null && ! Strs.isBlank(ver.getPkgid()) && ver.getCode() != null)
		{
			btn_action.setVisibility(View.VISIBLE);
			// Progress is reset to zero each time the button state is reapplied.
			btn_action.setProgressPercent(0.0f);
			
			if(GlobalCache.isInstalled(ver.getPkgid()))
			{
				// An installed app shows upgrade when GlobalCache.hasNeedUpgrade is true for this
				// package id and code, and open otherwise. Uninstall is offered only for installed
				// apps.
				if(GlobalCache.hasNeedUpgrade(ver.getPkgid(), ver.getCode()))
					Views.setTextAndTag(btn_action, I18n.APP_UPGRADE);
				else
					Views.setTextAndTag(btn_action, I18n.APP_OPEN);
				
				btn_uninstall.setVisibility(View.VISIBLE);
			}
			else
			{
				Views.setTextAndTag(btn_action, I18n.APP_INSTALL);
				// INVISIBLE rather than GONE keeps the button's space, so the layout does not
				// shift between states.
				btn_uninstall.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			btn_action.setVisibility(View.INVISIBLE);
			btn_uninstall.setVisibility(View.INVISIBLE);
		}
	}
}
