/*
 * Connects the game to sign-in, purchases and tracking through one shared object whose init must
 * run first, since init keeps the game's activity, registers the three provider listeners, builds
 * the billing client and sets the verifier that request() reads. login either starts the login
 * activity as "auto" or lets the player pick a provider, and each provider's result flows into
 * signIn, which posts it to the server and on success calls login again. pay buys through Google
 * Play, answered in onPurchasesUpdated, or through QooApp, and both post the receipt to the server
 * with a handler that takes over. Only one login and one payment callback are kept, so a new call
 * replaces the one before.
 */
package com.lantalix.velbetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.facebook.CallbackManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qooapp.opensdk.QooAppOpenSDK;
import com.qooapp.opensdk.common.QooAppCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import velbetor.purchase.AuthResponseHandler;
import velbetor.purchase.CheckResult;
import velbetor.purchase.ConsumeLogger;
import velbetor.purchase.GoogleLoginManager;
import velbetor.purchase.LoginResultHandler;
import velbetor.purchase.PlayPurchaseHandler;
import velbetor.purchase.QooAppPurchaseHandler;
import velbetor.purchase.ReceiptVerifier;
import velbetor.purchase.SessionStore;
import velbetor.purchase.TwitterLoginManager;

/**
 * The SDK's centre: init sets it up for the game's activity, login signs the player in, pay buys a
 * product through Google Play or QooApp, checked by the game's server, then consumed and tracked.
 */
public class GKManager implements PurchasesUpdatedListener {
  /**
   * Created when the class loads; share() hands out this same object, so all callers share its
   * fields.
   */
  private static final GKManager instance = new GKManager();

  /**
   * onFailed gets the sign-in type that failed, such as "auto" or a provider name, and the
   * provider's or server's message.
   */
  public interface LoginCallback {
    void onSuccess(GKUserInfo userInfo);

    void onFailed(String type, String message);
  }

  public interface PayCallback {
    void onSuccess(String orderId);

    void onFailed(String message);
  }

  /**
   * The activity given to init; used as the dialog host when the caller is finishing and for the
   * login() retry after a server sign-in.
   */
  public Activity context;
  public String googleClientId;
  public boolean qooApp;
  /**
   * Rebuilt by each init with this object as its listener.
   */
  public BillingClient billingClient;
  public LoginCallback loginCallback;
  public PayCallback payCallback;
  /** The product being bought, from pay() until its purchase is consumed. */
  public String currentOrder;
  public String roleId;
  public String privacyAgreementUrl;
  public String userAgreementUrl;

  public static GKManager share() {
    return instance;
  }

  /** googleClientId is the Google server client id; qooApp true buys through QooApp, false through Google Play. */
  public void init(Application application, Activity activity, String googleClientId, String gameKey, boolean qooApp) {
    this.context = activity;
    this.googleClientId = googleClientId;
    this.qooApp = qooApp;
    // Every server call goes through this shared verifier, so a later init replaces it for all of
    // them; until the first init, request() throws a NullPointerException.
    ReceiptVerifier.instance = new ReceiptVerifier(application);
    billingClient = new BillingClient(this);
    // Google's name and server auth code are dropped; the type passed on is always "google".
    GoogleLoginManager.instance.listener = (ok, name, id, idToken, error, serverAuthCode) -> signIn(ok, "google", id, idToken, error);
    // Twitter reports its own type, which is passed on unchanged.
    TwitterLoginManager.instance.listener = (ok, type, name, id, token, error, secret, email) -> signIn(ok, type, id, token, error);
    GKFacebookLoginManager.share().callbackManager = new CallbackManager((ok, userId, accessToken, error) -> signIn(ok, "facebook", userId, accessToken, error));
  }

  /** With a stored session signs in as "auto"; without one lets the player choose a provider. */
  public void login(Activity activity, LoginCallback callback) {
    loginCallback = callback;
    // Any stored access token skips the chooser; it is not checked here.
    if (SessionStore.accessToken(activity) != null) {
      startLogin(activity, "auto");
      return;
    }
    // A finishing activity (after a failed "auto" sign-in) can't keep a dialog; the game's can.
    final Activity host = activity.isFinishing() ? context : activity;
    // which in the click handler indexes this array, so row 0 is facebook, 1 google and 2 twitter;
    // reordering changes what each row starts.
    final String[] types = {"facebook", "google", "twitter"};
    new AlertDialog.Builder(host).setItems(types, (dialog, which) -> startLogin(host, types[which])).show();
  }

  private void startLogin(Activity activity, String type) {
    Intent intent = new Intent(activity, GKLoginHandleActivity.class).putExtra("type", type);
    // Only Google's login screen gets the server client id from init.
    if ("google".equals(type)) {
      intent.putExtra("id", googleClientId);
    }
    activity.startActivity(intent);
  }

  /** Replaces the stored session with accessToken; null signs out, so login() shows the chooser. */
  public void saveAccessToken(Activity activity, String accessToken) {
    // Also stores a null refresh token, which removes that one too.
    SessionStore.save(activity.getApplication(), accessToken, null);
  }

  /** A provider's success signs in at the server; login() then checks the stored session as "auto". */
  private void signIn(boolean ok, final String type, String id, String token, String error) {
    // A provider failure is reported as is, with no server call.
    if (!ok) {
      loginFailed(type, error);
      return;
    }
    // The handler hears the server's answer before the retry or failure below, so whatever it
    // stores is in place when login() runs again.
    final LoginResultHandler handler = new LoginResultHandler(ReceiptVerifier.instance, context.getApplication());
    request("/user/login", params("type", type, "id", id, "token", token), new ReceiptVerifier.ReceiptCallback() {
      @Override
      public void onResult(CheckResult checkResult) {
        handler.onResult(checkResult);
        if (checkResult.isSuccess()) {
          // Uses the game's activity from init and the same callback; login() takes the "auto"
          // path only if a session is stored by now, otherwise the chooser shows again.
          login(context, loginCallback);
        } else {
          loginFailed(type, checkResult.message);
        }
      }

      @Override
      public void onError(String errorMsg) {
        handler.onError(errorMsg);
        loginFailed(type, errorMsg);
      }
    });
  }

  private void loginFailed(String type, String message) {
    if (loginCallback != null) {
      loginCallback.onFailed(type, message);
    }
  }

  public void pay(Activity activity, final String productId, PayCallback callback) {
    // Both routes read these later; a second pay before the first is answered replaces them, so
    // onPurchasesUpdated would send the newer product id.
    payCallback = callback;
    currentOrder = productId;
    if (!qooApp) {
      billingClient.launchBillingFlow(activity, productId);
      return;
    }
    QooAppOpenSDK.getInstance().purchase(activity, productId, new QooAppCallback() {
      @Override
      public void onSuccess(String data) {
        try {
          JSONObject order = new JSONObject(data);
          // getString throws when a key is missing, which lands in the catch below.
          String orderId = order.getString("order_id");
          String transactionId = order.getString("transaction_id");
          request("/pay/qooapp", params("product_id", productId, "order_id", orderId, "transaction_id", transactionId),
              new QooAppPurchaseHandler(GKManager.this, orderId, productId, transactionId));
        } catch (JSONException e) {
          // Calls this callback's own onError, so a malformed answer reaches the game as a payment
          // failure.
          onError(e.getMessage());
        }
      }

      @Override
      public void onError(String errorMsg) {
        if (payCallback != null) {
          payCallback.onFailed(errorMsg);
        }
      }
    });
  }

  @Override
  public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    // A non-OK code, or OK with a null list, ends the payment with Play's debug message.
    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
      if (payCallback != null) {
        payCallback.onFailed(billingResult.getDebugMessage());
      }
      return;
    }
    // Each purchase gets its own server check, all tagged with the one product id in currentOrder;
    // an empty list calls no callback at all.
    for (Purchase purchase : purchases) {
      request("/pay/google", params("product_id", currentOrder, "purchase_token", purchase.getPurchaseToken(), "order_id", purchase.getOrderId()),
          new PlayPurchaseHandler(this, purchase, 1.0, currentOrder, true));
    }
  }

  /** Consumes the purchases still owned after a failed consume; they are not checked or tracked again. */
  public void handleConsumeError() {
    // Uses Play's current owned list rather than currentOrder, and leaves currentOrder set.
    for (Purchase purchase : billingClient.queryPurchases()) {
      billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new ConsumeLogger(this));
    }
  }

  private static void request(String path, Map<String, String> params, ReceiptVerifier.ReceiptCallback callback) {
    ReceiptVerifier verifier = ReceiptVerifier.instance;
    // The path is appended as is to baseUrl; the AuthResponseHandler moves the callback onto the
    // main thread.
    verifier.request(verifier.baseUrl + path, params, new AuthResponseHandler(verifier, callback));
  }

  private static Map<String, String> params(String... keysAndValues) {
    Map<String, String> params = new HashMap<>();
    // Reads the arguments as key, value pairs: params("a", "1", "b", "2") gives {a=1, b=2}; a
    // repeated key keeps its last value, and an odd count throws ArrayIndexOutOfBoundsException on
    // the last key.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      params.put(keysAndValues[i], keysAndValues[i + 1]);
    }
    return params;
  }

  public void firebaseTrackEvent(Context context, String name, Bundle params) {
    FirebaseAnalytics.getInstance(context).logEvent(name, params);
  }

  public void adjustTrackPurchaseEvent(Context context, String eventToken, HashMap<String, Object> args, double revenue, String currency, String transactionId) {
    AdjustEvent event = adjustEvent(eventToken, args);
    event.setRevenue(revenue, currency);
    event.setOrderId(transactionId);
    Adjust.trackEvent(event);
  }

  public void adjustTrackEvent(Context context, String eventToken, HashMap<String, Object> args) {
    Adjust.trackEvent(adjustEvent(eventToken, args));
  }

  private static AdjustEvent adjustEvent(String eventToken, HashMap<String, Object> args) {
    AdjustEvent event = new AdjustEvent(eventToken);
    for (Map.Entry<String, Object> arg : args.entrySet()) {
      // Each value becomes text through String.valueOf, so 4.99 gives "4.99" and null gives
      // "null"; a null map throws.
      event.addCallbackParameter(arg.getKey(), String.valueOf(arg.getValue()));
    }
    return event;
  }
}
