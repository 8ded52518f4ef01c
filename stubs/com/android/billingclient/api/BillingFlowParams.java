// Stand-in for the Google Play Billing Library 4.x (its client needs the Play Store): answers unpaid.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public class BillingFlowParams {
  private final SkuDetails skuDetails;

  private BillingFlowParams(SkuDetails skuDetails) {
    this.skuDetails = skuDetails;
  }

  @NonNull
  public static Builder newBuilder() {
    return new Builder();
  }

  @NonNull
  SkuDetails getSkuDetails() {
    return skuDetails;
  }

  public static class Builder {
    private SkuDetails skuDetails;

    private Builder() {
    }

    @NonNull
    public Builder setSkuDetails(@NonNull SkuDetails skuDetails) {
      this.skuDetails = skuDetails;
      return this;
    }

    @NonNull
    public BillingFlowParams build() {
      if (skuDetails == null) {
        throw new IllegalArgumentException("SkuDetails must be set");
      }
      return new BillingFlowParams(skuDetails);
    }
  }
}
