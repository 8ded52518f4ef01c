/*
 * Assigns the four message row views to a MessagesViewHolder by id, as ButterKnife view binding
 * does, and clears them again on unbind. Each lookup uses findRequiredViewAsType, which fails when
 * an id is not found or the view has another type.
 */
package com.melvenex.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.UiThread
import butterknife.Unbinder
import butterknife.internal.Utils
import com.melvenex.R

class `MessagesAdapter$MessagesViewHolder_ViewBinding` : Unbinder {
    /**
     * Nullable so that null can mark bindings that were already cleared.
     */
    private var target: MessagesAdapter.MessagesViewHolder?

    @UiThread
    constructor(target: MessagesAdapter.MessagesViewHolder, source: View) {
        this.target = target
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_message_avatar, "field 'mIvAvatar'", ImageView::class.java)
        target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_item_message_author, "field 'mTvAuthor'", TextView::class.java)
        target.mTvCreated = Utils.findRequiredViewAsType(source, R.id.tv_item_message_created, "field 'mTvCreated'", TextView::class.java)
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_item_message_content, "field 'mTvContent'", TextView::class.java)
    }

    override fun unbind() {
        // A second call finds target null and throws IllegalStateException.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
        // Fields are nulled so the holder stops referring to the row's views.
        target.mIvAvatar = null
        target.mTvAuthor = null
        target.mTvCreated = null
        target.mTvContent = null
    }
}
