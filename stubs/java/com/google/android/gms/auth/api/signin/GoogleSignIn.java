package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/** Stand-in for Google Sign-In (a sign-in service): a result with "id" and "id_token" is an account. */
public class GoogleSignIn {
  public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
    return new GoogleSignInClient(options);
  }

  public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
    if (data != null && data.hasExtra("id") && data.hasExtra("id_token")) {
      return new Task<>(new GoogleSignInAccount(data), null);
    }
    return new Task<>(null, new ApiException("12501: sign-in cancelled"));
  }
}
