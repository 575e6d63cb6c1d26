/*
 * Posts form-encoded requests to the game's server on a new background thread, with any stored
 * access token as a bearer header, and hands the reply body or the error text to an
 * AuthResponseHandler.
 */
package velbetor.purchase;

import android.app.Application;
import android.net.Uri;

import com.lantalix.velbetor.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

/** Sends requests to the game's server (the gk_server_url setting) with the stored session. */
public class ReceiptVerifier {
  public static ReceiptVerifier instance;
  public final String baseUrl;
  public final Application application;

  public interface ReceiptCallback {
    void onResult(CheckResult checkResult);

    void onError(String errorMsg);
  }

  public ReceiptVerifier(Application application) {
    this.application = application;
    this.baseUrl = application.getString(R.string.gk_server_url);
  }

  /** Posts the params (null sends none) form-encoded off the main thread; the handler hears the answer. */
  public void request(final String url, final Map<String, String> params, final AuthResponseHandler handler) {
    // Read once, on the caller's thread, when the request is made.
    final String accessToken = SessionStore.accessToken(application);
    new Thread(() -> {
      Uri.Builder form = new Uri.Builder();
      if (params != null) {
        for (Map.Entry<String, String> param : params.entrySet()) {
          form.appendQueryParameter(param.getKey(), param.getValue());
        }
      }
      // Null when no parameter was appended, which sends an empty body.
      String body = form.build().getEncodedQuery();
      try {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        if (accessToken != null) {
          connection.setRequestProperty("Authorization", "Bearer " + accessToken);
        }
        try (OutputStream out = connection.getOutputStream()) {
          out.write(body == null ? new byte[0] : body.getBytes("UTF-8"));
        }
        // An HTTP error status makes getInputStream throw, which ends in onFailure.
        try (InputStream in = connection.getInputStream()) {
          // The \A delimiter makes next() return the whole body; an empty body throws
          // NoSuchElementException, caught below.
          handler.onResponse(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
      } catch (IOException | RuntimeException e) {
        // Gives the exception's class name and message as the error text.
        handler.onFailure(e.toString());
      }
    }).start();
  }
}
