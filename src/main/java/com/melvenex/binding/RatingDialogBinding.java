/*
 * Binds a card-rooted rating dialog: two buttons, a message, and a nested star row that
 * StarRatingBinding binds. bind resolves the views in order. For the star row, it hands the found
 * view to StarRatingBinding.bind, so that binding's own checks run inside this one. Callers reach
 * the star views through btnStarRating, not through direct fields.
 */
package com.melvenex.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenex.R;

public final class RatingDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnDialogNegative;

  @NonNull
  public final Button btnDialogPositive;

  @NonNull
  public final StarRatingBinding btnStarRating;

  @NonNull
  public final TextView tvDialogMessage;

  private RatingDialogBinding(@NonNull CardView rootView, @NonNull Button btnDialogNegative,
      @NonNull Button btnDialogPositive, @NonNull StarRatingBinding btnStarRating,
      @NonNull TextView tvDialogMessage) {
    this.rootView = rootView;
    this.btnDialogNegative = btnDialogNegative;
    this.btnDialogPositive = btnDialogPositive;
    this.btnStarRating = btnStarRating;
    this.tvDialogMessage = tvDialogMessage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_dialog_negative;
      Button btnDialogNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogNegative == null) {
        break missingId;
      }

      id = R.id.btn_dialog_positive;
      Button btnDialogPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogPositive == null) {
        break missingId;
      }

      id = R.id.btn_star_rating;
      // Found as a plain View, so this check tests only that the view is present.
      // StarRatingBinding.bind then casts it to LinearLayout and looks for its five stars.
      View btnStarRating = ViewBindings.findChildViewById(rootView, id);
      if (btnStarRating == null) {
        break missingId;
      }
      // If the star row lacks a star, StarRatingBinding.bind throws its own NullPointerException
      // naming that star's id, and tv_dialog_message is never checked. A star row that is not a
      // LinearLayout throws ClassCastException.
      StarRatingBinding binding_btnStarRating = StarRatingBinding.bind(btnStarRating);

      id = R.id.tv_dialog_message;
      TextView tvDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessage == null) {
        break missingId;
      }

      return new RatingDialogBinding((CardView) rootView, btnDialogNegative, btnDialogPositive,
          binding_btnStarRating, tvDialogMessage);
    }
    // Reached only for ids checked directly in this method; a missing star is reported from inside
    // StarRatingBinding.bind instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
