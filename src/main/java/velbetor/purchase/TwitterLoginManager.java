package velbetor.purchase;

/** Holds the listener that hears the outcome of a Twitter sign-in. */
public class TwitterLoginManager {
  public static final TwitterLoginManager instance = new TwitterLoginManager();
  public Listener listener;

  public interface Listener {
    /**
     * GKManager passes type on as the sign-in type.
     */
    void onLoginResult(boolean ok, String type, String name, String id, String token, String error, String secret, String email);
  }
}
