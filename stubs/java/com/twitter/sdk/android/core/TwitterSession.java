package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's session. */
public class TwitterSession {
  /**
   * Token only; Twitter Kit's TwitterAuthToken also holds a secret.
   */
  public static class AuthToken {
    public String token;
  }

  private final AuthToken authToken = new AuthToken();
  private final String userName;
  private final long userId;

  public TwitterSession(String token, String userName, long userId) {
    authToken.token = token;
    this.userName = userName;
    this.userId = userId;
  }

  public AuthToken getAuthToken() {
    return authToken;
  }

  public String getUserName() {
    return userName;
  }

  public long getUserId() {
    return userId;
  }
}
