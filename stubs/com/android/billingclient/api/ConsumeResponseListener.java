// Stand-in for the Google Play Billing Library 4.x (its client needs the Play Store): answers unpaid.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface ConsumeResponseListener {
  void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken);
}
