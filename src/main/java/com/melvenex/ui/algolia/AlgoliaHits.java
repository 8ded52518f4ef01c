/*
 * Filters search results before the Hits list shows them. When the underage flag is set, onResults
 * drops every hit whose nsfw field equals "NSFW" and passes the filtered content to the base
 * class; otherwise the results pass through unchanged. Both setters write the same flag, and it
 * takes effect on the next results delivered.
 */
package com.melvenex.ui.algolia;

import android.content.Context;
import android.util.AttributeSet;

import com.algolia.instantsearch.core.model.SearchResults;
import com.algolia.instantsearch.ui.views.Hits;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlgoliaHits extends Hits {
    private boolean underage;

    public final void setUnderageEnabled(boolean underage) {
        this.underage = underage;
    }
    public AlgoliaHits(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onResults(SearchResults results, boolean append) {
        if (this.underage) {
            // The hits array is edited in place, so the incoming results object is changed as well
            // as the copy handed on.
            JSONObject content = results.content;

            JSONArray hits;

            // Drop the hits marked as NSFW, walking backwards so removals keep the indices valid
            try {
                hits = content.getJSONArray("hits");
                int i = hits.length() - 1;
                if(i >= 0){
                    while(true){
                        int j = i--;
                        String nsfw = hits.getJSONObject(j).optString("nsfw", "");
                        if (!"".equals(nsfw) && "NSFW".equals(nsfw)){
                            hits.remove(j);
                        }
                        if(i < 0){
                            break;
                        }
                    }
                }
                content.put("hits", hits);
            } catch(JSONException e) {
                e.printStackTrace();
            }
            super.onResults(new SearchResults(content), append);
        } else {
            super.onResults(results, append);
        }
    }

    @Override
    public JSONObject get(int position) {
        return super.get(position);
    }

    public final void setUnderage(boolean underage) {
        this.underage = underage;
    }
}
