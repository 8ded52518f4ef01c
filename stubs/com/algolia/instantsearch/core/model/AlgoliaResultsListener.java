// Stand-in for Algolia InstantSearch Android 1.x's AlgoliaResultsListener (not served).
package com.algolia.instantsearch.core.model;

public interface AlgoliaResultsListener {
    void onResults(SearchResults results, boolean isLoadingMore);
}
