/*
 * Binds each view field of a question row holder to its view in the row layout, and clears those
 * fields again. The constructor keeps the holder and looks up sixteen views by id under the given
 * source view, casting each one to its field's type. After that, unbind may be called once, and it
 * leaves all of the holder's view fields null.
 */
package com.melvenex.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class QuestionAdapter$QuestionViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by the first unbind, so null marks the bindings as already
   * cleared.
   */
  private QuestionAdapter.QuestionViewHolder target;

  @UiThread
  public QuestionAdapter$QuestionViewHolder_ViewBinding(QuestionAdapter.QuestionViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException, with a message that uses the quoted field
    // description, when the id is missing under source or the view is not of the requested class.
    // A layout that lacks any of these ids therefore cannot be bound at all.
    target.mMainCard = Utils.findRequiredViewAsType(source, R.id.main_item_card, "field 'mMainCard'", CardView.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_question_type, "field 'mTvType'", TextView.class);
    target.mTvCategory = Utils.findRequiredViewAsType(source, R.id.tv_question_category, "field 'mTvCategory'", TextView.class);
    target.mSubCategoryButton = Utils.findRequiredViewAsType(source, R.id.sub_category_button, "field 'mSubCategoryButton'", Button.class);
    target.mNSFWButton = Utils.findRequiredViewAsType(source, R.id.nsfw_button, "field 'mNSFWButton'", Button.class);
    target.mIvQuestionImage = Utils.findRequiredViewAsType(source, R.id.iv_question_image, "field 'mIvQuestionImage'", ImageView.class);
    target.mTvRank = Utils.findRequiredViewAsType(source, R.id.tv_question_rank, "field 'mTvRank'", TextView.class);
    target.mIvPoyo = Utils.findRequiredViewAsType(source, R.id.tv_question_poyo_image, "field 'mIvPoyo'", ImageView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_question_item_content, "field 'mTvContent'", TextView.class);
    target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_question_item_author, "field 'mTvAuthor'", TextView.class);
    target.mTvVote = Utils.findRequiredViewAsType(source, R.id.tv_question_item_user_vote, "field 'mTvVote'", TextView.class);
    target.mTvVoteCard = Utils.findRequiredViewAsType(source, R.id.tv_question_item_user_vote_card, "field 'mTvVoteCard'", CardView.class);
    target.mTvId = Utils.findRequiredViewAsType(source, R.id.tv_question_id, "field 'mTvId'", TextView.class);
    target.mTvCreated = Utils.findRequiredViewAsType(source, R.id.tv_question_item_created, "field 'mTvCreated'", TextView.class);
    target.mTvFeed = Utils.findRequiredViewAsType(source, R.id.tv_test_question_item_feed, "field 'mTvFeed'", TextView.class);
    target.mPb = Utils.findRequiredViewAsType(source, R.id.pb_test_question_item_feed, "field 'mPb'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionAdapter.QuestionViewHolder target = this.target;
    // A second unbind fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields, so this instance stops holding the holder once unbind has
    // run.
    this.target = null;

    target.mMainCard = null;
    target.mTvType = null;
    target.mTvCategory = null;
    target.mSubCategoryButton = null;
    target.mNSFWButton = null;
    target.mIvQuestionImage = null;
    target.mTvRank = null;
    target.mIvPoyo = null;
    target.mTvContent = null;
    target.mTvAuthor = null;
    target.mTvVote = null;
    target.mTvVoteCard = null;
    target.mTvId = null;
    target.mTvCreated = null;
    target.mTvFeed = null;
    target.mPb = null;
  }
}
