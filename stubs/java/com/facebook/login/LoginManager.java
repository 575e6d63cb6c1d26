package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;

/** Stand-in for Facebook Login (a sign-in service): starts the sign-in intent for result. */
public class LoginManager {
  private static final LoginManager instance = new LoginManager();

  public static LoginManager getInstance() {
    return instance;
  }

  public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    activity.startActivityForResult(new Intent("com.facebook.LOGIN").putExtra("permissions", new ArrayList<>(permissions)), 64206);
  }
}
