/*
 * Fills a holder with one item; RecyclerListAdapter calls it for each bound row.
 */
package org.quatetix.tv.widget.adapter;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerViewModelBinder<D, VH extends RecyclerView.ViewHolder> {
    void binding(VH holder, int position, D data);
}
