package com.melvenex.ui.algolia;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.algolia.instantsearch.ui.views.AlgoliaHitView;
import com.melvenex.image.CategoryImages;

import org.json.JSONObject;

public final class AlgoliaPoyo extends AppCompatImageView implements AlgoliaHitView {
    public AlgoliaPoyo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the given search hit to this view.
     *
     * @param result the hit to show
     */
    @Override
    public void onUpdateView(JSONObject result) {

        // The image depends only on the hit's category; a hit without one passes an empty string.
        CategoryImages.loadCategoryImage(this, false,  result.optString("category"));

    }
}
