// Stand-in for the Google Play Billing Library 4.x (its client needs the Play Store): answers unpaid.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

/** One product of the store's catalogue. */
public class SkuDetails {
  private final String sku;
  private final String type;
  private final String price;

  SkuDetails(String sku, String type, String price) {
    this.sku = sku;
    this.type = type;
    this.price = price;
  }

  @NonNull
  public String getSku() {
    return sku;
  }

  @NonNull
  public String getType() {
    return type;
  }

  /** The formatted price, currency sign included. */
  @NonNull
  public String getPrice() {
    return price;
  }
}
