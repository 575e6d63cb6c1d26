/*
 * Finishes a QooApp purchase once the server has checked its receipt. A failed check reports to
 * the manager's pay callback and stops. A passed check reports success with the order id and asks
 * the QooApp SDK to consume the order. When the consume call succeeds, it sends Firebase and
 * Adjust purchase events and clears the manager's current order. Unlike the Play flow, quantity is
 * fixed at 1.0 and the given transaction id is used wherever the Play flow uses the purchase
 * token.
 */
package velbetor.purchase;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.qooapp.opensdk.QooAppOpenSDK;
import com.qooapp.opensdk.common.QooAppCallback;
import com.lantalix.velbetor.GKManager;
import com.lantalix.velbetor.R;

import java.util.HashMap;

public class QooAppPurchaseHandler implements ReceiptVerifier.ReceiptCallback {
    public final GKManager manager;
    public final String orderId;
    public final String productId;
    public final String transactionId;

    public QooAppPurchaseHandler(GKManager manager, String orderId, String productId, String transactionId) {
        this.manager = manager;
        this.orderId = orderId;
        this.productId = productId;
        this.transactionId = transactionId;
    }

    @Override
    public void onResult(CheckResult checkResult) {
        Log.e("check receipt", checkResult.data.toString() + " " + checkResult.message + " " + checkResult.success);
        // Returning here means no consume call is made for a receipt that fails the check.
        if (!checkResult.isSuccess()) {
            Log.e("velbetor", "check receipt failed:" + checkResult.message);
            if (manager.payCallback != null) {
                manager.payCallback.onFailed(checkResult.message);
            }
            return;
        } else {
            if (manager.payCallback != null) {
                manager.payCallback.onSuccess(orderId);
            }
        }

        QooAppOpenSDK.getInstance().consume(new QooAppCallback() {
            @Override
            public void onSuccess(String data) {
                HashMap<String, Object> args = new HashMap<>();
                // Each QooApp purchase is recorded as a quantity of 1.0.
                args.put("quantity", 1.0);
                args.put("product_id", productId);
                args.put("transaction_id", transactionId);
                args.put("order_id", checkResult.data.get("product_order_no"));
                args.put("role_id", manager.roleId);
                String amount = (String) checkResult.data.get("amount");
                // The revenue defaults to 0.0 when "amount" is null or empty; for "2.50" it
                // becomes 2.5. Non-numeric text makes parseDouble throw.
                double number = 0.0;
                if(!TextUtils.isEmpty(amount)) {
                    number = Double.parseDouble(amount);
                }

                Bundle bundle = new Bundle();
                bundle.putString("currency", "USD");
                bundle.putDouble("quantity", 1.0);
                bundle.putString("product_id", productId);
                bundle.putString("transaction_id", transactionId);
                bundle.putString("order_id", (String) checkResult.data.get("product_order_no"));
                bundle.putString("revenue", (String) checkResult.data.get("amount"));
                bundle.putString("role_id", manager.roleId);

                GKManager.share().firebaseTrackEvent(manager.context.getApplicationContext(), "purchase",bundle);
                GKManager.share().adjustTrackPurchaseEvent(manager.context.getApplicationContext(),manager.context.getString(R.string.gk_adjust_pay_track_code),args,number,"USD", transactionId);
                GKManager.share().adjustTrackEvent(manager.context.getApplicationContext(), manager.context.getString(R.string.gk_adjust_pay_uv_track_code), args);

                Log.e("velbetor", "consume product success");
                Log.e("current order null", "3");
                // currentOrder is cleared only in this success branch.
                manager.currentOrder = null;
            }

            // A failed consume is ignored, so no events are sent and currentOrder stays set.
            @Override
            public void onError(String errorMsg) {
            }
        }, orderId, transactionId);
    }

    /**
     * A verification error gives no callback to payCallback.
     */
    @Override
    public void onError(String errorMsg) {

    }
}
