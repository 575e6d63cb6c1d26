package com.google.android.gms.auth.api.signin;

/** Stand-in for Google Sign-In's options. */
public class GoogleSignInOptions {
  public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
  String serverClientId;

  public static class Builder {
    private final GoogleSignInOptions options = new GoogleSignInOptions();

    /**
     * Ignores base, which the real builder copies; requestEmail does nothing.
     */
    public Builder(GoogleSignInOptions base) {
    }

    public Builder requestIdToken(String serverClientId) {
      options.serverClientId = serverClientId;
      return this;
    }

    public Builder requestEmail() {
      return this;
    }

    public GoogleSignInOptions build() {
      return options;
    }
  }
}
