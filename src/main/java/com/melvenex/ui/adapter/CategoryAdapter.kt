/*
 * Shows an array of category values as a single-select list of text rows, keeping its own copy so
 * rows can be removed. Each row's label comes from the value's toString with underscores turned
 * into spaces and ampersands, and the selected row gets a highlight background. A click first
 * forwards the row position to the registered listener, then moves the highlight from the old row
 * to the new one by redrawing both.
 */
package com.melvenex.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.melvenex.R
import com.melvenex.data.model.question.QuestionTopic

class CategoryAdapter(mData: Array<Any>) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {
    /**
     * Copied into a mutable list so removeItem can change it without touching the caller's array.
     */
    private val items: ArrayList<Any> = ArrayList(mData.toList())
    /**
     * Row index that shows the highlight; it starts at the first row, even when the list is empty.
     */
    private var selectedPosition: Int = 0
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView never reuses a
     * holder from one position at another.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: CategoryViewHolder, position: Int) {
        // Double underscores are replaced first, since the single-underscore pass would otherwise
        // turn them into two spaces; for example FOOD__DRINK_ITEMS becomes FOOD & DRINK ITEMS.
        var displayItem = items[position].toString().replace("__", " & ")
        displayItem = displayItem.replace("_", " ")
        viewHolder.myTextView!!.text = displayItem
        // Resource 0 clears the background, so only the selected row keeps the button_a drawable.
        viewHolder.myTextView!!.setBackgroundResource(if (selectedPosition == position) R.drawable.button_a else 0)
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        @BindView(R.id.category_text) @JvmField var myTextView: TextView? = null

        override fun onClick(view: View) {
            // The listener runs before the position check, so it can receive NO_POSITION.
            listener?.onItemClick(view, bindingAdapterPosition)

            if (bindingAdapterPosition == RecyclerView.NO_POSITION) {
                return
            }
            // The old row is rebound to drop its highlight and the new one to gain it, both
            // through onBindViewHolder.
            notifyItemChanged(selectedPosition)
            selectedPosition = bindingAdapterPosition
            notifyItemChanged(selectedPosition)
        }

        init {
            ButterKnife.bind(this, itemView)
            // Each holder is its own click listener, so every row tap goes to onClick above.
            itemView.setOnClickListener(this)
        }
    }

    fun getItem(position: Int): QuestionTopic {
        // Items come from an Array<Any>, so this throws ClassCastException for anything that is
        // not a QuestionTopic.
        return items[position] as QuestionTopic
    }

    fun removeItem(position: Int) {
        // notifyItemRemoved lets RecyclerView update just this row and shift the later ones
        // instead of rebinding everything.
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }
}
