/*
 * Fills a PromoVotedQuestionViewHolder's seven view fields from its item view and clears them
 * again in unbind. The class name is the holder's nested binary name with _ViewBinding appended,
 * which is the name ButterKnife.bind looks for when the holder's init calls it.
 */
package com.melvenex.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.UiThread
import butterknife.Unbinder
import butterknife.internal.Utils
import com.melvenex.R

class `PromoVotedQuestionAdapter$PromoVotedQuestionViewHolder_ViewBinding` @UiThread constructor(
    target: PromoVotedQuestionAdapter.PromoVotedQuestionViewHolder,
    source: View
) : Unbinder {
    private var target: PromoVotedQuestionAdapter.PromoVotedQuestionViewHolder?

    init {
        this.target = target
        // Each lookup requires a view with that id and type. The quoted field name appears in the
        // error raised when one is missing.
        target.mTvType = Utils.findRequiredViewAsType(
            source,
            R.id.tv_question_type, "field 'mTvType'",
            TextView::class.java
        )
        target.mIvPromoImage = Utils.findRequiredViewAsType(
            source,
            R.id.tv_question_poyo_image, "field 'mIvPromoImage'",
            ImageView::class.java
        )
        target.mTvContent = Utils.findRequiredViewAsType(
            source,
            R.id.tv_question_item_content, "field 'mTvContent'",
            TextView::class.java
        )
        target.mTvAuthor = Utils.findRequiredViewAsType(
            source,
            R.id.tv_question_item_author, "field 'mTvAuthor'",
            TextView::class.java
        )
        target.mTvId = Utils.findRequiredViewAsType(
            source,
            R.id.tv_question_id, "field 'mTvId'",
            TextView::class.java
        )
        target.mTvFeed = Utils.findRequiredViewAsType(
            source,
            R.id.tv_question_item_feed, "field 'mTvFeed'",
            TextView::class.java
        )
        target.mProgressBar = Utils.findRequiredViewAsType(
            source,
            R.id.promoted_image_progress_bar, "field 'mProgressBar'",
            ProgressBar::class.java
        )
    }

    override fun unbind() {
        // target is cleared before the fields, so a second unbind returns here and changes
        // nothing.
        val target = this.target ?: return
        this.target = null
        target.mTvType = null
        target.mIvPromoImage = null
        target.mTvContent = null
        target.mTvAuthor = null
        target.mTvId = null
        target.mTvFeed = null
        target.mProgressBar = null
    }
}
