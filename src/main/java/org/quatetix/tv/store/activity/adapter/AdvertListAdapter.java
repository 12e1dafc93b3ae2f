/*
 * Fills the advert screen's horizontal RecyclerView with poster images from a list of Resimg. init
 * creates the inner adapter and attaches it only on the first call. Each row loads the image's
 * url, or its fileid when the url is blank, as an ADV_POSTER. Clicks on any row go to the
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
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.AdvertActivity;
import org.quatetix.tv.store.activity.binding.AdvertBinding;
import org.quatetix.tv.store.model.Resimg;
import org.quatetix.tv.store.utils.Images;

public class AdvertListAdapter {

    private static final int ITEM_LAYOUT = R.layout.detail_image_item;
    private final AdvertActivity mActivity;
    private final AdvertBinding mBinding;
    private ListAdapter mAdapter;

    public AdvertListAdapter(final AdvertActivity activity, final AdvertBinding binding) {
        this.mActivity = activity;
        this.mBinding = binding;
    }

    /**
     * Later calls are ignored even with a different list, because mAdapter is already set; the
     * returned instance allows chaining.
     */
    public AdvertListAdapter init(List<Resimg> images) {
        if (mAdapter == null) {
            mAdapter = new ListAdapter(images);
            mBinding.adv_images.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            mBinding.adv_images.setAdapter(mAdapter);
        }
        return this;
    }

    private class ListAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        private final List<Resimg> mUrls;

        public ListAdapter(List<Resimg> urls) {
            // A null list becomes an empty one, so getItemCount returns 0 and no row is bound.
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
            if (img != null) {
                // The url wins when it is not blank, and fileid is the fallback; a null image, or
                // one with both blank, leaves the row's ImageView untouched.
                final String url = Strs.firstNotBlank(img.getUrl(), img.getFileid());
                if (Strs.isNotBlank(url)) {
                    Images.loadImage(mActivity, Images.ImageType.ADV_POSTER, holder.image, url);
                }
            }
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            // Every row shares the activity's single global click listener rather than having its
            // own handler.
            itemView.setOnClickListener(mActivity.getGlobalOnClickListener());
        }
    }
}
