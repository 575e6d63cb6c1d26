/*
 * Billing consume listener that keeps nothing from the manager passed to its constructor and reads
 * the response code without acting on it.
 */
package velbetor.purchase;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.lantalix.velbetor.GKManager;

public class ConsumeLogger implements  ConsumeResponseListener {
  public ConsumeLogger(GKManager manager) {
  }

  @Override
  public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
    billingResult.getResponseCode();
  }
}
