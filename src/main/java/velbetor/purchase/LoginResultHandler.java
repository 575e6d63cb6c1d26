/*
 * Handles a login verification result by saving the returned tokens and copying any
 * server-supplied agreement URLs onto the shared GKManager. The verifier passed to the constructor
 * is not kept; only the application is stored, for the session save.
 */
package velbetor.purchase;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.lantalix.velbetor.GKManager;

public class LoginResultHandler implements ReceiptVerifier.ReceiptCallback {
  public final Application application;

  public LoginResultHandler(ReceiptVerifier verifier, Application application) {
    this.application = application;
  }

  @Override
  public void onResult(CheckResult checkResult) {
    // A failed check saves nothing and leaves the existing agreement URLs as they were.
    if (checkResult.isSuccess()) {
      String accessToken = (String) checkResult.data.get("access_token");
      String refreshToken = (String) checkResult.data.get("refresh_token");
      SessionStore.save(application, accessToken, refreshToken);
      String privacy = (String) checkResult.data.get("privacy_agreement");
      String agreement = (String) checkResult.data.get("user_agreement");
      // Null or empty values are skipped, so the current URL is kept instead of being cleared.
      if(!TextUtils.isEmpty(privacy)) {
        GKManager.share().privacyAgreementUrl = privacy;
      }
      if(!TextUtils.isEmpty(agreement)) {
        GKManager.share().userAgreementUrl = agreement;
      }
    }
  }

  @Override
  public void onError(String errorMsg) {
    Log.e("velbetor", errorMsg.toString());
  }
}
