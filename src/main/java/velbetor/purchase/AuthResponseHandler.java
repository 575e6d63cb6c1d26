package velbetor.purchase;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Turns the server's answer ({"success", "message", "data"}) into a CheckResult and calls the
 * callback on the main thread; a network error or an answer of another shape calls onError.
 */
public class AuthResponseHandler {
  public final ReceiptVerifier.ReceiptCallback callback;
  private final Handler mainThread = new Handler(Looper.getMainLooper());

  public AuthResponseHandler(ReceiptVerifier verifier, ReceiptVerifier.ReceiptCallback callback) {
    this.callback = callback;
  }

  public void onResponse(String body) {
    final CheckResult result = new CheckResult();
    try {
      JSONObject answer = new JSONObject(body);
      // A missing or non-boolean "success" throws, which turns the whole answer into onError.
      result.success = answer.getBoolean("success");
      // A missing message becomes an empty string, never null.
      result.message = answer.optString("message");
      JSONObject data = answer.optJSONObject("data");
      if (data != null) {
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
          String key = keys.next();
          result.data.put(key, data.get(key));
        }
      }
    } catch (JSONException e) {
      onFailure("bad answer: " + e.getMessage());
      // Returns before posting onResult, so the callback hears exactly one of the two.
      return;
    }
    mainThread.post(() -> callback.onResult(result));
  }

  public void onFailure(final String errorMsg) {
    mainThread.post(() -> callback.onError(errorMsg));
  }
}
