/*
 * Finishes a Google Play purchase once the server has checked its receipt. A failed check reports
 * to the manager's pay callback and stops. A passed check reports success, consumes the purchase
 * and, only when consumption returns OK, sends Firebase and Adjust purchase events and clears the
 * manager's current order. The purchase is also acknowledged if it is purchased but not yet
 * acknowledged. All billing calls go through the manager's billingClient.
 */
package velbetor.purchase;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.lantalix.velbetor.GKManager;
import com.lantalix.velbetor.R;

import java.util.HashMap;

public class PlayPurchaseHandler implements ReceiptVerifier.ReceiptCallback {
  public final GKManager manager;
  public final Purchase purchase;
  public final Double quantity;
  public final String productId;
  /**
   * When true, a consume that fails with the ERROR response code is handed to
   * manager.handleConsumeError().
   */
  public final boolean retryOnError;

  public PlayPurchaseHandler(GKManager manager, Purchase purchase, Double quantity, String productId, boolean retryOnError) {
    this.manager = manager;
    this.purchase = purchase;
    this.quantity = quantity;
    this.productId = productId;
    this.retryOnError = retryOnError;
  }

  @Override
  public void onResult(CheckResult checkResult) {
    Log.e("check receipt", checkResult.data.toString() + " " + checkResult.message + " " + checkResult.success);
    // Returning here skips consumption, so a purchase whose receipt fails the check stays
    // unconsumed.
    if (!checkResult.isSuccess()) {
      Log.e("velbetor", "check receipt failed:" + checkResult.message);
      if(manager.payCallback != null) {
        manager.payCallback.onFailed(checkResult.message);
      }
      return;
    } else {
      // Success is reported from the receipt check alone, before the consume result is known.
      if(manager.payCallback != null) {
        manager.payCallback.onSuccess(purchase.getOrderId());
      }
    }

    ConsumeParams consumeParams =
            ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
    ConsumeResponseListener listener = new ConsumeResponseListener() {
      @Override
      public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // Tracking and clearing currentOrder happen only on OK; any other code leaves the current
        // order set.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          HashMap<String, Object> args =  new HashMap<>();
          args.put("quantity", quantity);
          args.put("product_id", productId);
          args.put("transaction_id", purchase.getPurchaseToken());
          // The order id comes from the server's check data ("product_order_no"), not from the
          // Play order id passed to onSuccess.
          args.put("order_id", checkResult.data.get("product_order_no"));
          args.put("role_id", manager.roleId);
          String amount = (String) checkResult.data.get("amount");
          // The revenue defaults to 0.0 when "amount" is null or empty; for "4.99" it becomes
          // 4.99. Text that is not a number makes parseDouble throw NumberFormatException.
          double number = 0.0;
          if(!TextUtils.isEmpty(amount)) {
            number = Double.parseDouble(amount);
          }

          Bundle bundle = new Bundle();
          bundle.putString("currency", "USD");
          // putDouble unboxes the Double quantity, so this line needs a non-null quantity.
          bundle.putDouble("quantity", quantity);
          bundle.putString("product_id", productId);
          bundle.putString("transaction_id", purchase.getPurchaseToken());
          bundle.putString("order_id", (String) checkResult.data.get("product_order_no"));
          // Revenue goes to Firebase as the raw amount string, while Adjust receives the parsed
          // number.
          bundle.putString("revenue", (String) checkResult.data.get("amount"));
          bundle.putString("role_id", manager.roleId);

          GKManager.share().firebaseTrackEvent(manager.context.getApplicationContext(), "purchase",bundle);
          GKManager.share().adjustTrackPurchaseEvent(manager.context.getApplicationContext(),manager.context.getString(R.string.gk_adjust_pay_track_code),args,number,"USD", purchase.getPurchaseToken());
          GKManager.share().adjustTrackEvent(manager.context.getApplicationContext(), manager.context.getString(R.string.gk_adjust_pay_uv_track_code), args);
          Log.e("velbetor", "consume product success");
          Log.e("current order null", "3");
          manager.currentOrder = null;
        } else {
          Log.e("velbetor", "consume product failed:" + billingResult.getDebugMessage());
          // Other non-OK codes are only logged, and nothing is retried while retryOnError is
          // false.
          if (retryOnError && billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
            manager.handleConsumeError();
          }
        }
      }
    };

    // consumeAsync returns at once, so the acknowledge request below is sent without waiting for
    // the consume result.
    manager.billingClient.consumeAsync(consumeParams, listener);
    // Only a PURCHASED purchase that is not yet acknowledged is acknowledged. The response is
    // ignored.
    if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()){
      AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
              .setPurchaseToken(purchase.getPurchaseToken())
              .build();
      manager.billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

        }
      });
    }
  }

  /**
   * A verification error gives no callback to payCallback.
   */
  @Override
  public void onError(String errorMsg) {

  }
}
