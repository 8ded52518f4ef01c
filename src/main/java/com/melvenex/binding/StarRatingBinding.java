/*
 * Binds the layout_star_rating row: a LinearLayout that holds five star ImageViews. The root
 * serves twice, as rootView for getRoot and as starLayout, so both fields hold the same object.
 * bind works on a freshly inflated row through inflate, or on a row found by another binding, as
 * RatingDialogBinding does.
 */
package com.melvenex.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenex.R;

public final class StarRatingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; both come from the root passed to bind.
   */
  @NonNull
  public final LinearLayout starLayout;

  @NonNull
  public final ImageView starFive;

  @NonNull
  public final ImageView starFour;

  @NonNull
  public final ImageView starOne;

  @NonNull
  public final ImageView starThree;

  @NonNull
  public final ImageView starTwo;

  private StarRatingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout starLayout,
      @NonNull ImageView starFive, @NonNull ImageView starFour, @NonNull ImageView starOne,
      @NonNull ImageView starThree, @NonNull ImageView starTwo) {
    this.rootView = rootView;
    this.starLayout = starLayout;
    this.starFive = starFive;
    this.starFour = starFour;
    this.starOne = starOne;
    this.starThree = starThree;
    this.starTwo = starTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate overload, so callers always pass a parent argument. It may be null
   * only when attachToParent is false, because addView is called on it otherwise.
   */
  @NonNull
  public static StarRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the star row itself as the root handed to bind,
    // while parent can still supply layout params.
    View root = inflater.inflate(R.layout.layout_star_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StarRatingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException at once instead of a missing-id error.
      LinearLayout starLayout = (LinearLayout) rootView;

      // Stars are checked in alphabetical id order, not from one to five. For example, with
      // star_two and star_four both absent, the message names star_four.
      id = R.id.star_five;
      ImageView starFive = ViewBindings.findChildViewById(rootView, id);
      if (starFive == null) {
        break missingId;
      }

      id = R.id.star_four;
      ImageView starFour = ViewBindings.findChildViewById(rootView, id);
      if (starFour == null) {
        break missingId;
      }

      id = R.id.star_one;
      ImageView starOne = ViewBindings.findChildViewById(rootView, id);
      if (starOne == null) {
        break missingId;
      }

      id = R.id.star_three;
      ImageView starThree = ViewBindings.findChildViewById(rootView, id);
      if (starThree == null) {
        break missingId;
      }

      id = R.id.star_two;
      ImageView starTwo = ViewBindings.findChildViewById(rootView, id);
      if (starTwo == null) {
        break missingId;
      }

      // Casts rootView again; the result is the same object already held in starLayout.
      return new StarRatingBinding((LinearLayout) rootView, starLayout, starFive, starFour, starOne,
          starThree, starTwo);
    }
    // When reached through RatingDialogBinding, this exception is the one that escapes, and it
    // names the star id, not btn_star_rating.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
