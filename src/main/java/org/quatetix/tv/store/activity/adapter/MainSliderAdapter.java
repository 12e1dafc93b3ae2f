/*
 * Drives a home-screen advert carousel in a ViewPager2. load fetches the settings and then the
 * advert list, turns the active adverts into at most ten pages, and installs itself as the pager's
 * adapter with one indicator dot per page. A Timer ticks once a second on its own thread, counts
 * seconds on the current page, and advances with onNav, which posts the page change to the UI
 * thread. The activity drives it through onNav, onEnter, stop, release, onLocaleChanged and
 * showAdvLayout. mPageList, the stop flag and the per-page counters are read by the timer thread
 * and written on the UI thread.
 */
package org.quatetix.tv.store.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Numbers;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.AdvertActivity;
import org.quatetix.tv.store.activity.DetailActivity;
import org.quatetix.tv.store.activity.MainActivity;
import org.quatetix.tv.store.activity.binding.MainBinding;
import org.quatetix.tv.store.activity.helper.AppEventService;
import org.quatetix.tv.store.api.support.ApiParams;
import org.quatetix.tv.store.api.support.ApiService;
import org.quatetix.tv.store.enums.AppEventType;
import org.quatetix.tv.store.model.Adv;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.Resimg;
import org.quatetix.tv.store.model.Setting;
import org.quatetix.tv.store.utils.Images;
import org.quatetix.tv.store.utils.Res;

public class MainSliderAdapter extends RecyclerView.Adapter<MainSliderAdapter.ImageViewHolder> {
    private static final String TAG = "【Slider】";

    private final MainActivity mActivity;
    private final MainBinding mBinding;

    /**
     * The pager from the binding; build attaches this adapter and the page callback to it.
     */
    private final ViewPager2 mSliderPager;

    /**
     * Dot sizes in pixels; a dot gets mDotSelectedWidth only while its page is selected.
     */
    private final int mDotHeight;
    private final int mDotWidth;
    private final int mDotSelectedWidth;

    /**
     * Null until the advert list first loads, so getItemCount reports 0 and the timer finds no
     * page before then.
     */
    private List<PageData> mPageList;

    private Timer mTimer;

    private OnPageChanged mOnPageChanged;

    /**
     * Set by stop(boolean); while true the timer neither counts seconds nor advances pages.
     */
    private boolean stop = false;
    /**
     * Stays true until settings arrive; it is false only when a setting exists with show_home_adv
     * read as 0.
     */
    private boolean show_home_adv = true;


    public MainSliderAdapter(MainActivity activity, MainBinding binding) {
        mActivity = activity;
        mBinding = binding;

        mSliderPager = binding.slider_pager;

        mDotHeight = activity.getResources().getDimensionPixelSize(R.dimen.dot_height);
        mDotWidth = activity.getResources().getDimensionPixelSize(R.dimen.dot_width);
        mDotSelectedWidth = activity.getResources().getDimensionPixelSize(R.dimen.dot_selected_width);
    }

    public MainSliderAdapter init() {
        load();

        return this;
    }

    private void load() {
        long start = System.currentTimeMillis();
        // The advert request is made only inside the settings callback, so show_home_adv is
        // already known when the adverts arrive and showAdvLayout(true) runs.
        ApiService.getInstance()
                .getSettings(
                        ApiParams.settings(mActivity),
                        result -> {
                            Setting setting = result.getData();

                            show_home_adv = setting == null || Numbers.def(setting.getShow_home_adv()) != 0;

                            Logs.debug(TAG,
                                    "load-settings: cost: %dms, ok: %b, settings: %b, msg: %s, show_home_adv: %b(%d)",
                                    System.currentTimeMillis() - start,
                                    result.isOk(),
                                    setting != null,
                                    result.getMsg(),
                                    show_home_adv,
                                    setting == null ? 0 : Numbers.def(setting.getShow_home_adv())
                            );

                            // The callback may arrive off the UI thread, so the layout toggle is
                            // posted to it.
                            mActivity.runOnUiThread(() ->
                                    showAdvLayout(show_home_adv)
                            );

                            ApiService.getInstance()
                                    .getAdvList(
                                            ApiParams.advList(mActivity),
                                            advListResult -> mActivity.runOnUiThread(() -> {
                                                Logs.debug(TAG,
                                                        "load-adv-list: cost: %dms, ok: %b, list: %d, msg: %s",
                                                        System.currentTimeMillis() - start,
                                                        advListResult.isOk(),
                                                        Lists.size(advListResult.getData()),
                                                        advListResult.getMsg()
                                                );

                                                // On failure the toast shows the server message and
                                                // mPageList keeps its previous value, so any old
                                                // pages stay.
                                                if (advListResult.notOk()) {
                                                    mActivity.toast(advListResult.getMsg());
                                                    return;
                                                }

                                                mPageList = buildPageList(advListResult.getData());

                                                build();

                                                // Passing true still hides the layout when the
                                                // settings disabled adverts or no page was built.
                                                showAdvLayout(true);
                                            })
                                    );
                        }
                );
    }

    public void onNav(boolean forward) {
        mActivity.runOnUiThread(() -> {
            if (Lists.isNotEmpty(mPageList)) {
                int position = mSliderPager.getCurrentItem();

                if (forward) {
                    // Wraps to the first page; with 3 pages, position 2 goes to (2+1)%3 = 0.
                    position = (position + 1) % mPageList.size();
                } else {
                    // Going back from the first page jumps to the last, so with 3 pages 0 becomes
                    // 2.
                    position = (position == 0) ?  getItemCount() - 1 : position - 1;
                }

                mSliderPager.setCurrentItem(position, true);
            }
        });
    }

    private List<PageData> buildPageList(List<Adv> advList) {
        List<PageData> pageList = new ArrayList<>();

        if (!Lists.isEmpty(advList)) {
            // In seconds, because the start and end times fmts and tots are compared with it
            // directly.
            long now = System.currentTimeMillis() / 1000;
            // fallback page if no advert is currently active
            PageData firstData = null;

            for (Adv adv : advList) {
                int stats = Numbers.def(adv.getStats());
                long fmt = Numbers.def(adv.getFmts());
                long tot = Numbers.def(adv.getTots());
                int slide = Numbers.def(adv.getSlide());
                // A duration read as 0 becomes 3 seconds and a negative one becomes 1; for
                // example, a duration of -5 gives max(1, -5) = 1.
                int dur = Math.max(1, Numbers.def(adv.getDur()) == 0 ? 3 : adv.getDur());

                // The fallback is the first advert in list order with a valid poster, taken before
                // the status and time checks, so it may be inactive or expired.
                if (firstData == null) {
                    Resimg img = adv.getLocalePosterImage();

                    if (img != null && img.isValid()) {
                        firstData = new PageData(adv, dur, img);
                    }
                }

                // Only adverts with stats 1 whose window includes now, with both ends counted,
                // make pages; with fmt=100 and tot=200, now=200 passes and now=201 is skipped.
                if (stats != 1 || (now < fmt || now > tot)) {
                    continue;
                }

                if (slide == 1) {
                    // one page per poster image
                    List<Resimg> images = adv.getAllLocalePosterImages();

                    if (Lists.isNotEmpty(images)) {
                        for (Resimg image: images) {
                            addPage(pageList, new PageData(adv, dur, image));
                        }
                    }
                } else if (slide == 2) {
                    // one page cycling through all poster images
                    List<Resimg> images = adv.getAllLocalePosterImages();

                    if (Lists.isNotEmpty(images)) {
                        addPage(pageList, new PageData(adv, dur, images));
                    }
                } else {
                    Resimg img = adv.getLocalePosterImage();

                    if (img != null && img.isValid()) {
                        addPage(pageList, new PageData(adv, dur, img));
                    }
                }
            }

            // The fallback is used only when no active advert produced a page.
            if (Lists.isEmpty(pageList) && firstData != null) {
                addPage(pageList, firstData);
            }
        }

        return pageList;
    }

    private void addPage(List<PageData> list, PageData data) {
        // Caps the carousel at 10 pages, which matches the offscreen page limit set in build;
        // later pages are dropped silently.
        if (data != null && list.size() < 10) {
            list.add(data);
        }
    }

    private List<Adv> getShowAdvList() {
        int size = Lists.size(mPageList) + 10;

        List<Adv> list = new ArrayList<>(size);
        Set<Object> ids = new HashSet<>(size);

        Lists.forEach(
                mPageList,
                it -> ids.contains(it.adv.getId()),
                it -> {
                    list.add(it.adv);
                    ids.add(it.adv.getId());
                }
        );

        return list;
    }

    private void build() {
        // The dots are rebuilt on every call, but the callback, adapter and timer are set up only
        // once, guarded by mOnPageChanged.
        buildIndicatorDots();

        if (mOnPageChanged == null) {
            mOnPageChanged = new OnPageChanged();
            mSliderPager.registerOnPageChangeCallback(mOnPageChanged);
            mSliderPager.setAdapter(this);
            mSliderPager.setOffscreenPageLimit(10);

            mSliderPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

            startAutoScroll();
        }
    }


    private void buildIndicatorDots() {
        mBinding.slider_indicator.removeAllViews();

        int size = Lists.size(mPageList);

        for (int i = 0; i < size; i++) {
            // Each dot starts at the unselected width; OnPageChanged widens the current one.
            View view = mActivity.getLayoutInflater().inflate(R.layout.main_slider_indicator, null);

            view.setLayoutParams(new LinearLayoutCompat.LayoutParams(mDotWidth, mDotHeight));

            mBinding.slider_indicator.addView(view);
        }
    }

    /**
     * Relies on dot i belonging to page i, which holds because buildIndicatorDots adds exactly one
     * dot per page in order.
     */
    private class OnPageChanged extends  ViewPager2.OnPageChangeCallback {

        @Override
        public void onPageSelected(int position) {
            LinearLayoutCompat indicatorParent = mBinding.slider_indicator;
            int childCount = indicatorParent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View dot = indicatorParent.getChildAt(i);
                LinearLayoutCompat.LayoutParams params = (LinearLayoutCompat.LayoutParams) dot.getLayoutParams();

                dot.setSelected(i == position);
                params.width = i == position ? mDotSelectedWidth : mDotWidth;

                dot.setLayoutParams(params);
            }
        }
    }

    /**
     * Synchronized with release so the timer is not created and cancelled at the same time; the
     * first tick comes after 1s and then every 1s.
     */
    private synchronized void startAutoScroll() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new SliderTimerTask(), 1000, 1000);
        }
    }

    public void stop(boolean stop) {
        this.stop = stop;
    }

    /**
     * Cancels the timer so no further ticks advance the slider or log events.
     */
    public synchronized void release() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    // Ticks once per second; advances the slider after the page's duration in seconds.
    private class SliderTimerTask extends TimerTask {

        @Override
        public void run() {
            // Counting pauses while focus is inside the advert layout, so a user on the banner is
            // not moved off it.
            if (Views.isChildIn(mBinding.adv_layout, mActivity.getCurrentFocus()) || stop) {
                return;
            }

            int position = mSliderPager.getCurrentItem();
            PageData pageData = Lists.get(mPageList, position);

            // With no page at the current position, onNav(true) still runs, but it does nothing
            // while the list is empty.
            if (pageData == null) {
                onNav(true);

                return;
            }

            pageData.showedSecs++;

            // With dur 3, the 3rd counted tick resets the counter to 0 and advances, so each page
            // stays about dur seconds.
            if (pageData.showedSecs >= pageData.dur) {
                pageData.showedSecs = 0;

                onNav(true);
            }

            // Logs SHOW once per PageData, on its first counted tick; a new page list after a
            // reload gets fresh flags.
            if (!pageData.showLogged) {
                AppEventService.addAdvEvent(mActivity, AppEventType.SHOW, pageData.adv);

                pageData.showLogged = true;
            }
        }

    }

    /**
     * Logs a CLICK for the current page, then opens the app detail when the advert carries an app
     * and the advert screen otherwise; any error is only logged.
     */
    public void onEnter() {
        try {
            int position = mSliderPager.getCurrentItem();
            PageData data = getItem(position);

            if (data != null && data.adv != null) {
                AppEventService.addAdvEvent(mActivity, AppEventType.CLICK, data.adv);
                
                if (data.adv.getApp() != null) {
                    mActivity.navTo(DetailActivity.class, "app", data.adv.getApp());
                } else {
                    mActivity.navTo(AdvertActivity.class, "adv", data.adv);
                }
            }
        } catch (Throwable t) {
            Logs.error(t, TAG, "onAction");
        }
    }

    /**
     * Rebinds every page so slogans, app names and the button text re-read their localized values;
     * each rebind also moves a multi-image page to its next image.
     */
    public void onLocaleChanged() {
        try {
            notifyDataSetChanged();
        } catch (Throwable t) {
            Logs.error(t, TAG, "onLocaleChanged");
        }
    }

    /**
     * The requested visibility is applied only when adverts are enabled and pages exist; otherwise
     * the layout is forced hidden.
     */
    public void showAdvLayout(boolean visible) {
        if (show_home_adv && !Lists.isEmpty(mPageList)) {
            mBinding.setBodyTopLayoutVisible(visible);
        } else {
            mBinding.setBodyTopLayoutVisible(false);
        }
    }

    /**
     * True only when adverts are enabled, pages exist and the top layout is currently shown.
     */
    public boolean isShowAdvLayout() {
        return show_home_adv && !Lists.isEmpty(mPageList) && mBinding.isBodyTopLayoutVisible();
    }

    /**
     * Callers check the result for null before using it.
     */
    public PageData getItem(int index) {
        return Lists.get(mPageList, index);
    }



    private static class PageData {
        private final Adv adv;
        private final int dur;
        /**
         * One image for a single-poster page, or all poster images for a slide-2 page that rotates
         * through them.
         */
        private final List<Resimg> images;

        /**
         * Index of the next image to show, kept in the range 0 to size-1 by
         * getCurrentPosterImageUrl.
         */
        private int imageIndex;

        private boolean showLogged;
        /**
         * Seconds the page has been counted since its last advance; the timer thread compares it
         * with dur.
         */
        private int showedSecs;

        private PageData(Adv adv, int dur, List<Resimg> images) {
            this.adv = adv;
            this.dur = dur;
            this.images = images;
        }

        private PageData(Adv adv, int dur, Resimg image) {
            this(adv, dur, Lists.of(image));
        }

        private boolean isAppType() {
            return adv.isAppType();
        }

        private App getApp() {
            return adv.getApp();
        }

        // returns the current image url and moves on to the next image
        private String getCurrentPosterImageUrl() {
            if (Lists.isEmpty(images)) {
                return null;
            }

            // With 3 images and index 2, this returns image 2 and sets the index to 0; the URL is
            // preferred over the file id when it is not blank.
            Resimg image = images.get(imageIndex);

            imageIndex = ++imageIndex % images.size();

            return Strs.firstNotBlank(image.getUrl(), image.getFileid());
        }

    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.main_slider_item, parent, false);

        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        PageData data = getItem(position);

        if (data != null) {
            // Reading the URL here advances the image index, so a slide-2 page shows its next
            // image each time it is bound again.
            Images.loadImage(
                    mActivity, Images.ImageType.HOME_ADV_BANNER,
                    holder.adv_banner,
                    data.getCurrentPosterImageUrl()
            );

            // This button belongs to the activity binding, not the page, so every bind rewrites
            // the same shared view.
            holder.adv_btn_detail.setText(I18n.BTN_VIEW.getValue());
            holder.adv_slogan.setText(data.adv.getLocaleSlogan());

            // The app block shows only for app-type adverts that actually carry an app.
            boolean appIcon = data.isAppType() && data.getApp() != null;

            holder.adv_app_info.setVisibility(appIcon ? View.VISIBLE : View.GONE);

            if (appIcon) {
                // Lifted by the slogan padding to sit higher in the banner.
                holder.adv_app_info.setTranslationY(-Res.slogan_top_padding);

                holder.adv_app_name.setText(data.getApp().getLocaleName());

                Images.loadImage(
                        mActivity, Images.ImageType.HOME_ADV_ICON,
                        holder.adv_app_icon,
                        data.getApp().getLocaleLogo()
                );
            }
        }
    }

    @Override
    public int getItemCount() {
        // 0 until pages are loaded, which leaves the pager empty.
        return Lists.size(mPageList);
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private final ImageView adv_banner;
        private final TextView adv_slogan;
        private final TextView adv_btn_detail;

        private final ConstraintLayout adv_app_info;

        private final ImageView adv_app_icon;
        private final TextView adv_app_name;

        public ImageViewHolder(View view) {
            super(view);

            adv_banner = view.findViewById(R.id.adv_banner);

            adv_slogan = view.findViewById(R.id.adv_slogan);
            // Not found in the item view; every holder points at the one action button from the
            // activity binding.
            adv_btn_detail = mBinding.adv_btn_action;

            adv_app_info = view.findViewById(R.id.adv_app_info);

            // Looked up inside the app info block, which onBindViewHolder shows or hides as a
            // whole.
            adv_app_icon = adv_app_info.findViewById(R.id.adv_app_icon);
            adv_app_name = adv_app_info.findViewById(R.id.adv_app_name);
        }

    }

}
