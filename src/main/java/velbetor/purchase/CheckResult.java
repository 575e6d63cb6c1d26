package velbetor.purchase;

import java.util.HashMap;
import java.util.Map;

/** The game server's answer to a request: whether it succeeded, its message and its data. */
public class CheckResult {
  public boolean success;
  public String message;
  /**
   * Never null; empty when the answer had no data object.
   */
  public Map<String, Object> data = new HashMap<>();

  public boolean isSuccess() {
    return success;
  }
}
