// Stand-in for Algolia InstantSearch Android 1.x's SearchResults (not served): one answer of the Searcher.
package com.algolia.instantsearch.core.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResults {
    /** The whole answer: hits, nbHits, query, page, nbPages. */
    public final JSONObject content;
    public final JSONArray hits;

    public SearchResults(JSONObject content) {
        this.content = content;
        JSONArray found = content.optJSONArray("hits");
        this.hits = found != null ? found : new JSONArray();
    }
}
