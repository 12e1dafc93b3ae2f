/*
 * Holds the views of the main screen: slider, left menu, search panel with keyboard, recommended
 * and grid app lists, and the about and advert areas. init writes the version line and gives the
 * installed, uninstalled and upgradable options in grid_options an AppSetupStatus tag and a
 * glyph-plus-text label. onLocaleChanged relabels those same options after calling the base
 * implementation. The remaining methods set a menu's text and icon, show or hide the top body
 * area, and pass about_layout to Views.setNopClick.
 */
package org.quatetix.tv.store.activity.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.quatetix.tv.common.ViewBinding;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.annotation.Binding;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.enums.AppSetupStatus;
import org.quatetix.tv.store.utils.Res;
import org.quatetix.tv.store.widget.TransitionConstraintHelper;

public class MainBinding extends ViewBinding
{
	@Binding(id = R.id.transition_helper)
	public TransitionConstraintHelper transition_helper;
	
	@Binding(id = R.id.body_top_layout)
	public ConstraintLayout body_top_layout;
	
	@Binding(id = R.id.slider_indicator)
	public LinearLayoutCompat slider_indicator;
	
	@Binding(id = R.id.slider_nav_bar)
	public LinearLayoutCompat slider_nav_bar;
	
	@Binding(id = R.id.content_layout)
	public View content_layout;
		
	@Binding(id = R.id.search_tool_bar)
	public LinearLayoutCompat search_tool_bar;
	
	@Binding(id = R.id.about_layout)
	public View about_layout;
	
	@Binding(id = R.id.adv_layout)
	public ConstraintLayout adv_layout;
	
	@Binding(id = R.id.left_menu)
	public View left_menu;
	
	@Binding(id = R.id.right_body)
	public View right_body;
	
	@Binding(id = R.id.search_menu)
	public View search_menu;
	
	@Binding(i18n = I18n.COPYRIGHT, id = R.id.about_copyright)
	public TextView about_copyright;
	
	@Binding(id = R.id.about_version_name)
	public TextView about_version_name;
	
	@Binding(id = R.id.about_menu)
	public View about_menu;

	@Binding(id = R.id.slider_pager)
	public ViewPager2 slider_pager;
	
	@Binding(id = R.id.search_layout)
	public View search_layout;
	
	/**
	 * Unlike the other fields, this one names "hint" as the setter for its TIPS_SEARCH_INPUT key.
	 */
	@Binding(id = R.id.search_value, i18n = I18n.TIPS_SEARCH_INPUT, setter = "hint")
	public EditText search_value;
	
	@Binding(i18n = I18n.TITLE_SEARCH, id = R.id.search_title)
	public TextView search_title;
	
	@Binding(id = R.id.search_apps)
	public RecyclerView search_apps;
	
	@Binding(id = R.id.search_group)
	public Group search_group;
	
	@Binding(id = R.id.search_keyboard)
	public GridLayout search_keyboard;

	@Binding(i18n = I18n.TITLE_REC, id = R.id.rec_title)
	public TextView rec_title;
	
	@Binding(id = R.id.list_rec_apps)
	public LinearLayoutCompat list_rec_apps;
	
	@Binding(id = R.id.grid_title)
	public TextView grid_title;
	
	@Binding(id = R.id.list_menus)
	public RecyclerView list_menus;
	
	@Binding(id = R.id.grid_options)
	public LinearLayoutCompat grid_options;
	
	@Binding(id = R.id.grid_apps)
	public RecyclerView grid_apps;
	
	@Binding(i18n = I18n.BTN_VIEW, id = R.id.adv_btn_action)
	public TextView adv_btn_action;
	
	public void init()
	{
		// This null check also guards the grid option pass below, so a layout without
		// about_version_name gets no option tags.
		if(about_version_name != null)
		{
			// For versionName 1.2 and versionCode 34, this gives the TITLE_VER text followed by ":
			// 1.2_34".
			about_version_name.setText(String.format("%s: %s_%d", I18n.TITLE_VER.getValue(), Res.versionName, Res.versionCode));
			
			//Set installed status tags
			Views.forEach(grid_options, 
			v -> v instanceof TextView, 
			v -> setGridOption((TextView)v));
		}
	}
	
	@Override
	public void onLocaleChanged()
	{
		// The base call runs first, and then the option labels are rebuilt from the current I18n
		// values. Only TextViews that already carry an AppSetupStatus tag, meaning those init
		// matched, are relabeled.
		super.onLocaleChanged();
		
		//Set installed status tags
		Views.forEach(grid_options, 
		v -> (v instanceof TextView) && (v.getTag() instanceof AppSetupStatus), 
		v -> setGridOption((TextView)v));
	}
	
	/**
	 * Matches the view's id against the three status ids. A view with any other id gets no status
	 * tag, so onLocaleChanged skips it later. Each label is a Res status glyph, two spaces, then
	 * the I18n text.
	 */
	private void setGridOption(TextView optionView)
	{
		if(optionView.getId() == R.id.tag_installed)
		{
			optionView.setTag(AppSetupStatus.INSTALLED);
			Views.setText(optionView, Res.font_status_installed + "  " + I18n.TAG_INSTALLED.getValue());
		}
		else if(optionView.getId() == R.id.tag_uninstalled)
		{
			optionView.setTag(AppSetupStatus.UNINSTALL);
			Views.setText(optionView, Res.font_status_uninstall + "  " + I18n.TAG_UNINSTALLED.getValue());
		}
		else if(optionView.getId() == R.id.tag_upgradable)
		{
			optionView.setTag(AppSetupStatus.UPGRADE);
			Views.setText(optionView, Res.font_status_upgrade + "  " + I18n.TAG_UPGRADABLE.getValue());
		}
	}
	
	public void setMenuNameAndIcon(View menuView, String name, String iconText)
	{
		// A null view or name leaves the menu unchanged, while iconText is passed on as given.
		// Both texts are found inside menuView by the ids icon and title.
		if(menuView != null && name != null)
		{
			TextView menuIcon = menuView.findViewById(R.id.icon);
			TextView menuTitle = menuView.findViewById(R.id.title);
			
			Views.setText(menuTitle, name);
			Views.setText(menuIcon, iconText);
		}
	}
	
	public void setBodyTopLayoutVisible(boolean visible)
	{
		// GONE removes the area from layout, so surrounding views take its space while hidden.
		if(body_top_layout != null)
			body_top_layout.setVisibility((visible) ? View.VISIBLE : View.GONE);
	}
	
	public boolean isBodyTopLayoutVisible()
	{
		// A missing layout counts as not visible.
		return(body_top_layout != null && body_top_layout.getVisibility() == View.VISIBLE);
	}
	
	public void nonClick()
	{
		Views.setNopClick(about_layout);
	}
}
