package com.qooapp.opensdk;

import android.app.Activity;

import com.qooapp.opensdk.common.QooAppCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the QooApp SDK (a billing service). It answers unpaid unless a test sets paid; a
 * paid purchase issues its own order and transaction ids, and consume answers once for an order it issued.
 */
public class QooAppOpenSDK {
  private static final QooAppOpenSDK instance = new QooAppOpenSDK();
  public boolean paid;
  private final Map<String, String> unconsumed = new HashMap<>();

  public static QooAppOpenSDK getInstance() {
    return instance;
  }

  public void purchase(Activity activity, String productId, QooAppCallback callback) {
    if (!paid) {
      callback.onError("purchase cancelled");
      return;
    }
    String orderId = "QOO" + UUID.randomUUID();
    String transactionId = UUID.randomUUID().toString();
    unconsumed.put(orderId, transactionId);
    callback.onSuccess("{\"order_id\":\"" + orderId + "\",\"transaction_id\":\"" + transactionId + "\"}");
  }

  public void consume(QooAppCallback callback, String orderId, String transactionId) {
    if (transactionId != null && transactionId.equals(unconsumed.remove(orderId))) {
      callback.onSuccess(orderId);
    } else {
      callback.onError("unknown order " + orderId);
    }
  }
}
