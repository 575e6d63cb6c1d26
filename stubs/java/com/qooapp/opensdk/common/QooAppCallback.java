package com.qooapp.opensdk.common;

/** Stand-in for the QooApp SDK's callback. */
public interface QooAppCallback {
  void onSuccess(String data);

  void onError(String errorMsg);
}
