/*
 * Exposes 25 child views of an inflated layout, rooted at a LinearLayout, as typed fields: ten
 * TextViews, four CardViews, four ConstraintLayouts, four LinearLayouts, two ImageViews and one
 * plain View. The static bind method is the only route to an instance because the constructor is
 * private. It resolves every child by ID and either returns a binding whose fields are all set or
 * throws. A throw names the first ID it could not find. The binding only holds references and sets
 * no text, listeners or visibility on any view.
 */
package com.melvenex.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenex.R;

public final class MoneyDiscountBinding implements ViewBinding {
  /**
   * Holds the same object that was passed to bind, cast to LinearLayout; getRoot hands back
   * exactly this reference.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * One of four ConstraintLayout children. A view under this ID that is not a ConstraintLayout
   * fails the cast in bind instead of producing a null.
   */
  @NonNull
  public final ConstraintLayout discountSection;

  /**
   * Typed as plain View, so a widget of any class carrying the divider ID binds here. It is the
   * one lookup in bind whose result can never fail a class cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView moneyIcon;

  @NonNull
  public final LinearLayout moneyLabel;

  @NonNull
  public final ConstraintLayout moneyLayout;

  @NonNull
  public final LinearLayout moneyValueLayout;

  @NonNull
  public final CardView specialBadgeButton;

  @NonNull
  public final ImageView tamaIcon;

  @NonNull
  public final LinearLayout tamaLabel;

  @NonNull
  public final LinearLayout tamaLayout;

  @NonNull
  public final ConstraintLayout tamaMoneyAmountAccount;

  @NonNull
  public final CardView tamaMoneyCard;

  @NonNull
  public final ConstraintLayout tamaValueLayout;

  /**
   * First of ten TextView fields. Like every field here, it is assigned once in the constructor
   * and never reassigned.
   */
  @NonNull
  public final TextView tvDiscountRate;

  @NonNull
  public final TextView tvLevelRewardPercentage;

  @NonNull
  public final TextView tvMoneyAmount;

  @NonNull
  public final TextView tvSpecialBadgeBonus;

  @NonNull
  public final TextView tvSpecialBadgeCount;

  @NonNull
  public final TextView tvTamaToDollar;

  @NonNull
  public final TextView tvTamaValue;

  @NonNull
  public final TextView tvUserLevel;

  @NonNull
  public final TextView tvUserVerified;

  @NonNull
  public final TextView tvUserVerifiedBonus;

  @NonNull
  public final CardView userLevelButton;

  @NonNull
  public final CardView userVerifiedButton;

  /**
   * Private and called only from bind, so its 25 child arguments are always the non-null results
   * of the lookups. It assigns each argument to the field of the same name and does no checking of
   * its own.
   */
  private MoneyDiscountBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout discountSection, @NonNull View divider,
      @NonNull ImageView moneyIcon, @NonNull LinearLayout moneyLabel,
      @NonNull ConstraintLayout moneyLayout, @NonNull LinearLayout moneyValueLayout,
      @NonNull CardView specialBadgeButton, @NonNull ImageView tamaIcon,
      @NonNull LinearLayout tamaLabel, @NonNull LinearLayout tamaLayout,
      @NonNull ConstraintLayout tamaMoneyAmountAccount, @NonNull CardView tamaMoneyCard,
      @NonNull ConstraintLayout tamaValueLayout, @NonNull TextView tvDiscountRate,
      @NonNull TextView tvLevelRewardPercentage, @NonNull TextView tvMoneyAmount,
      @NonNull TextView tvSpecialBadgeBonus, @NonNull TextView tvSpecialBadgeCount,
      @NonNull TextView tvTamaToDollar, @NonNull TextView tvTamaValue,
      @NonNull TextView tvUserLevel, @NonNull TextView tvUserVerified,
      @NonNull TextView tvUserVerifiedBonus, @NonNull CardView userLevelButton,
      @NonNull CardView userVerifiedButton) {
    this.rootView = rootView;
    this.discountSection = discountSection;
    this.divider = divider;
    this.moneyIcon = moneyIcon;
    this.moneyLabel = moneyLabel;
    this.moneyLayout = moneyLayout;
    this.moneyValueLayout = moneyValueLayout;
    this.specialBadgeButton = specialBadgeButton;
    this.tamaIcon = tamaIcon;
    this.tamaLabel = tamaLabel;
    this.tamaLayout = tamaLayout;
    this.tamaMoneyAmountAccount = tamaMoneyAmountAccount;
    this.tamaMoneyCard = tamaMoneyCard;
    this.tamaValueLayout = tamaValueLayout;
    this.tvDiscountRate = tvDiscountRate;
    this.tvLevelRewardPercentage = tvLevelRewardPercentage;
    this.tvMoneyAmount = tvMoneyAmount;
    this.tvSpecialBadgeBonus = tvSpecialBadgeBonus;
    this.tvSpecialBadgeCount = tvSpecialBadgeCount;
    this.tvTamaToDollar = tvTamaToDollar;
    this.tvTamaValue = tvTamaValue;
    this.tvUserLevel = tvUserLevel;
    this.tvUserVerified = tvUserVerified;
    this.tvUserVerifiedBonus = tvUserVerifiedBonus;
    this.userLevelButton = userLevelButton;
    this.userVerifiedButton = userVerifiedButton;
  }

  /**
   * Satisfies ViewBinding by returning the root stored at bind time. It is typed as LinearLayout
   * rather than View, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Runs 25 lookups in a fixed sequence, alphabetical by ID name, and returns only if all succeed.
   * When several views are absent, only the first in that order is reported. For example, a root
   * lacking both money_icon and tv_user_level fails on money_icon and never looks for
   * tv_user_level.
   */
  @NonNull
  public static MoneyDiscountBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that its last value survives a break. The code after
    // the block can then turn it into a readable name.
    int id;
    missingId: {
      id = R.id.discount_section;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when nothing matches. Its generic result is cast to the declared type on assignment.
      // A match of a different class therefore throws ClassCastException here instead of breaking
      // out.
      ConstraintLayout discountSection = ViewBindings.findChildViewById(rootView, id);
      if (discountSection == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.money_icon;
      ImageView moneyIcon = ViewBindings.findChildViewById(rootView, id);
      if (moneyIcon == null) {
        break missingId;
      }

      id = R.id.money_label;
      LinearLayout moneyLabel = ViewBindings.findChildViewById(rootView, id);
      if (moneyLabel == null) {
        break missingId;
      }

      id = R.id.money_layout;
      ConstraintLayout moneyLayout = ViewBindings.findChildViewById(rootView, id);
      if (moneyLayout == null) {
        break missingId;
      }

      id = R.id.money_value_layout;
      LinearLayout moneyValueLayout = ViewBindings.findChildViewById(rootView, id);
      if (moneyValueLayout == null) {
        break missingId;
      }

      id = R.id.special_badge_button;
      CardView specialBadgeButton = ViewBindings.findChildViewById(rootView, id);
      if (specialBadgeButton == null) {
        break missingId;
      }

      id = R.id.tama_icon;
      ImageView tamaIcon = ViewBindings.findChildViewById(rootView, id);
      if (tamaIcon == null) {
        break missingId;
      }

      id = R.id.tama_label;
      LinearLayout tamaLabel = ViewBindings.findChildViewById(rootView, id);
      if (tamaLabel == null) {
        break missingId;
      }

      id = R.id.tama_layout;
      LinearLayout tamaLayout = ViewBindings.findChildViewById(rootView, id);
      if (tamaLayout == null) {
        break missingId;
      }

      id = R.id.tama_money_amount_account;
      ConstraintLayout tamaMoneyAmountAccount = ViewBindings.findChildViewById(rootView, id);
      if (tamaMoneyAmountAccount == null) {
        break missingId;
      }

      id = R.id.tama_money_card;
      CardView tamaMoneyCard = ViewBindings.findChildViewById(rootView, id);
      if (tamaMoneyCard == null) {
        break missingId;
      }

      id = R.id.tama_value_layout;
      ConstraintLayout tamaValueLayout = ViewBindings.findChildViewById(rootView, id);
      if (tamaValueLayout == null) {
        break missingId;
      }

      id = R.id.tv_discount_rate;
      TextView tvDiscountRate = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountRate == null) {
        break missingId;
      }

      id = R.id.tv_level_reward_percentage;
      TextView tvLevelRewardPercentage = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelRewardPercentage == null) {
        break missingId;
      }

      id = R.id.tv_money_amount;
      TextView tvMoneyAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyAmount == null) {
        break missingId;
      }

      id = R.id.tv_special_badge_bonus;
      TextView tvSpecialBadgeBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecialBadgeBonus == null) {
        break missingId;
      }

      id = R.id.tv_special_badge_count;
      TextView tvSpecialBadgeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecialBadgeCount == null) {
        break missingId;
      }

      id = R.id.tv_tama_to_dollar;
      TextView tvTamaToDollar = ViewBindings.findChildViewById(rootView, id);
      if (tvTamaToDollar == null) {
        break missingId;
      }

      id = R.id.tv_tama_value;
      TextView tvTamaValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTamaValue == null) {
        break missingId;
      }

      id = R.id.tv_user_level;
      TextView tvUserLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvUserLevel == null) {
        break missingId;
      }

      id = R.id.tv_user_verified;
      TextView tvUserVerified = ViewBindings.findChildViewById(rootView, id);
      if (tvUserVerified == null) {
        break missingId;
      }

      id = R.id.tv_user_verified_bonus;
      TextView tvUserVerifiedBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvUserVerifiedBonus == null) {
        break missingId;
      }

      id = R.id.user_level_button;
      CardView userLevelButton = ViewBindings.findChildViewById(rootView, id);
      if (userLevelButton == null) {
        break missingId;
      }

      // This is the last check. Getting past it means all 25 locals hold non-null views of their
      // declared types.
      id = R.id.user_verified_button;
      CardView userVerifiedButton = ViewBindings.findChildViewById(rootView, id);
      if (userVerifiedButton == null) {
        break missingId;
      }

      // The root cast is the final step. A root that holds every child but is not a LinearLayout
      // throws ClassCastException rather than the missing-view error below.
      return new MoneyDiscountBinding((LinearLayout) rootView, discountSection, divider, moneyIcon,
          moneyLabel, moneyLayout, moneyValueLayout, specialBadgeButton, tamaIcon, tamaLabel,
          tamaLayout, tamaMoneyAmountAccount, tamaMoneyCard, tamaValueLayout, tvDiscountRate,
          tvLevelRewardPercentage, tvMoneyAmount, tvSpecialBadgeBonus, tvSpecialBadgeCount,
          tvTamaToDollar, tvTamaValue, tvUserLevel, tvUserVerified, tvUserVerifiedBonus,
          userLevelButton, userVerifiedButton);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form. For example, a missing tama_money_card yields a message ending in
    // the package name followed by :id/tama_money_card.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
