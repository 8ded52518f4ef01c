// Stand-in for Algolia InstantSearch Android 1.x's ItemClickSupport (not served): the click
// listener of the Hits widget.
package com.algolia.instantsearch.ui.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemClickSupport {
    private ItemClickSupport() {
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }
}
