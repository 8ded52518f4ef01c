/*
 * Abstract base for a data-bound list item that exposes thirteen views as public final fields:
 * text views, a header LinearLayout, and views of the Algolia* types. A subclass finds the views
 * and passes them in through the protected constructor; this class only stores them. It forwards
 * the binding component, root and local field count to ViewDataBinding. Any binding logic lives in
 * the subclass.
 */
package com.melvenex.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melvenex.ui.algolia.AlgoliaCategory;
import com.melvenex.ui.algolia.AlgoliaCreated;
import com.melvenex.ui.algolia.AlgoliaNsfw;
import com.melvenex.ui.algolia.AlgoliaPoyo;
import com.melvenex.ui.algolia.AlgoliaSubCategory;
import com.melvenex.ui.algolia.AlgoliaThumbnail;
import com.melvenex.ui.algolia.AlgoliaVote;

public abstract class QuestionItemBinding extends ViewDataBinding {
  @NonNull
  public final AlgoliaCategory category;

  @NonNull
  public final AlgoliaCreated questionItemCreated;

  @NonNull
  public final AlgoliaVote questionItemUserVote;

  @NonNull
  public final AlgoliaNsfw nsfwButton;

  @NonNull
  public final AlgoliaPoyo questionPoyoImage;

  @NonNull
  public final LinearLayout questionHead;

  @NonNull
  public final TextView tvQuestionContent;

  @NonNull
  public final TextView tvQuestionId;

  @NonNull
  public final TextView tvQuestionItemAuthor;

  @NonNull
  public final TextView tvQuestionRank;

  @NonNull
  public final TextView tvQuestionType;

  @NonNull
  public final AlgoliaThumbnail thumbnail;

  @NonNull
  public final AlgoliaSubCategory subCategory;

  /**
   * The parameter order differs from the field order: thumbnail and nsfwButton come first and
   * tvQuestionType comes last. A subclass must pass views in exactly this order, as
   * QuestionItemBindingImpl does from its bindings array. Swapping two parameters of the same
   * type, such as tvQuestionId and tvQuestionItemAuthor, still compiles but crosses the two
   * fields.
   */
  protected QuestionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AlgoliaThumbnail thumbnail, AlgoliaNsfw nsfwButton, LinearLayout questionHead,
      AlgoliaCategory category, TextView tvQuestionId, TextView tvQuestionItemAuthor,
      TextView tvQuestionContent, AlgoliaCreated questionItemCreated,
      AlgoliaVote questionItemUserVote, AlgoliaPoyo questionPoyoImage, TextView tvQuestionRank,
      AlgoliaSubCategory subCategory, TextView tvQuestionType) {
    // super must run first. _localFieldCount sets how many observable local fields ViewDataBinding
    // tracks, and 0 means none are tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.category = category;
    this.questionItemCreated = questionItemCreated;
    this.questionItemUserVote = questionItemUserVote;
    this.nsfwButton = nsfwButton;
    this.questionPoyoImage = questionPoyoImage;
    this.questionHead = questionHead;
    this.tvQuestionContent = tvQuestionContent;
    this.tvQuestionId = tvQuestionId;
    this.tvQuestionItemAuthor = tvQuestionItemAuthor;
    this.tvQuestionRank = tvQuestionRank;
    this.tvQuestionType = tvQuestionType;
    this.thumbnail = thumbnail;
    this.subCategory = subCategory;
  }
}
