/*
 * Finds the three views of an answer row by id, assigns them to the holder's fields, and clears
 * those fields on unbind. ButterKnife.bind looks up this class by the holder's binary name plus
 * _ViewBinding.
 */
package com.melvenex.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class AnswersAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private AnswersAdapter.ItemViewHolder target;

  /**
   * findRequiredViewAsType throws if an id is missing from the row layout or its view has another
   * type.
   */
  public @UiThread AnswersAdapter$ItemViewHolder_ViewBinding(AnswersAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.mContainerVotedOption = Utils.findRequiredViewAsType(source, R.id.answer_button, "field 'mContainerVotedOption'", ConstraintLayout.class);
    target.mTvVotedOption = Utils.findRequiredViewAsType(source, R.id.tv_voted_content, "field 'mTvVotedOption'", TextView.class);
    target.mTvVotedCounts = Utils.findRequiredViewAsType(source, R.id.tv_voted_percent, "field 'mTvVotedCounts'", TextView.class);
  }

  public void unbind() {
    AnswersAdapter.ItemViewHolder target = this.target;
    // unbind can run only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerVotedOption = null;
    target.mTvVotedOption = null;
    target.mTvVotedCounts = null;
  }
}
