/*
 * Shows chat messages from a keyed map in the map's order, with an extra row at position 0 once
 * loading is finished. updateLoadState must run before setMessages: a change from LOADING_MORE to
 * LOADED makes the next setMessages report an insertion at the front instead of a full refresh.
 * Each message row shows an avatar from the picture URI or a colored letter, the author colored by
 * vote, the text and a date. Taps on the avatar or name pass the author's name and uid to the
 * callback given to the constructor.
 */
package com.melvenex.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melvenex.R
import com.melvenex.data.model.question.Message
import com.melvenex.ui.util.ClickDebouncer
import com.melvenex.viewmodel.LoadState
import java.util.Date
import java.util.LinkedHashMap

class MessagesAdapter(private val mUserClickListener: (username: String?, uid: String?) -> Unit)
    : RecyclerView.Adapter<MessagesAdapter.MessagesViewHolder>() {

    /**
     * Set by updateLoadState and consumed by the next setMessages call.
     */
    private var awaitingInsert = false
    private var finished = false
    /**
     * Null until the first setMessages; a LinkedHashMap, so row order follows the map's insertion
     * order.
     */
    private var messages: MutableMap<String, Message>? = null
    private var state: LoadState? = null

    companion object;

    override fun getItemCount(): Int {
        val size = messages?.size ?: 0
        // The finished row is counted on top of the messages, so 10 messages give 11 rows.
        return if (finished) size + 1 else size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 uses type 1, and only while loading is finished.
        return if (finished && position == 0) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessagesViewHolder {
        val layoutId = when (viewType) {
            0 -> R.layout.item_message
            1 -> R.layout.item_message_finished
            else -> throw IllegalArgumentException("Unknown viewType passed: $viewType")
        }
        return MessagesViewHolder(LayoutInflater.from(parent.context)
                .inflate(layoutId, parent, false), viewType)
    }

    override fun onBindViewHolder(holder: MessagesViewHolder, position: Int) {
        if (holder.viewType == 0) {
            // With the finished row at 0, row 3 shows message index 2.
            val messageIndex = if (finished) position - 1 else position
            // Keys are copied into an array on every bind to find the message at this index in map
            // order.
            val message = messages!![messages!!.keys.toTypedArray()[messageIndex]]
            if (message != null) {
                holder.bind(message)
            } else {
                holder.clear()
            }
        }
    }

    fun setMessages(messages: Map<String, Message>) {
        val oldCount = this.messages?.size ?: 0
        val newCount = messages.size
        this.messages = LinkedHashMap<String, Message>(messages)
        if (awaitingInsert) {
            // New entries are announced as one block at position 0; for example 20 old and 35 new
            // messages insert 15 rows, plus one when the finished row is shown.
            notifyItemRangeInserted(0, if (finished) newCount - oldCount + 1 else newCount - oldCount)
            awaitingInsert = false
        } else {
            notifyDataSetChanged()
        }
    }

    fun updateLoadState(loadState: LoadState) {
        if ((state == LoadState.LOADING_MORE) && (loadState == LoadState.LOADED)) {
            awaitingInsert = true
        }
        // finished is recomputed on every call, so any later state hides the finished row again.
        finished = (loadState == LoadState.FINISHED)
        state = loadState
    }

    inner class MessagesViewHolder(itemView: View, var viewType: Int) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        @BindView(R.id.iv_item_message_avatar) @JvmField var mIvAvatar: ImageView? = null
        @BindView(R.id.tv_item_message_author) @JvmField var mTvAuthor: TextView? = null
        @BindView(R.id.tv_item_message_content) @JvmField var mTvContent: TextView? = null
        @BindView(R.id.tv_item_message_created) @JvmField var mTvCreated: TextView? = null

        private var message: Message? = null

        init {
            // Views are bound only for message rows; finished rows leave every view field null and
            // never receive data.
            if (viewType == 0) {
                ButterKnife.bind(this, itemView)
            }
        }

        fun bind(message: Message) {
            this.message = message

            if (message.picture_uri != null) {
                Glide.with(itemView.context)
                        .load(message.picture_uri)
                        .apply(RequestOptions().circleCrop())
                        .into(mIvAvatar!!)
            } else {
                // The color is derived from the username, so the same name gets the same color.
                val color: Int = ColorGenerator.MATERIAL.getColor(message.username)
                val avatar: TextDrawable = TextDrawable.builder()
                        .beginConfig()
                        .withBorder(4)
                        .endConfig()
                        .round()
                        .build(message.username!!.substring(0, 1), color)
                mIvAvatar!!.setImageDrawable(avatar)
            }
            mTvAuthor!!.text = message.username
            // vote picks between the two option colors for the author name.
            mTvAuthor!!.setTextColor(ContextCompat.getColor(itemView.context, if (message.vote) R.color.backgroundOptionA else R.color.backgroundOptionB))
            mTvContent!!.text = message.content
            // created is negated before building the Date, so a stored -5000 shows as 5000 ms
            // after the epoch.
            mTvCreated!!.text = Date(-1 * message.created).toString()

            // Listeners are set on every bind; the message field set above tells onClick whose
            // author to report.
            mTvAuthor!!.setOnClickListener(this)
            mIvAvatar!!.setOnClickListener(this)
        }

        fun clear() {
            mIvAvatar!!.setImageDrawable(null)
            mTvAuthor!!.text = ""
            mTvContent!!.text = ""
            mTvCreated!!.text = ""
        }

        override fun onClick(v: View) {
            ClickDebouncer.debounceClick(v)

            when (v.id) {
                R.id.iv_item_message_avatar,
                R.id.tv_item_message_author -> {
                    // Username and uid come from the last message bound to this holder.
                    mUserClickListener(message!!.username, message!!.user_uid)
                }
            }
        }
    }
}
