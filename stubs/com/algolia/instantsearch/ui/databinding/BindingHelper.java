// Stand-in for Algolia InstantSearch Android 1.x's data-binding attribute helper (not served): the
// data-bound item layouts record here which hit attribute each of their views shows.
package com.algolia.instantsearch.ui.databinding;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class BindingHelper {
    private static final Map<Integer, String> bindings = new HashMap<>();

    /** Only the attribute is kept: highlighting, snippets, variants and affixes are not drawn. */
    public static void bindAttribute(View view, String attribute, Boolean snippetted,
                                     Boolean highlighted, Integer color, String variant,
                                     String prefix, String suffix) {
        if (attribute == null) throw new IllegalStateException("Cannot bind a view without attribute");
        bindings.put(view.getId(), attribute);
    }

    /** The attribute shown by each bound view, by view id. */
    public static Map<Integer, String> getBindings() {
        return bindings;
    }
}
