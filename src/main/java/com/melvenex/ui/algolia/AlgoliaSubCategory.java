/*
 * Shows a hit's sub_category with its underscores turned into readable separators.
 */
package com.melvenex.ui.algolia;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.algolia.instantsearch.ui.views.AlgoliaHitView;

import org.json.JSONObject;

public final class AlgoliaSubCategory extends AppCompatTextView implements AlgoliaHitView {
    public AlgoliaSubCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onUpdateView(JSONObject result) {

        String subCategory = result.optString("sub_category");
        // Double underscores must be replaced first: "food__drink_bar" becomes "food & drink bar",
        // whereas the reverse order would yield two spaces.
        setText(subCategory.replace("__", " & ").replace("_", " "));
    }
}
