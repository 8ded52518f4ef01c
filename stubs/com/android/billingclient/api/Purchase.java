// Stand-in for the Google Play Billing Library 4.x (its client needs the Play Store): answers unpaid.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {
  /**
   * Only PURCHASED is defined in this stub, unlike the Billing Library, whose PurchaseState also
   * has UNSPECIFIED_STATE (0) and PENDING (2).
   */
  public @interface PurchaseState {
    int PURCHASED = 1;
  }

  private final ArrayList<String> skus;
  private final String purchaseToken;
  private final int purchaseState;

  Purchase(String sku, String purchaseToken, int purchaseState) {
    this.skus = new ArrayList<>(Collections.singletonList(sku));
    this.purchaseToken = purchaseToken;
    this.purchaseState = purchaseState;
  }

  @NonNull
  public ArrayList<String> getSkus() {
    return new ArrayList<>(skus);
  }

  @NonNull
  public String getPurchaseToken() {
    return purchaseToken;
  }

  public int getPurchaseState() {
    return purchaseState;
  }
}
