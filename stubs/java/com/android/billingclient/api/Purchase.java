package com.android.billingclient.api;

/** Stand-in for Google Play Billing's purchase. */
public class Purchase {
  public interface PurchaseState {
    int PURCHASED = 1;
  }

  private final String orderId;
  private final String purchaseToken;
  boolean acknowledged;

  Purchase(String orderId, String purchaseToken) {
    this.orderId = orderId;
    this.purchaseToken = purchaseToken;
  }

  public String getOrderId() {
    return orderId;
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }

  /**
   * Fixed at PURCHASED here; Play Billing can also report PENDING.
   */
  public int getPurchaseState() {
    return PurchaseState.PURCHASED;
  }

  public boolean isAcknowledged() {
    return acknowledged;
  }
}
