/*
 * Keeps the session's access and refresh tokens in private shared preferences.
 */
package velbetor.purchase;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in session's tokens, kept in shared preferences; a null token is removed. */
public class SessionStore {
  static SharedPreferences preferences(Context context) {
    return context.getSharedPreferences("velbetor_session", Context.MODE_PRIVATE);
  }

  public static void save(Application application, String accessToken, String refreshToken) {
    // Null values remove the keys; apply writes to disk later, but reads see the new values at
    // once.
    preferences(application).edit().putString("access_token", accessToken).putString("refresh_token", refreshToken).apply();
  }

  public static String accessToken(Context context) {
    return preferences(context).getString("access_token", null);
  }
}
