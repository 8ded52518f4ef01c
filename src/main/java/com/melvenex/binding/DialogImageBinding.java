/*
 * Gives callers direct references to the views of a card-rooted dialog with an image, a message
 * and two buttons. The only way to get an instance is bind, which takes a root the caller has
 * already inflated and searches below it for four ids in a fixed order. It either returns a
 * binding holding all four views or throws, so no instance has a missing view. The root must be a
 * CardView, because getRoot returns it with that type.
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

public final class DialogImageBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnDialogNegative;

  @NonNull
  public final Button btnDialogPositive;

  @NonNull
  public final ImageView ivDialogImage;

  @NonNull
  public final TextView tvDialogMessage;

  private DialogImageBinding(@NonNull CardView rootView, @NonNull Button btnDialogNegative,
      @NonNull Button btnDialogPositive, @NonNull ImageView ivDialogImage,
      @NonNull TextView tvDialogMessage) {
    this.rootView = rootView;
    this.btnDialogNegative = btnDialogNegative;
    this.btnDialogPositive = btnDialogPositive;
    this.ivDialogImage = ivDialogImage;
    this.tvDialogMessage = tvDialogMessage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The lookup order decides which id the exception names. For example, if both buttons are
    // absent, the message names btn_dialog_negative, because it is checked first.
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

      id = R.id.iv_dialog_image;
      ImageView ivDialogImage = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogImage == null) {
        break missingId;
      }

      id = R.id.tv_dialog_message;
      TextView tvDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessage == null) {
        break missingId;
      }

      // The CardView cast runs only after all four lookups succeed. A root of another type
      // therefore passes every check and then fails here with ClassCastException.
      return new DialogImageBinding((CardView) rootView, btnDialogNegative, btnDialogPositive,
          ivDialogImage, tvDialogMessage);
    }
    // getResourceName turns the int id into its package:type/entry form, so the message ends in,
    // for example, id/iv_dialog_image. It throws its own exception if these resources do not know
    // the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
