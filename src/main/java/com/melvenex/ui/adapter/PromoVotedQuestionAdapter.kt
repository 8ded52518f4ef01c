/*
 * Lists the user's votes on promoted questions. setItems drops the snapshots that should not show,
 * each bind reads a Vote from its snapshot and fetches the promoted question it points to, and the
 * holder fills the row once that fetch returns. The adapter keeps only the vote snapshots, while
 * question data lives in each holder and is replaced on every completed fetch. A tap on a bound
 * row opens QuestionDetailActivity with the question and a vote code (0 for a true vote, 1
 * otherwise), then records the click under the current user's id.
 */
package com.melvenex.ui.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.tasks.Task
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.melvenex.R
import com.melvenex.auth.AuthManager
import com.melvenex.data.counter.RealtimeDatabaseWriter
import com.melvenex.data.firestore.FirestoreQueries
import com.melvenex.data.model.question.PromotedQuestion
import com.melvenex.data.model.vote.Vote
import com.melvenex.ui.main.activity.QuestionDetailActivity
import com.melvenex.ui.util.ClickDebouncer
import com.melvenex.ui.util.TimeHelper

class PromoVotedQuestionAdapter :
    RecyclerView.Adapter<PromoVotedQuestionAdapter.PromoVotedQuestionViewHolder>() {

    /**
     * Null until setItems runs. getItemCount then reports 0, so onBindViewHolder's items!! is only
     * reached after a non-null list has been set.
     */
    private var items: MutableList<DocumentSnapshot>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoVotedQuestionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_promoted_question, parent, false)
        return PromoVotedQuestionViewHolder(view)
    }

    override fun onBindViewHolder(holder: PromoVotedQuestionViewHolder, position: Int) {
        // If the snapshot does not convert to a Vote, no fetch starts and the holder keeps
        // whatever it showed before. A holder recycled to another row before the fetch returns is
        // left to that row's bind.
        val vote = items!![position].toObject(Vote::class.java)

        // adapterPosition is read when the callback runs, not now. If the row has moved or been
        // removed, it differs from position and the fetched result is discarded.
        vote?.let { v ->
            FirestoreQueries.fetchPromotedQuestion(vote.question_uid) { task ->
                if (holder.adapterPosition == position) bindPromotedQuestion(holder, v, task)
            }
        }
    }

    private fun bindPromotedQuestion(holder: PromoVotedQuestionViewHolder, vote: Vote, task: Task<DocumentSnapshot>) {
        // The holder is bound only when the fetched document converts to a PromotedQuestion, and
        // the id passed on is the fetched document's id, not the vote's.
        val promotedQuestion = task.result?.toObject(PromotedQuestion::class.java)
        promotedQuestion?.let { holder.bindQuestion(it, task.result!!.id, vote) }
    }

    /**
     * A snapshot survives only when its question_uid is not "qoopmaster" and it has an expiration
     * that is not yet past; every other snapshot is removed. Example: with rejects at 0 and 2,
     * indexesToDelete becomes [2, 0].
     */
    fun setItems(newItems: MutableList<DocumentSnapshot>?) {
        // Indexes are stored in descending order so removing them keeps the remaining ones valid
        val indexesToDelete = ArrayList<Int>()

        newItems?.forEachIndexed { index, documentSnapshot ->
            val data = documentSnapshot.data
            if (data?.get("question_uid") != "qoopmaster") {
                if(data?.get("expiration") != null) {
                    // A stored value that is not a Timestamp makes this cast throw, and setItems
                    // stops before items is replaced.
                    val expirationDate = data["expiration"] as Timestamp
                    when {
                        TimeHelper.INSTANCE.isPast(expirationDate) -> indexesToDelete.add(0, index)
                    }
                } else {
                    indexesToDelete.add(0,index)
                }
            }  else {
                indexesToDelete.add(0,index)
            }
        }

        // items now refers to the caller's list itself, so the removals below shorten that list
        // too. A null newItems empties the adapter.
        items = newItems

        indexesToDelete.forEach { items?.removeAt(it) }

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    inner class PromoVotedQuestionViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private var question: PromotedQuestion? = null
        private var imageUri: String? = null
        private var authorUid: String? = null
        private var questionId: String? = null
        private var voteValue: Int? = null

        @JvmField
        @butterknife.BindView(R.id.tv_question_type)
        var mTvType: TextView? = null

        @JvmField
        @butterknife.BindView(R.id.tv_question_poyo_image)
        var mIvPromoImage: ImageView? = null

        @JvmField
        @butterknife.BindView(R.id.tv_question_item_content)
        var mTvContent: TextView? = null

        @JvmField
        @butterknife.BindView(R.id.tv_question_item_author)
        var mTvAuthor: TextView? = null

        @JvmField
        @butterknife.BindView(R.id.tv_question_id)
        var mTvId: TextView? = null

        @JvmField
        @butterknife.BindView(R.id.tv_question_item_feed)
        var mTvFeed: TextView? = null

        @JvmField
        @butterknife.BindView(R.id.promoted_image_progress_bar)
        var mProgressBar: ProgressBar? = null

        init {
            ButterKnife.bind(this, itemView)

            itemView.setOnClickListener(this)
        }

        /**
         * Stores what onClick and openQuestionDetail later read, so a tap does nothing until this
         * has run once for the holder.
         */
        fun bindQuestion(question: PromotedQuestion, questionId: String, vote: Vote) {
            this.questionId = questionId
            this.question = question
            this.authorUid = question.author_uid
            this.imageUri = question.image_uri
            this.voteValue = if(vote.vote) 0 else 1

            // A question with no expiration yields a null argument, which String.format prints as
            // "null".
            mTvFeed!!.text = java.lang.String.format(
                "Expires: %s",
                question.expiration?.let { TimeHelper.INSTANCE.getRelativeTimeSpan(it) })

            mTvContent!!.text = question.content

            // Null and empty image_uri both fall back to the bundled feed_small drawable with
            // centerCrop; a real URI loads with circleCrop.
            if (imageUri != null && imageUri != "") {
                mProgressBar!!.visibility = View.VISIBLE
                Glide.with(itemView).load(imageUri)
                    .apply(RequestOptions().circleCrop())
                    .into(mIvPromoImage!!)
                mProgressBar!!.visibility = View.GONE
            } else {
                Glide.with(itemView).load(R.drawable.feed_small)
                    .apply(RequestOptions().centerCrop())
                    .into(mIvPromoImage!!)
            }

        }

        override fun onClick(view: View) {
            ClickDebouncer.debounceClick(view)

            // voteValue is set only in bindQuestion, so a tap before the question fetch completes
            // (or after it failed) opens nothing.
            openQuestionDetail(questionId, voteValue ?: return)

            // Reached only after the detail screen was started, so a tap that returns early
            // records no click.
            val uid = AuthManager.getUserId()
            RealtimeDatabaseWriter.addClick(questionId, uid)
        }

        /**
         * question!! holds because question and voteValue, which onClick checks, are set together
         * in bindQuestion. EXTRA_IS_IMAGE uses the same null-or-empty test as the image load, and
         * EXTRA_IS_VIDEO is always false.
         */
        private fun openQuestionDetail(promotedQuestionId: String?, voted: Int) {

            val detail = Intent(itemView.context, QuestionDetailActivity::class.java)
            detail.putExtra(QuestionDetailActivity.EXTRA_QUESTION_UID, promotedQuestionId)
            detail.putExtra(QuestionDetailActivity.EXTRA_AUTHOR_UID, authorUid)
            detail.putExtra(QuestionDetailActivity.EXTRA_PROMOTED, true)
            detail.putExtra(QuestionDetailActivity.EXTRA_QUESTION_URL, question!!.site_url)
            detail.putExtra(QuestionDetailActivity.EXTRA_QUESTION_CONTENT, question!!.content)
            detail.putExtra(QuestionDetailActivity.EXTRA_VOTED, voted)
            val isImage = imageUri != null && imageUri != ""
            detail.putExtra(QuestionDetailActivity.EXTRA_IS_IMAGE, isImage)
            detail.putExtra(QuestionDetailActivity.EXTRA_IMAGE_URL, imageUri)
            detail.putExtra(QuestionDetailActivity.EXTRA_IS_VIDEO, false)
            itemView.context.startActivity(detail)
        }
    }

}
