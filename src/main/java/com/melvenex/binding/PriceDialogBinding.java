/*
 * Binds a card-rooted dialog that holds three text views (message, price and question) and two
 * buttons. bind is the single way in: it takes a root the caller has already inflated, searches
 * its descendants for five ids, and returns a binding only when all are present. The text views
 * are exposed as plain fields with no formatting, so callers write the price and question text
 * themselves.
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

public final class PriceDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnDialogNegative;

  @NonNull
  public final Button btnDialogPositive;

  @NonNull
  public final TextView tvDialogMessage;

  @NonNull
  public final TextView tvDialogPrice;

  @NonNull
  public final TextView tvDialogQuestion;

  private PriceDialogBinding(@NonNull CardView rootView, @NonNull Button btnDialogNegative,
      @NonNull Button btnDialogPositive, @NonNull TextView tvDialogMessage,
      @NonNull TextView tvDialogPrice, @NonNull TextView tvDialogQuestion) {
    this.rootView = rootView;
    this.btnDialogNegative = btnDialogNegative;
    this.btnDialogPositive = btnDialogPositive;
    this.tvDialogMessage = tvDialogMessage;
    this.tvDialogPrice = tvDialogPrice;
    this.tvDialogQuestion = tvDialogQuestion;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PriceDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // findChildViewById searches the root's children and their descendants, not the root itself,
    // so an id placed on the root view is never matched. A root that is not a ViewGroup finds
    // nothing, so the first lookup fails and btn_dialog_negative is reported.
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

      id = R.id.tv_dialog_message;
      TextView tvDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessage == null) {
        break missingId;
      }

      id = R.id.tv_dialog_price;
      TextView tvDialogPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogPrice == null) {
        break missingId;
      }

      id = R.id.tv_dialog_question;
      TextView tvDialogQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogQuestion == null) {
        break missingId;
      }

      // The cast to CardView comes last. A wrongly typed root passes all five lookups and then
      // throws ClassCastException here.
      return new PriceDialogBinding((CardView) rootView, btnDialogNegative, btnDialogPositive,
          tvDialogMessage, tvDialogPrice, tvDialogQuestion);
    }
    // For example, if tv_dialog_price is absent, the NullPointerException message ends with
    // id/tv_dialog_price, and tv_dialog_question is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
