/*
 * Shows the promoted questions the current user may see. swapList filters the incoming snapshots
 * through PrivateDataFilter and reports the change in row count, while setVotes and setCounters
 * supply per-question maps keyed by document id. Each of the three setters replaces its data and
 * redraws every row, so they can arrive in any order; a row bound before its counter arrives stays
 * untappable until setCounters triggers a rebind. A tap on a row with enough feed remaining writes
 * a promo click and opens QuestionDetailActivity, and a tap on one without shows a toast.
 */
package com.melvenex.ui.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
import com.melvenex.R
import com.melvenex.image.PrivateDataFilter
import com.melvenex.auth.AuthManager
import com.melvenex.data.firestore.FirestoreWriter
import com.melvenex.data.model.counters.PromotedQuestionCounters
import com.melvenex.data.model.question.PromotedQuestion
import com.melvenex.data.model.user.PrivateUserData
import com.melvenex.data.model.vote.Vote
import com.melvenex.ui.main.activity.QuestionDetailActivity
import com.melvenex.ui.util.ClickDebouncer
import timber.log.Timber

class PromotedQuestionAdapter : RecyclerView.Adapter<PromotedQuestionAdapter.PromotedQuestionViewHolder>() {

    private var items: MutableList<DocumentSnapshot>? = null
    /**
     * Both maps start empty so rows bound before setVotes or setCounters show no vote and no
     * counter. Passing null to either setter has the same effect.
     */
    private var votes: Map<String, DocumentSnapshot>?
    private var counters: Map<String, PromotedQuestionCounters>?

    init {
        votes = HashMap()
        counters = HashMap()
    }

    /**
     * Every row uses one view type, so any holder can be reused for any row.
     */
    override fun getItemViewType(position: Int): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotedQuestionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_promoted_question, parent, false)
        return PromotedQuestionViewHolder(view)
    }

    override fun onBindViewHolder(holder: PromotedQuestionViewHolder, position: Int) {
        val item = items!![position]
        // A snapshot that does not convert is skipped, and the holder keeps its previous contents.
        val question = item.toObject(PromotedQuestion::class.java)

        question?.let {
            val vote = votes?.get(item.id)?.toObject(Vote::class.java)
            val counter = counters?.get(item.id)
            holder.bindQuestion(question, item.id, vote, counter)
        }
    }

    // Returns how many more items the new list has than the previous one
    suspend fun swapList(newItems: MutableList<DocumentSnapshot>?, data: PrivateUserData?): Int {
        // data must not be null and every snapshot must convert to a PromotedQuestion, or a !!
        // throws before the shown list is touched.
        val privateDataFilter = PrivateDataFilter(data!!)
        // Indexes are stored in descending order so removing them keeps the remaining ones valid
        val indexesToDelete = ArrayList<Int>()

        newItems?.forEachIndexed { index, documentSnapshot ->
            val question: PromotedQuestion = documentSnapshot.toObject(PromotedQuestion::class.java)!!
            if (!privateDataFilter.isPromotedQuestionAllowed(question)) {
                indexesToDelete.add(0, index)
            }
        }

        // Filtered items are left out: 5 shown rows and 8 new items with 2 filtered returns 1.
        val sizeDifference = (newItems?.size ?: 0) - indexesToDelete.size - (items?.size ?: 0)

        // The list is kept by reference, so the removals below also shorten the caller's list. A
        // null newItems empties the adapter, and the result is then minus the old size.
        items = newItems

        indexesToDelete.forEach { items?.removeAt(it) }

        notifyDataSetChanged()

        return sizeDifference
    }

    fun setCounters(promotedQuestionCounters: Map<String, PromotedQuestionCounters>?) {
        counters = promotedQuestionCounters
        notifyDataSetChanged()
    }

    fun setVotes(voteSnapshots: Map<String, DocumentSnapshot>?) {
        votes = voteSnapshots
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    inner class PromotedQuestionViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private var question: PromotedQuestion? = null
        private var imageUri: String? = null
        private var hasFeed: Boolean = false
        private var authorUid: String? = null
        private var questionId: String? = null
        /**
         * Every bind sets this from the user's vote (true 0, false 1, none -1), and onClick sends
         * it as EXTRA_VOTED.
         */
        private var voteValue: Int = 0

        @JvmField
        @BindView(R.id.tv_question_type)
        var mTvType: TextView? = null

        @JvmField
        @BindView(R.id.tv_question_poyo_image)
        var mIvPromoImage: ImageView? = null

        @JvmField
        @BindView(R.id.tv_question_item_content)
        var mTvContent: TextView? = null

        @JvmField
        @BindView(R.id.tv_question_item_author)
        var mTvAuthor: TextView? = null

        @JvmField
        @BindView(R.id.tv_question_id)
        var mTvId: TextView? = null

        @JvmField
        @BindView(R.id.tv_question_item_feed)
        var mTvFeed: TextView? = null

        @JvmField
        @BindView(R.id.promoted_image_progress_bar)
        var mProgressBar: ProgressBar? = null

        init {
            ButterKnife.bind(this, itemView)

            itemView.setOnClickListener(this)
        }

        fun bindQuestion(
            question: PromotedQuestion,
            questionId: String?,
            vote: Vote?,
            counters: PromotedQuestionCounters?
        ) {
            this.questionId = questionId
            this.question = question
            this.authorUid = question.author_uid
            this.hasFeed = true
            this.voteValue = if (vote == null) -1 else if (vote.vote) 0 else 1
            // Clicks stay off unless a counter exists for this row, so rows bound before
            // setCounters ignore taps. This also replaces the listener set in init.
            this.setClickEnabled(false)
            this.imageUri = question.image_uri

            mTvFeed!!.text = java.lang.String.format("Feed reward: %s", question.feed_reward)

            counters?.let {
                mTvFeed!!.append(String.format(", Feed remaining: %s", it.feed_remaining))
                // Example: feed_reward 5 with feed_remaining 10 keeps hasFeed true and the row
                // reads "Feed reward: 5, Feed remaining: 10". With 3 remaining, hasFeed is false
                // and a tap shows the toast.
                hasFeed = it.feed_remaining >= question.feed_reward
                setClickEnabled(true)
            }

            mTvContent!!.text = question.content

            mTvAuthor!!.text = String.format("Author: %s", authorUid)

            mTvId!!.text = String.format("Question id: %s", questionId)

            // A null or empty image_uri shows the bundled feed_small drawable with centerCrop;
            // otherwise the URI is loaded with circleCrop.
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

        /**
         * Passing null removes the listener, so a disabled row stops handling taps rather than
         * onClick checking a flag.
         */
        private fun setClickEnabled(enable: Boolean) {
            itemView.setOnClickListener(
                if (enable) this else null
            )
        }

        override fun onClick(view: View) {
            ClickDebouncer.debounceClick(view)
            // hasFeed starts false and only bindQuestion sets it true, so this branch always runs
            // after question has been set. The click write is asynchronous, only its outcome is
            // logged, and the detail screen opens without waiting for it.
            if (hasFeed) {
                val uid = AuthManager.getUserId()
                FirestoreWriter.INSTANCE.addPromoClick(uid, questionId,
                    authorUid) { task -> this.logClickResult(task) }
                openQuestionDetail(questionId, voteValue)
            } else {
                Toast.makeText(view.context, "No more feed available for this question.",
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        }

        private fun logClickResult(task: Task<*>) {
            if (task.isSuccessful) {
                Timber.i("Promoted click added")
            } else {
                Timber.i("Promoted click wasn't added")
            }
        }

        /**
         * Only the question id, promoted flag, vote value and content are passed here.
         */
        private fun openQuestionDetail(questionId: String?, voteValue: Int) {
            val detail = Intent(itemView.context, QuestionDetailActivity::class.java)
            detail.putExtra(QuestionDetailActivity.EXTRA_QUESTION_UID, questionId)
            detail.putExtra(QuestionDetailActivity.EXTRA_PROMOTED, true)
            detail.putExtra(QuestionDetailActivity.EXTRA_VOTED, voteValue)
            detail.putExtra(QuestionDetailActivity.EXTRA_QUESTION_CONTENT, question!!.content)
            itemView.context.startActivity(detail)
        }

    }

    companion object

}
