/*
 * Binds a LinearLayout-rooted layout to six typed view references and one nested binding. bind
 * looks up each child by ID in alphabetical order and stops at the first absent one. The last
 * child is found as a plain View and handed to StarRatingBinding.bind. The binding that call
 * returns is stored instead of the view, so callers reach the star-rating layout through
 * viewStarRating.
 */
package com.melvenex.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenex.R;

public final class QuestionRatingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView companyButton;

  @NonNull
  public final ImageView poyoImage;

  @NonNull
  public final TextView tvQuestionContent;

  @NonNull
  public final TextView tvRatingTotal;

  @NonNull
  public final TextView tvTamaCount;

  @NonNull
  public final TextView tvVoteCount;

  /**
   * Holds a nested binding rather than a view. It is built in bind from the view found under
   * view_star_rating.
   */
  @NonNull
  public final StarRatingBinding viewStarRating;

  private QuestionRatingBinding(@NonNull LinearLayout rootView, @NonNull CardView companyButton,
      @NonNull ImageView poyoImage, @NonNull TextView tvQuestionContent,
      @NonNull TextView tvRatingTotal, @NonNull TextView tvTamaCount, @NonNull TextView tvVoteCount,
      @NonNull StarRatingBinding viewStarRating) {
    this.rootView = rootView;
    this.companyButton = companyButton;
    this.poyoImage = poyoImage;
    this.tvQuestionContent = tvQuestionContent;
    this.tvRatingTotal = tvRatingTotal;
    this.tvTamaCount = tvTamaCount;
    this.tvVoteCount = tvVoteCount;
    this.viewStarRating = viewStarRating;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionRatingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.company_button;
      CardView companyButton = ViewBindings.findChildViewById(rootView, id);
      if (companyButton == null) {
        break missingId;
      }

      id = R.id.poyo_image;
      ImageView poyoImage = ViewBindings.findChildViewById(rootView, id);
      if (poyoImage == null) {
        break missingId;
      }

      id = R.id.tv_question_content;
      TextView tvQuestionContent = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionContent == null) {
        break missingId;
      }

      id = R.id.tv_rating_total;
      TextView tvRatingTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingTotal == null) {
        break missingId;
      }

      id = R.id.tv_tama_count;
      TextView tvTamaCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTamaCount == null) {
        break missingId;
      }

      id = R.id.tv_vote_count;
      TextView tvVoteCount = ViewBindings.findChildViewById(rootView, id);
      if (tvVoteCount == null) {
        break missingId;
      }

      id = R.id.view_star_rating;
      // Looked up as plain View because it is only passed on to the nested bind, never stored
      // directly.
      View viewStarRating = ViewBindings.findChildViewById(rootView, id);
      if (viewStarRating == null) {
        break missingId;
      }
      // The nested bind is not on a break path. If it throws, that exception leaves this method
      // unchanged rather than through the missing-view message below. It also runs before the root
      // cast.
      StarRatingBinding binding_viewStarRating = StarRatingBinding.bind(viewStarRating);

      // Constructed only when all seven lookups and the nested bind have succeeded. The root cast
      // here can still throw if the root is not a LinearLayout.
      return new QuestionRatingBinding((LinearLayout) rootView, companyButton, poyoImage,
          tvQuestionContent, tvRatingTotal, tvTamaCount, tvVoteCount, binding_viewStarRating);
    }
    // Only reached through a break, so id names one of the seven IDs checked in this method, never
    // an ID inside the nested layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
