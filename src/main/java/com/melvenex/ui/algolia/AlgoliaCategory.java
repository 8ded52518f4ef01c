package com.melvenex.ui.algolia;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.algolia.instantsearch.ui.views.AlgoliaHitView;

import org.json.JSONObject;

/**
 * Text view that shows a search hit's category as plain text.
 */
public final class AlgoliaCategory extends AppCompatTextView implements AlgoliaHitView {
    public AlgoliaCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the given search hit to this view.
     *
     * @param result the hit to show
     */
    @Override
    public void onUpdateView(JSONObject result) {

        // A hit with no category key gets an empty string, so the text is cleared rather than left
        // from an earlier hit.
        setText(result.optString("category"));

    }
}
