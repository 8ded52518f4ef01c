// Stand-in for the Google Play Billing Library 4.x (its client needs the Play Store): answers unpaid.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
  private final List<String> skusList;
  private final String skuType;

  private SkuDetailsParams(List<String> skusList, String skuType) {
    this.skusList = skusList;
    this.skuType = skuType;
  }

  @NonNull
  public static Builder newBuilder() {
    return new Builder();
  }

  @NonNull
  public List<String> getSkusList() {
    return skusList;
  }

  @NonNull
  public String getSkuType() {
    return skuType;
  }

  public static class Builder {
    private List<String> skusList = new ArrayList<>();
    private String skuType;

    private Builder() {
    }

    @NonNull
    public Builder setSkusList(@NonNull List<String> skusList) {
      this.skusList = new ArrayList<>(skusList);
      return this;
    }

    @NonNull
    public Builder setType(@NonNull String type) {
      this.skuType = type;
      return this;
    }

    /**
     * With no setSkusList call this stub builds with an empty list, unlike the library, whose
     * build throws because the SKU list must be set.
     */
    @NonNull
    public SkuDetailsParams build() {
      if (skuType == null) {
        throw new IllegalArgumentException("SKU type must be set");
      }
      return new SkuDetailsParams(skusList, skuType);
    }
  }
}
