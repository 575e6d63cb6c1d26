package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/** Stand-in for Twitter Kit's sign-in (a sign-in service): an OK result with "token" and "user_id" signs in. */
public class TwitterAuthClient {
  private Callback<TwitterSession> callback;

  public void authorize(Activity activity, Callback<TwitterSession> callback) {
    this.callback = callback;
    activity.startActivityForResult(new Intent("com.twitter.sdk.android.AUTHORIZE"), 140);
  }

  /**
   * Ignores requestCode, while Twitter Kit's client handles only its own request code.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("token") && data.hasExtra("user_id")) {
      callback.success(new Result<>(new TwitterSession(data.getStringExtra("token"), data.getStringExtra("user_name"), data.getLongExtra("user_id", 0))));
    } else {
      callback.failure(new TwitterException("twitter authorization cancelled"));
    }
  }
}
