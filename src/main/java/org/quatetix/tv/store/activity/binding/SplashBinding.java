/*
 * Drives the splash screen's action button, error text and progress bar. setAction labels the
 * button with a glyph and I18n text and stores that I18n value as the button's tag. setProgress
 * swaps the bar's drawable when the progress kind changes and writes the percent into the tip
 * text.
 */
package org.quatetix.tv.store.activity.binding;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.ViewBinding;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.annotation.Binding;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.utils.Res;

public class SplashBinding extends ViewBinding
{
	@Binding(i18n = I18n.BTN_RETRY, id = R.id.btn_action)
	public TextView btn_action;
	
	@Binding(id = R.id.progress_tips)
	public TextView progress_tips;
	
	@Binding(id = R.id.error_tips)
	public TextView error_tips;
	
	@Binding(id = R.id.progress_bar)
	public ProgressBar progress_bar;

	public void init()
	{
		// setAction makes the button visible, so it is hidden again afterwards, with the retry
		// label already in place.
		setAction(I18n.BTN_RETRY);
		btn_action.setVisibility(View.INVISIBLE);
	}
	
	public void hideErrTips()
	{
		if(error_tips != null)
			error_tips.setVisibility(View.INVISIBLE);
	}
	
	public void setErrTips(String err)
	{
		if(error_tips != null)
		{
			error_tips.setText(err);
			error_tips.setVisibility(View.VISIBLE);
		}
	}
	
	public void setAction(I18n i18n)
	{
		if(btn_action != null)
		{
			// Only retry, install and enter get a Res glyph, two spaces and the text. Any other
			// key shows its text alone.
			if(i18n == I18n.BTN_RETRY)
				btn_action.setText(Strs.format("%s  %s", Res.font_retry, i18n.getValue()));
			else if(i18n == I18n.BTN_INSTALL)
				btn_action.setText(Strs.format("%s  %s", Res.font_install, i18n.getValue()));
			else if(i18n == I18n.BTN_ENTER)
				btn_action.setText(Strs.format("%s  %s", Res.font_enter, i18n.getValue()));
			else
				btn_action.setText(i18n.getValue());
			
			// The tag records which action the button is showing, so it can be read back from the
			// view later.
			btn_action.setTag(i18n);
			btn_action.setVisibility(View.VISIBLE);
		}
	}
	
	public void setProgress(Context context, I18n i18n, double progress)
	{
		// The tag remembers the last kind, so the drawable is reloaded only when the kind changes.
		// Kinds other than downloading and loading update the tag but keep the current drawable.
		if(progress_bar.getTag() != i18n)
		{
			progress_bar.setTag(i18n);
			
			if(i18n == I18n.TIPS_DOWNLOADING)
				progress_bar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.splash_downloading_progress_bar));
			else if(i18n == I18n.TIPS_LOADING)
				progress_bar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.splash_loading_progress_bar));
		}
		
		final int max = progress_bar.getMax();
		// Progress is a fraction scaled to the bar's max and truncated. With max 1000 and progress
		// 0.4567, p is 456 and the tip gets 45.
		int p = (int)(progress_bar.getMax() * progress);
		
		// Fractions above 1 would overshoot the bar, so p is capped at max.
		if(p > max)
			p = max;
		
		progress_bar.setProgress(p);
		Views.setText(progress_tips, Strs.replaceFirstVar(i18n.getValue(), Integer.toString((int)(progress * 100))));
	}
}
