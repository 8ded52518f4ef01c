// Stand-in for Algolia InstantSearch Android 1.x's AlgoliaHitView (not served): a view that shows
// a hit its own way.
package com.algolia.instantsearch.ui.views;

import org.json.JSONObject;

public interface AlgoliaHitView {
    void onUpdateView(JSONObject result);
}
