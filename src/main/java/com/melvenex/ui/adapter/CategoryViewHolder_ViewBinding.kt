/*
 * Finds the category_text view in a row and assigns it to a CategoryViewHolder's text field, as
 * ButterKnife view binding does. unbind does nothing, so the field stays set and repeated calls
 * have no effect.
 */
package com.melvenex.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.annotation.UiThread
import butterknife.Unbinder
import butterknife.internal.Utils
import com.melvenex.R

class `CategoryAdapter$CategoryViewHolder_ViewBinding` : Unbinder {
    private var target: CategoryAdapter.CategoryViewHolder

    @UiThread
    constructor(target: CategoryAdapter.CategoryViewHolder, source: View) {
        this.target = target
        target.myTextView = Utils.findRequiredViewAsType(source, R.id.category_text, "field 'myTextView'", TextView::class.java)
    }

    override fun unbind() {
    }
}
