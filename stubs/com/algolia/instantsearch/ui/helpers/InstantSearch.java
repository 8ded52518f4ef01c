// Stand-in for Algolia InstantSearch Android 1.x's InstantSearch helper (not served): links a
// Searcher to the widgets that show its results.
package com.algolia.instantsearch.ui.helpers;

import android.app.Activity;
import android.view.View;

import com.algolia.instantsearch.core.helpers.Searcher;
import com.algolia.instantsearch.core.model.AlgoliaResultsListener;

public class InstantSearch {
    private final Searcher searcher;
    private boolean searchOnEmptyString = true;

    public InstantSearch(Activity activity, Searcher searcher) {
        this.searcher = searcher;
    }

    public void registerWidget(View widget) {
        if (widget instanceof AlgoliaResultsListener) {
            searcher.registerResultListener((AlgoliaResultsListener) widget);
        }
    }

    /** Answers come from this device at once, so there is no wait to show a progress bar for. */
    public void enableProgressBar() {
    }

    public void setSearchOnEmptyString(boolean searchOnEmptyString) {
        this.searchOnEmptyString = searchOnEmptyString;
    }

    public void search(String query) {
        if (query.isEmpty() && !searchOnEmptyString) return;
        searcher.search(query);
    }

    public void reset() {
        searcher.reset();
    }
}
