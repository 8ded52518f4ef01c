/*
 * Exposes four child views of an inflated layout, rooted at a LinearLayout, as typed fields. The
 * static bind method looks each one up by ID and stops at the first that is absent, reporting it
 * by name. It builds an instance only once all four are found, so no field of a constructed
 * binding is ever null.
 */
package com.melvenex.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenex.R;

public final class CashSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView companyButton;

  @NonNull
  public final TextView txCashAmount;

  @NonNull
  public final TextView txCashInfo;

  @NonNull
  public final TextView txLifetimeEarning;

  private CashSummaryBinding(@NonNull LinearLayout rootView, @NonNull CardView companyButton,
      @NonNull TextView txCashAmount, @NonNull TextView txCashInfo,
      @NonNull TextView txLifetimeEarning) {
    this.rootView = rootView;
    this.companyButton = companyButton;
    this.txCashAmount = txCashAmount;
    this.txCashInfo = txCashInfo;
    this.txLifetimeEarning = txLifetimeEarning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CashSummaryBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to the ID just tried. For example, if
    // tx_cash_amount is absent, company_button has already been found and the message names
    // tx_cash_amount.
    missingId: {
      id = R.id.company_button;
      CardView companyButton = ViewBindings.findChildViewById(rootView, id);
      if (companyButton == null) {
        break missingId;
      }

      id = R.id.tx_cash_amount;
      TextView txCashAmount = ViewBindings.findChildViewById(rootView, id);
      if (txCashAmount == null) {
        break missingId;
      }

      id = R.id.tx_cash_info;
      TextView txCashInfo = ViewBindings.findChildViewById(rootView, id);
      if (txCashInfo == null) {
        break missingId;
      }

      id = R.id.tx_lifetime_earning;
      TextView txLifetimeEarning = ViewBindings.findChildViewById(rootView, id);
      if (txLifetimeEarning == null) {
        break missingId;
      }

      // The root cast runs only after every lookup succeeds, so a missing child is reported before
      // a root of the wrong class.
      return new CashSummaryBinding((LinearLayout) rootView, companyButton, txCashAmount, txCashInfo,
          txLifetimeEarning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
