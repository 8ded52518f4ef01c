// Stand-in for the Google Play Billing Library 4.x (its client needs the Play Store): answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The client and the store behind it. The store sells the products of the catalogue below (this
 * app's in-app products) and takes no payment: every purchase flow ends as if the user cancelled,
 * unless test code calls {@link #setPaidForTesting}. Results arrive on the main looper.
 */
public class BillingClient {
  public @interface BillingResponseCode {
    int SERVICE_DISCONNECTED = -1;
    int OK = 0;
    int USER_CANCELED = 1;
    int ITEM_ALREADY_OWNED = 7;
    int ITEM_NOT_OWNED = 8;
  }

  public @interface SkuType {
    String INAPP = "inapp";
  }

  private static final Map<String, SkuDetails> CATALOGUE = new LinkedHashMap<>();
  /** Purchases bought and not yet consumed, by token. */
  private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
  private static boolean paid;

  static {
    for (SkuDetails product : Arrays.asList(
        new SkuDetails("50_feed", SkuType.INAPP, "$1.99"),
        new SkuDetails("200_feed", SkuType.INAPP, "$6.99"),
        new SkuDetails("500_feed", SkuType.INAPP, "$14.99"))) {
      CATALOGUE.put(product.getSku(), product);
    }
  }

  /** Test hook, never called by the app: purchase flows complete (true) or are cancelled. */
  @VisibleForTesting
  public static synchronized void setPaidForTesting(boolean isPaid) {
    paid = isPaid;
    if (!isPaid) {
      OWNED.clear();
    }
  }

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final PurchasesUpdatedListener purchasesListener;
  private boolean ready;

  private BillingClient(PurchasesUpdatedListener purchasesListener) {
    this.purchasesListener = purchasesListener;
  }

  @NonNull
  public static Builder newBuilder(@NonNull Context context) {
    return new Builder();
  }

  public void startConnection(@NonNull BillingClientStateListener listener) {
    ready = true;
    mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
  }

  public void querySkuDetailsAsync(@NonNull SkuDetailsParams params,
      @NonNull SkuDetailsResponseListener listener) {
    if (!ready) {
      mainHandler.post(() -> listener.onSkuDetailsResponse(disconnected(), null));
      return;
    }
    List<SkuDetails> found = new ArrayList<>();
    for (String sku : params.getSkusList()) {
      SkuDetails details = CATALOGUE.get(sku);
      if (details != null && details.getType().equals(params.getSkuType())) {
        found.add(details);
      }
    }
    mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
  }

  @NonNull
  public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
    if (!ready) {
      return disconnected();
    }
    String sku = params.getSkuDetails().getSku();
    BillingResult outcome;
    List<Purchase> purchases = null;
    synchronized (BillingClient.class) {
      if (!paid) {
        outcome = result(BillingResponseCode.USER_CANCELED, "User canceled.");
      } else if (ownedSku(sku)) {
        outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
      } else {
        Purchase purchase = new Purchase(sku, UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED);
        OWNED.put(purchase.getPurchaseToken(), purchase);
        outcome = result(BillingResponseCode.OK, "");
        purchases = Collections.singletonList(purchase);
      }
    }
    List<Purchase> delivered = purchases;
    mainHandler.post(() -> purchasesListener.onPurchasesUpdated(outcome, delivered));
    return result(BillingResponseCode.OK, "");
  }

  public void consumeAsync(@NonNull ConsumeParams params, @NonNull ConsumeResponseListener listener) {
    String token = params.getPurchaseToken();
    BillingResult outcome;
    if (!ready) {
      outcome = disconnected();
    } else {
      synchronized (BillingClient.class) {
        outcome = OWNED.remove(token) != null
            ? result(BillingResponseCode.OK, "")
            : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
      }
    }
    mainHandler.post(() -> listener.onConsumeResponse(outcome, token));
  }

  private static boolean ownedSku(String sku) {
    for (Purchase purchase : OWNED.values()) {
      if (purchase.getSkus().contains(sku)) {
        return true;
      }
    }
    return false;
  }

  private static BillingResult disconnected() {
    return result(BillingResponseCode.SERVICE_DISCONNECTED, "Call startConnection first.");
  }

  private static BillingResult result(int code, String message) {
    return new BillingResult(code, message);
  }

  public static final class Builder {
    private PurchasesUpdatedListener listener;

    private Builder() {
    }

    @NonNull
    public Builder enablePendingPurchases() {
      return this;
    }

    @NonNull
    public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
      this.listener = listener;
      return this;
    }

    @NonNull
    public BillingClient build() {
      if (listener == null) {
        throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
      }
      return new BillingClient(listener);
    }
  }
}
