/*
 * Fills the recommended-apps column on the main screen with as many items as fit its height. Two
 * events both call initRecAppList: the first pre-draw with a non-zero list height, and a
 * successful getRecList response on the UI thread. The build returns early until the list has a
 * height, and it builds nothing while mAppList is empty, so whichever event comes second produces
 * the items. Click and locale handlers map a child's position back to mAppList, which relies on
 * children being added in list order.
 */
package org.quatetix.tv.store.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import java.util.List;

import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.MainActivity;
import org.quatetix.tv.store.activity.binding.MainBinding;
import org.quatetix.tv.store.api.support.ApiParams;
import org.quatetix.tv.store.api.support.ApiService;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.utils.Images;
import org.quatetix.tv.store.utils.Res;
import org.quatetix.tv.store.utils.ViewBindings;

public class MainRecListAdapter {
    private static final String TAG = "【Rec】";
    private final MainActivity mActivity;
    private final MainBinding mBinding;
    private final View.OnClickListener mOnItemClicked;
    private List<App> mAppList;

    public MainRecListAdapter(MainActivity activity, MainBinding binding) {
        mActivity = activity;
        mBinding = binding;
        mOnItemClicked = this::onItemClicked;

        // The listener removes itself once a real height exists, so the list is built from layout
        // at most once.
        ViewTreeObserver.OnPreDrawListener layoutListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewGroup list_rec_apps = mBinding.list_rec_apps;
                if (list_rec_apps.getHeight() > 0) {
                    list_rec_apps.getViewTreeObserver().removeOnPreDrawListener(this);
                    initRecAppList();
                }
                return true;
            }
        };

        binding.list_rec_apps.getViewTreeObserver().addOnPreDrawListener(layoutListener);
    }

    public MainRecListAdapter init() {
        load();
        return this;
    }

    /**
     * st is captured here so the callback can log the total request time.
     */
    private void load() {
        long st = System.currentTimeMillis();
        ApiService.getInstance().getRecList(ApiParams.recList(mActivity), (r) -> {
            // The response is handled on the UI thread because it touches views. A failed result
            // only shows its message and leaves any existing list in place.
            mActivity.runOnUiThread(() -> {
                Logs.debug(TAG, "load: cost: %dms, ok: %b, list: %d, msg: %s", System.currentTimeMillis() - st,
                        r.isOk(), Lists.size(r.getData()), r.getMsg());
                if (r.notOk()) {
                    mActivity.toast(r.getMsg());
                } else {
                    mAppList = r.getData();
                    initRecAppList();
                }
            });
        });
    }

    public void onItemClicked(View v) {
        // Child position equals the app index, because initRecAppList adds children from index 0
        // upward.
        int index = Views.getChildAt(v, mBinding.list_rec_apps);
        App app = Lists.get(mAppList, index);
        if (app != null) {
            mActivity.onClicked(app);
        }
    }

    /**
     * Rebinds every existing child to its app so the logo, name and type tags switch to the new
     * locale without rebuilding the list.
     */
    public void onLocaleChanged() {
        int len = mBinding.list_rec_apps.getChildCount();
        for (int i = 0; i < len; i++) {
            View child = mBinding.list_rec_apps.getChildAt(i);
            App app = Lists.get(mAppList, i);
            if (app != null) {
                bindValue(child, app);
            }
        }
    }

    private void bindValue(View itemView, App app) {
        if (itemView != null && app != null) {
            itemView.setOnClickListener(mOnItemClicked);

            ImageView icon = itemView.findViewById(R.id.icon);
            TextView title = itemView.findViewById(R.id.title);
            LinearLayoutCompat type_tags = itemView.findViewById(R.id.type_tags);

            Images.loadImage(mActivity, Images.ImageType.HOME_REC_LIST_ICON, icon, app.getLocaleLogo());
            Views.setText(title, app.getLocaleName());

            ViewBindings.addAppTypes(type_tags, mActivity.getLayoutInflater(), app);
        }
    }

    /**
     * Count example: a 900px list with 200px items gives 4, while a 500px list gives 2, raised to
     * the minimum of 3. The result is then capped by the app count, so 2 apps yield 2 items. If
     * the measured item height is 0, the count defaults to 4 instead of dividing by zero.
     */
    private void initRecAppList() {
        if (mBinding.list_rec_apps.getHeight() > 0) {
            mBinding.list_rec_apps.removeAllViews();
            int borderSize = Res.focused_border_size;
            int preHeight = measureHeight(inflateRecItemView());
            int maxCount = preHeight == 0 ? 4 : mBinding.list_rec_apps.getHeight() / preHeight;
            maxCount = Math.min(Math.max(3, maxCount), Lists.size(mAppList));

            View itemView;
            LinearLayoutCompat.LayoutParams params;

            for (int i = 0; i < maxCount; i++) {
                itemView = inflateRecItemView();
                bindValue(itemView, mAppList.get(i));
                // Weight 1 makes the items share the list height equally. The negative side
                // margins widen each item by the focused border size on both edges.
                params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT, 1f);
                params.leftMargin = params.rightMargin = -borderSize;
                itemView.setLayoutParams(params);
                itemView.setId(i + 1);
                mBinding.list_rec_apps.addView(itemView);
            }
        }
    }

    private View inflateRecItemView() {
        return mActivity.getLayoutInflater().inflate(R.layout.main_rec_item, null);
    }

    /**
     * UNSPECIFIED specs let the prototype item report its natural height, with no constraint from
     * the list.
     */
    private int measureHeight(View child) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        child.measure(widthMeasureSpec, heightMeasureSpec);
        return child.getMeasuredHeight();
    }

}
