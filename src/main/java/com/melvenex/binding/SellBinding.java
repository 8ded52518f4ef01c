/*
 * Binds the activity_sell screen: a toolbar, a sell button, a ConstraintLayout, two nested card
 * bindings, and a FrameLayout cover with a Lottie animation view. inflate builds the tree from
 * activity_sell and hands it to bind, and bind also accepts a tree inflated elsewhere. bind checks
 * seven ids in order and wraps the two card views with MoneyDiscountBinding and
 * QuestionRatingBinding. It returns a binding only once every id is resolved.
 */
package com.melvenex.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenex.R;

public final class SellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonSell;

  @NonNull
  public final MoneyDiscountBinding cardTradeInfo;

  @NonNull
  public final QuestionRatingBinding cardTradePoyo;

  @NonNull
  public final FrameLayout progressCover;

  @NonNull
  public final LottieAnimationView progressPoyo;

  @NonNull
  public final Toolbar sellToolbar;

  @NonNull
  public final ConstraintLayout singleButton;

  private SellBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonSell,
      @NonNull MoneyDiscountBinding cardTradeInfo, @NonNull QuestionRatingBinding cardTradePoyo,
      @NonNull FrameLayout progressCover, @NonNull LottieAnimationView progressPoyo,
      @NonNull Toolbar sellToolbar, @NonNull ConstraintLayout singleButton) {
    this.rootView = rootView;
    this.buttonSell = buttonSell;
    this.cardTradeInfo = cardTradeInfo;
    this.cardTradePoyo = cardTradePoyo;
    this.progressCover = progressCover;
    this.progressPoyo = progressPoyo;
    this.sellToolbar = sellToolbar;
    this.singleButton = singleButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SellBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a parent and is not attached.
    // The caller must add getRoot() to the screen itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout params, and keeps the
    // returned view as the layout's own root rather than the parent. When attachToParent is true,
    // parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_sell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind's checks apply here too, so an activity_sell layout that lacks one of the seven ids
    // fails as soon as it is inflated.
    return bind(root);
  }

  @NonNull
  public static SellBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.button_sell;
      Button buttonSell = ViewBindings.findChildViewById(rootView, id);
      if (buttonSell == null) {
        break missingId;
      }

      id = R.id.card_trade_info;
      // Found as a plain View and handed to MoneyDiscountBinding.bind. Anything that call throws
      // leaves this method before card_trade_poyo and the later ids are checked.
      View cardTradeInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardTradeInfo == null) {
        break missingId;
      }
      MoneyDiscountBinding binding_cardTradeInfo = MoneyDiscountBinding.bind(cardTradeInfo);

      id = R.id.card_trade_poyo;
      // Same pattern as card_trade_info: the lookup only tests presence, and
      // QuestionRatingBinding.bind receives the view.
      View cardTradePoyo = ViewBindings.findChildViewById(rootView, id);
      if (cardTradePoyo == null) {
        break missingId;
      }
      QuestionRatingBinding binding_cardTradePoyo = QuestionRatingBinding.bind(cardTradePoyo);

      id = R.id.progress_cover;
      FrameLayout progressCover = ViewBindings.findChildViewById(rootView, id);
      if (progressCover == null) {
        break missingId;
      }

      id = R.id.progress_poyo;
      // Assigning the result to a LottieAnimationView variable inserts a cast, so another view
      // class under progress_poyo throws ClassCastException.
      LottieAnimationView progressPoyo = ViewBindings.findChildViewById(rootView, id);
      if (progressPoyo == null) {
        break missingId;
      }

      id = R.id.sell_toolbar;
      Toolbar sellToolbar = ViewBindings.findChildViewById(rootView, id);
      if (sellToolbar == null) {
        break missingId;
      }

      id = R.id.single_button;
      ConstraintLayout singleButton = ViewBindings.findChildViewById(rootView, id);
      if (singleButton == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all seven lookups succeed, so a root of
      // another type fails here rather than on a missing id.
      return new SellBinding((RelativeLayout) rootView, buttonSell, binding_cardTradeInfo,
          binding_cardTradePoyo, progressCover, progressPoyo, sellToolbar, singleButton);
    }
    // For example, if sell_toolbar is absent, the message ends with id/sell_toolbar, and
    // single_button is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
