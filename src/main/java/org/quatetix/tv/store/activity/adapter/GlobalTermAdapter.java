/*
 * Builds a term list inside a LinearLayoutCompat by inflating one item view per Term. Each item
 * view shows the term's title and content. init clears the container before adding, so calling it
 * again replaces the list. A null container skips the work, and any error while building is logged
 * rather than thrown.
 */
package org.quatetix.tv.store.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import java.util.List;

import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.model.Term;

public class GlobalTermAdapter {

    private static final String TAG = "【Terms】";
    private final LayoutInflater mInflater;
    private final ViewGroup mListView;
    private final int mItemLayoutId;

    public GlobalTermAdapter(final LayoutInflater inflater, final LinearLayoutCompat listView, final int itemLayoutId) {
        this.mInflater = inflater;
        this.mListView = listView;
        this.mItemLayoutId = itemLayoutId;
    }

    public GlobalTermAdapter(final LayoutInflater inflater, final LinearLayoutCompat listView) {
        this(inflater, listView, R.layout.global_term_item);
    }

    /**
     * A null container set in the constructor makes init a no-op that still returns this.
     */
    public GlobalTermAdapter init(final List<Term> terms) {
        if (mListView != null) {
            addTerms(terms);
        }
        return this;
    }

    private void addTerms(final List<Term> terms) {
        try {
            mListView.removeAllViews();
            final int size = Lists.size(terms);
            for (int i = 0; i < size; i++) {
                final Term term = terms.get(i);
                // Inflating with a null parent means the item root's own layout parameters are not
                // applied, so addView gives it the container's defaults.
                final View view = mInflater.inflate(mItemLayoutId, null);
                final TextView titleView = view.findViewById(R.id.term_title);
                final TextView contentView = view.findViewById(R.id.term_content);
                Views.setText(titleView, term.getTitle());
                Views.setText(contentView, term.getContent());
                // Ids start at 1. For three terms, the views get ids 1, 2 and 3 in list order.
                view.setId(i + 1);
                mListView.addView(view);
            }
        } catch (Throwable t) {
            // Views added before a failure stay in the container, so an error can leave a partial
            // list.
            Logs.error(t, TAG, "addTerms");
        }
    }
}
