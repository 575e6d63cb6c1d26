package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing (a billing service). It answers unpaid unless a test sets paid;
 * a paid flow issues a purchase with its own order id and token, owned until consumed.
 * failNextConsume makes the next consume answer ERROR.
 */
public class BillingClient {
  public interface BillingResponseCode {
    int OK = 0;
    int USER_CANCELED = 1;
    int ERROR = 6;
  }

  public boolean paid;
  public boolean failNextConsume;
  private final PurchasesUpdatedListener listener;
  private final List<Purchase> owned = new ArrayList<>();

  public BillingClient(PurchasesUpdatedListener listener) {
    this.listener = listener;
  }

  public void launchBillingFlow(Activity activity, String productId) {
    // Answers the listener before returning, unlike Play, which answers only after its purchase
    // screen.
    if (!paid) {
      listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user cancelled"), null);
      return;
    }
    Purchase purchase = new Purchase("GPA." + UUID.randomUUID(), UUID.randomUUID().toString());
    owned.add(purchase);
    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
  }

  public List<Purchase> queryPurchases() {
    return new ArrayList<>(owned);
  }

  /** Consumes on the main thread after the caller's current work, as Play answers later. */
  public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
    boolean fail = failNextConsume;
    failNextConsume = false;
    new Handler(Looper.getMainLooper()).post(() -> {
      boolean ok = !fail && owned.remove(find(params.purchaseToken));
      listener.onConsumeResponse(new BillingResult(ok ? BillingResponseCode.OK : BillingResponseCode.ERROR, ok ? "" : "consume failed"), params.purchaseToken);
    });
  }

  /**
   * Answers at once, unlike Play, which answers later.
   */
  public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
    Purchase purchase = find(params.purchaseToken);
    if (purchase != null) {
      purchase.acknowledged = true;
    }
    listener.onAcknowledgePurchaseResponse(new BillingResult(purchase == null ? BillingResponseCode.ERROR : BillingResponseCode.OK, ""));
  }

  private Purchase find(String purchaseToken) {
    for (Purchase purchase : owned) {
      if (purchase.getPurchaseToken().equals(purchaseToken)) {
        return purchase;
      }
    }
    return null;
  }
}
