/*
 * Shows a list in a RecyclerView by passing holder creation to a builder and row filling to a
 * binder. For each row, onBindViewHolder fetches the item at that position and hands the holder,
 * position and item to the binder.
 */
package org.quatetix.tv.widget.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.quatetix.tv.common.Lists;

public class RecyclerListAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>{

    private final List<D> mList;

    private final RecyclerViewHolderBuilder<VH> mBuilder;
    private final RecyclerViewModelBinder<D, VH> mBinder;

    public RecyclerListAdapter(List<D> list, RecyclerViewHolderBuilder<VH> builder, RecyclerViewModelBinder<D, VH> binder) {
        // Keeps the caller's list itself, not a copy, so getList hands back that same list.
        this.mList = list;
        this.mBuilder = builder;
        this.mBinder = binder;
    }

    public D getItem(int position) {
        return Lists.get(mList, position);
    }

    public List<D> getList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        return Lists.size(mList);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return mBuilder.create(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        mBinder.binding(holder, position, getItem(position));
    }
}
