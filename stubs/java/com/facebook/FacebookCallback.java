package com.facebook;

/** Stand-in for Facebook Login's result callback. */
public interface FacebookCallback {
  void onResult(boolean ok, String userId, String accessToken, String error);
}
