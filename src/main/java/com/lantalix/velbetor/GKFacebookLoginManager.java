package com.lantalix.velbetor;

import com.facebook.CallbackManager;

/** Holds the Facebook callback manager that hears the outcome of a Facebook sign-in. */
public class GKFacebookLoginManager {
  private static final GKFacebookLoginManager instance = new GKFacebookLoginManager();
  /**
   * Replaced on every GKManager.init; null before the first.
   */
  public CallbackManager callbackManager;

  public static GKFacebookLoginManager share() {
    return instance;
  }
}
