package velbetor.purchase;

/** Holds the listener that hears the outcome of a Google sign-in. */
public class GoogleLoginManager {
  public static final GoogleLoginManager instance = new GoogleLoginManager();
  /**
   * Replaced on every GKManager.init.
   */
  public Listener listener;

  public interface Listener {
    void onLoginResult(boolean ok, String name, String id, String idToken, String error, String serverAuthCode);
  }
}
