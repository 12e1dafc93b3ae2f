/*
 * Holds the views of an install screen: a progress text, a detail text and six buttons. Each field
 * is bound by layout id only, and none carries an I18n text key.
 */
package org.quatetix.tv.store.activity.binding;

import android.content.Context;
import android.widget.TextView;

import org.quatetix.tv.common.ViewBinding;
import org.quatetix.tv.common.annotation.Binding;
import org.quatetix.tv.store.R;

public class InstallBinding extends ViewBinding
{
	@Binding(id = R.id.progress)
	public TextView progress;
	
	@Binding(id = R.id.detail)
	public TextView detail;
	
	@Binding(id = R.id.btn_install)
	public TextView btn_install;
	
	@Binding(id = R.id.btn_install2)
	public TextView btn_install2;
	
	@Binding(id = R.id.btn_install3)
	public TextView btn_install3;
	
	@Binding(id = R.id.btn_all_installs)
	public TextView btn_all_installs;
	
	@Binding(id = R.id.btn_sysinfo)
	public TextView btn_sysinfo;
	
	@Binding(id = R.id.btn_start)
	public TextView btn_start;
	
	public void init(Context context)
	{
		
	}
}
