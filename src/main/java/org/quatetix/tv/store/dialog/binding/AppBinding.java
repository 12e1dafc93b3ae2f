/*
 * Binds the app detail dialog's views: icon, name, version, size, intro, safety note and action
 * buttons. init fills them from AppParam's App and then calls setBtnAction. setBtnAction checks
 * the installed package, records it in GlobalCache and picks the action label from the resulting
 * AppSetupStatus. It can be called again to refresh the buttons.
 */
package org.quatetix.tv.store.dialog.binding;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;

import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.annotation.Binding;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.dialog.param.AppParam;
import org.quatetix.tv.store.enums.AppSetupStatus;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.utils.GlobalCache;
import org.quatetix.tv.store.utils.Images;
import org.quatetix.tv.store.utils.Res;
import org.quatetix.tv.widget.ProgressTextView;

public class AppBinding {
    @Binding(id = R.id.title)
    public TextView title;
    @Binding(id = R.id.logo)
    public ImageView logo;
    @Binding(id = R.id.intro)
    public TextView intro;

    @Binding(i18n = I18n.TITLE_SIZE, id = R.id.apk_size_title)
    public TextView apk_size_title;
    @Binding(id = R.id.apk_size_value)
    public TextView apk_size_value;

    @Binding(i18n = I18n.TITLE_VER, id = R.id.version_title)
    public TextView version_title;
    @Binding(id = R.id.version_value)
    public TextView version_value;

    /**
     * The APP_OPEN label here is only the inflated default, because setBtnAction replaces it with
     * the text for the app's setup status.
     */
    @Binding(i18n = I18n.APP_OPEN, id = R.id.btn_action)
    public ProgressTextView btn_action;
    @Binding(id = R.id.btn_uninstall)
    public TextView btn_uninstall;
    @Binding(i18n = I18n.BTN_VIEW, id = R.id.btn_detail)
    public TextView btn_detail;
    @Binding(i18n = I18n.TIPS_SAFE, id = R.id.safe_tips)
    public TextView safe_tips;

    public void init(AppParam param, Context context){
        App app = param.getApp();
        // With a null App nothing is filled, and the views keep their inflated content.
        if(app != null){
            Images.loadImage(context, Images.ImageType.HOME_APP_LIST_ICON, logo, app.getLocaleLogo());
            Views.setText(title, app.getLocaleName());
            Views.setText(version_value, app.getVersionName());
            Views.setText(apk_size_value, Strs.formatSize(app.getApkByteSize()));
            Views.setText(intro, app.getLocaleIntro());
            // Prefixes the localized safety text with the font_safe glyph and a space.
            Views.setText(safe_tips, Res.font_safe + " " + I18n.TIPS_SAFE.getValue());
            setBtnAction(app);
        }
    }

    public void setErrTips(String tips){
    }

    public void setBtnAction(App app){
        // A null app or an invalid version hides both buttons and leaves _setup untouched.
        if(app == null || !app.isValidVersion()){
            btn_action.setVisibility(View.INVISIBLE);
            btn_uninstall.setVisibility(View.INVISIBLE);
        }else{
            btn_action.setVisibility(View.VISIBLE);
            // Resets any progress from an earlier download before the label is chosen.
            btn_action.setProgressPercent(0);
            AppUtils.AppInfo installedApp = AppUtils.getAppInfo(app.getPkgid());
            // A package found on the device is added to GlobalCache first, so the status lookup
            // below sees it.
            if(installedApp != null && Strs.isNotBlank(installedApp.getPackageName())){
                GlobalCache.addInstalled(installedApp);
            }

            AppSetupStatus installStatus = GlobalCache.getAppSetupStatus(app);
            // Stores the enum ordinal, so reordering the AppSetupStatus constants changes the
            // stored values.
            app._setup = installStatus.ordinal();
            if(installStatus == AppSetupStatus.UNINSTALL) {
                Views.setTextAndTag(btn_action, I18n.APP_INSTALL);
                btn_uninstall.setVisibility(View.INVISIBLE);
            }else if(installStatus == AppSetupStatus.INSTALLED) {
                Views.setTextAndTag(btn_action, I18n.APP_OPEN);
                btn_uninstall.setVisibility(View.VISIBLE);
            }else if(installStatus == AppSetupStatus.UPGRADE) {
                Views.setTextAndTag(btn_action, I18n.APP_UPGRADE);
                btn_uninstall.setVisibility(View.VISIBLE);
            }else{
                btn_action.setVisibility(View.INVISIBLE);
                btn_uninstall.setVisibility(View.INVISIBLE);
            }
        }
    }
}
