package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/** Stand-in for Google Sign-In's account, read from the sign-in result intent. */
public class GoogleSignInAccount {
  private final Intent data;

  GoogleSignInAccount(Intent data) {
    this.data = data;
  }

  public String getDisplayName() {
    return data.getStringExtra("name");
  }

  public String getId() {
    return data.getStringExtra("id");
  }

  public String getIdToken() {
    return data.getStringExtra("id_token");
  }

  public String getServerAuthCode() {
    return data.getStringExtra("server_auth_code");
  }
}
