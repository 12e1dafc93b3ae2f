/*
 * Wraps a lone TextView as the row view for a RecyclerView.
 */
package org.quatetix.tv.widget.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTextHolder extends RecyclerView.ViewHolder {
    public RecyclerTextHolder(TextView itemView) {
        super(itemView);
    }
}
