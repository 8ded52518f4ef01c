package com.melvenex.ui.algolia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.algolia.instantsearch.ui.views.AlgoliaHitView;

import org.json.JSONObject;

public final class AlgoliaNsfw extends AppCompatTextView implements AlgoliaHitView {
    public AlgoliaNsfw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the given search hit to this view.
     *
     * @param result the hit to show
     */
    @Override
    public void onUpdateView(JSONObject result) {

        // Badge shown only for the exact value NSFW; a missing field hides it, so recycled views
        // never keep a stale badge.
        setVisibility("NSFW".equals(result.optString("nsfw")) ? View.VISIBLE : View.GONE);
    }
}
