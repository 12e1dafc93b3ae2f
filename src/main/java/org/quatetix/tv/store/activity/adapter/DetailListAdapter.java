/*
 * Shows an app's screenshots in the detail screen's horizontal RecyclerView. init reads the images
 * from the App given to the constructor, calling getLocaleImages. It builds and attaches the inner
 * adapter once, and logs how many locale images and intro images the app has. Each row loads the
 * image's url, or its fileid when the url is blank, as an APP_POSTER, and row clicks go to the
 * activity's global click listener.
 */
package org.quatetix.tv.store.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.DetailActivity;
import org.quatetix.tv.store.activity.binding.DetailBinding;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.Resimg;
import org.quatetix.tv.store.utils.Images;

public class DetailListAdapter {

    private static final String TAG = "【Detail】";
    private static final int ITEM_LAYOUT = R.layout.detail_image_item;
    private final DetailActivity mActivity;
    private final DetailBinding mBinding;
    private final App mApp;
    private ListAdapter mAdapter;

    public DetailListAdapter(final DetailActivity activity, final DetailBinding binding, final App app) {
        this.mActivity = activity;
        this.mBinding = binding;
        this.mApp = app;
    }

    /**
     * Only the first call builds the adapter; any later call returns without re-reading the app's
     * images.
     */
    public DetailListAdapter init() {
        if (mAdapter == null) {
            // The list shown comes from getLocaleImages, while getImages is read only for the
            // count in the log line, so the two numbers can differ.
            final List<Resimg> images = mApp.getLocaleImages();
            Logs.debug(TAG, "images: %d, introImages: %d", Lists.size(images), Lists.size(mApp.getImages()));
            mAdapter = new ListAdapter(images);
            mBinding.list_images.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            mBinding.list_images.setAdapter(mAdapter);
        }
        return this;
    }

    private class ListAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        private final List<Resimg> mUrls;

        public ListAdapter(List<Resimg> urls) {
            // A null list becomes an empty one, so the RecyclerView shows no rows instead of
            // failing.
            this.mUrls = (urls != null ? urls : new ArrayList<>());
        }

        public Resimg getItem(int position) {
            return Lists.get(mUrls, position);
        }

        @Override
        public int getItemCount() {
            return Lists.size(mUrls);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(ITEM_LAYOUT, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            Resimg img = getItem(position);
            // A missing item gives a null url and the row is left empty. Otherwise the url is
            // used, and fileid only when the url is blank.
            final String url = img == null ? null : Strs.firstNotBlank(img.getUrl(), img.getFileid());
            if (Strs.isNotBlank(url)) {
                Images.loadImage(mActivity, Images.ImageType.APP_POSTER, holder.image, url);
            }
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            // Rows carry no per-item handler; the activity's global click listener decides what a
            // click does.
            itemView.setOnClickListener(mActivity.getGlobalOnClickListener());
        }
    }
}
