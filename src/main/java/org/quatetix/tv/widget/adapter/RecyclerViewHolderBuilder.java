/*
 * Creates a holder for a given view type; RecyclerListAdapter calls it from onCreateViewHolder.
 */
package org.quatetix.tv.widget.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerViewHolderBuilder<VH extends RecyclerView.ViewHolder> {
    VH create(ViewGroup viewGroup, int viewType);
}
