package com.facebook;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for Facebook Login's result router: an OK result with "user_id" and "access_token" signs in. */
public class CallbackManager {
  private final FacebookCallback callback;

  public CallbackManager(FacebookCallback callback) {
    this.callback = callback;
  }

  /**
   * Ignores requestCode; Facebook's manager acts only on its own request code.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    boolean ok = resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token");
    callback.onResult(ok, ok ? data.getStringExtra("user_id") : null, ok ? data.getStringExtra("access_token") : null,
        ok ? null : "facebook login cancelled");
  }
}
