/*
 * Connects the voted-question row's views to its holder. The constructor finds each view by id in
 * the inflated row and assigns it to the matching holder field, and unbind sets those fields back
 * to null. The target reference serves as the bound flag, so unbind can succeed only once and a
 * second call throws IllegalStateException.
 */
package com.melvenex.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class VotedQuestionAdapter$VotedQuestionViewHolder_ViewBinding implements Unbinder {
   /**
    * Null after unbind; while it is non-null the holder's fields are still bound.
    */
   private VotedQuestionAdapter.VotedQuestionViewHolder target;

   @UiThread
   public VotedQuestionAdapter$VotedQuestionViewHolder_ViewBinding(VotedQuestionAdapter.VotedQuestionViewHolder target, View view) {
      this.target = target;

      // findRequiredViewAsType fails if the id is missing from the row or the view is not of the
      // given class, and the quoted field name goes into that error message.
      target.mTvRank = Utils.findRequiredViewAsType(view, R.id.tv_question_rank, "field 'mTvRank'", TextView.class);
      target.mTvCategory = Utils.findRequiredViewAsType(view, R.id.tv_question_category, "field 'mTvCategory'", TextView.class);

      target.mSubCategoryButton = Utils.findRequiredViewAsType(view, R.id.sub_category_button, "field 'mSubCategoryButton'", Button.class);
      target.mNSFWButton = Utils.findRequiredViewAsType(view, R.id.nsfw_button, "field 'mNSFWButton'", Button.class);

      target.mIvQuestionImage = Utils.findRequiredViewAsType(view, R.id.iv_question_image, "field 'mIvQuestionImage'", ImageView.class);
      target.mTvType = Utils.findRequiredViewAsType(view, R.id.tv_question_type, "field 'mTvType'", TextView.class);
      target.mIvPoyo = Utils.findRequiredViewAsType(view, R.id.tv_question_poyo_image, "field 'mIvPoyo'", ImageView.class);
      target.mTvContent = Utils.findRequiredViewAsType(view, R.id.tv_question_item_content, "field 'mTvContent'", TextView.class);
      target.mTvAuthor = Utils.findRequiredViewAsType(view, R.id.tv_question_item_author, "field 'mTvAuthor'", TextView.class);
      target.mTvVote = Utils.findRequiredViewAsType(view, R.id.tv_question_item_user_vote, "field 'mTvVote'", TextView.class);
      target.mTvId = Utils.findRequiredViewAsType(view, R.id.tv_question_id, "field 'mTvId'", TextView.class);
      target.mTvCreated = Utils.findRequiredViewAsType(view, R.id.tv_question_item_created, "field 'mTvCreated'", TextView.class);

   }
   @Override
   public void unbind() {
      VotedQuestionAdapter.VotedQuestionViewHolder target = this.target;

      if(target == null) {
         throw (new IllegalStateException("Bindings already cleared."));
      } else {
         // Clearing target before the fields is what makes any later unbind reach the exception
         // above.
         this.target = null;

         target.mTvRank = null;
         target.mTvCategory = null;


         target.mSubCategoryButton = null;
         target.mNSFWButton = null;

         target.mIvQuestionImage = null;
         target.mTvType = null;
         target.mIvPoyo = null;
         target.mTvContent = null;
         target.mTvAuthor = null;
         target.mTvVote = null;
         target.mTvId = null;
         target.mTvCreated = null;

      }
   }
}
