// Stand-in for Algolia InstantSearch Android 1.x's SearchBox (not served): the search field.
package com.algolia.instantsearch.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;

public class SearchBox extends SearchView {
    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
