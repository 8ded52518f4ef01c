/*
 * Binds a card-rooted dialog that holds two image and message pairs, named left and right, a
 * divider, and negative and positive buttons. bind searches below an already-inflated root for
 * seven ids, in the same order the fields are declared. It builds the binding only when every
 * lookup succeeds, and otherwise reports the id it stopped on. Each side has its own fields, so
 * callers fill the left and right pairs separately.
 */
package com.melvenex.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenex.R;

public final class DialogTwoImageBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnDialogNegative;

  @NonNull
  public final Button btnDialogPositive;

  /**
   * Typed as plain View, so any view class under the divider id satisfies the lookup. No narrower
   * type is checked for it.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivDialogImageLeft;

  @NonNull
  public final ImageView ivDialogImageRight;

  @NonNull
  public final TextView tvDialogMessageLeft;

  @NonNull
  public final TextView tvDialogMessageRight;

  private DialogTwoImageBinding(@NonNull CardView rootView, @NonNull Button btnDialogNegative,
      @NonNull Button btnDialogPositive, @NonNull View divider,
      @NonNull ImageView ivDialogImageLeft, @NonNull ImageView ivDialogImageRight,
      @NonNull TextView tvDialogMessageLeft, @NonNull TextView tvDialogMessageRight) {
    this.rootView = rootView;
    this.btnDialogNegative = btnDialogNegative;
    this.btnDialogPositive = btnDialogPositive;
    this.divider = divider;
    this.ivDialogImageLeft = ivDialogImageLeft;
    this.ivDialogImageRight = ivDialogImageRight;
    this.tvDialogMessageLeft = tvDialogMessageLeft;
    this.tvDialogMessageRight = tvDialogMessageRight;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTwoImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups stop at the first null, so later ids are never searched. For example, if divider is
    // missing, iv_dialog_image_left and the ids after it are skipped, and the message names
    // divider.
    missingId: {
      id = R.id.btn_dialog_negative;
      // Assigning the generic result to a Button variable inserts a cast. A view of another class
      // under this id throws ClassCastException instead of taking the missing-id path.
      Button btnDialogNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogNegative == null) {
        break missingId;
      }

      id = R.id.btn_dialog_positive;
      Button btnDialogPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogPositive == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_dialog_image_left;
      ImageView ivDialogImageLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogImageLeft == null) {
        break missingId;
      }

      id = R.id.iv_dialog_image_right;
      ImageView ivDialogImageRight = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogImageRight == null) {
        break missingId;
      }

      id = R.id.tv_dialog_message_left;
      TextView tvDialogMessageLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessageLeft == null) {
        break missingId;
      }

      id = R.id.tv_dialog_message_right;
      TextView tvDialogMessageRight = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessageRight == null) {
        break missingId;
      }

      // The cast to CardView is checked only here, after all seven views are found. A root of
      // another type fails with ClassCastException, not with a missing-id message.
      return new DialogTwoImageBinding((CardView) rootView, btnDialogNegative, btnDialogPositive,
          divider, ivDialogImageLeft, ivDialogImageRight, tvDialogMessageLeft, tvDialogMessageRight);
    }
    // The message carries the resource name rather than the raw int, so it ends in, for example,
    // id/tv_dialog_message_right. An id unknown to these resources makes getResourceName throw
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
