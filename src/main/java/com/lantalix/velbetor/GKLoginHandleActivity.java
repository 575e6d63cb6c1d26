/*
 * Runs one sign-in flow, picked by the "type" intent extra, behind a progress dialog. onCreate
 * starts Facebook, Google or Twitter sign-in, or for "auto" posts to the verifier's /user/auth
 * endpoint and reports to GKManager's login callback. Provider screens return through
 * onActivityResult, which routes the result by the same extra. onResume then finishes the activity
 * on any resume after the first.
 */
package com.lantalix.velbetor;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import velbetor.purchase.BaseActivity;
import velbetor.purchase.GoogleLoginManager;
import velbetor.purchase.CheckResult;
import velbetor.purchase.AuthResponseHandler;
import velbetor.purchase.ReceiptVerifier;
import velbetor.purchase.TwitterLoginManager;

import java.util.Arrays;

public class GKLoginHandleActivity extends BaseActivity {

    /**
     * Kept so onActivityResult can pass the result back to the same client that called authorize;
     * it stays null for other types, hence the null check there.
     */
    public TwitterAuthClient twitterAuthClient;
    public boolean resumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String type = getIntent().getStringExtra("type");
        // The dialog is dismissed in onActivityResult for the provider flows and in the
        // ReceiptCallback methods for "auto". A missing or unknown type starts nothing and leaves
        // it showing.
        showProgressDialog();
        if ("facebook".equals(type)) {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        } else if ("google".equals(type)) {
            // The "id" extra is the server client ID that the returned ID token is issued for.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getIntent().getStringExtra("id")).requestEmail().build();
            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, gso);
            Intent signInIntent = googleSignInClient.getSignInIntent();
            // Request code 0 is never checked; onActivityResult picks its branch from the type
            // extra only.
            startActivityForResult(signInIntent, 0);
        } else if ("twitter".equals(type)) {
            twitterAuthClient = new TwitterAuthClient();
            twitterAuthClient.authorize(this, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    String token = result.data.getAuthToken().token;
                    String screenName = result.data.getUserName();
                    // getUserId() is a long, so appending "" turns 12345 into "12345".
                    String id = result.data.getUserId() +"";

                    TwitterLoginManager.Listener listener = TwitterLoginManager.instance.listener;
                    if (listener != null) {
                        listener.onLoginResult(true, "twitter", screenName, id, token, null, null, "");
                    }

                }

                @Override
                public void failure(TwitterException exception) {

                    exception.printStackTrace();

                    TwitterLoginManager.Listener listener = TwitterLoginManager.instance.listener;
                    if (listener != null) {

                        String message = exception.getLocalizedMessage();
                        listener.onLoginResult(false, "twitter", null, null,null, message, null, "");
                    }
                }
            });
        } else if ("auto".equals(type)) {
            ReceiptVerifier verifier = ReceiptVerifier.instance;
            ReceiptVerifier.ReceiptCallback receiptCallback = new ReceiptVerifier.ReceiptCallback() {
                @Override
                public void onResult(CheckResult result) {
                    dismissProgressDialog();
                    finish();
                    if (result.isSuccess()) {
                        GKUserInfo info = new GKUserInfo();
                        // The data map must hold these keys as Strings or not at all (giving
                        // null); any other value type makes the casts throw.
                        info.uid = (String) result.data.get("uid");
                        info.openId = (String) result.data.get("open_id");
                        info.gameToken = (String) result.data.get("game_token");
                        if (GKManager.share().loginCallback != null) {
                            GKManager.share().loginCallback.onSuccess(info);
                        }
                    } else {
                        // On a failed auto login, saveAccessToken(this, null) runs first and then an
                        // interactive login is started again, and only after that is onFailed reported.
                        GKManager.share().saveAccessToken(GKLoginHandleActivity.this, null);
                        GKManager.share().login(GKLoginHandleActivity.this, GKManager.share().loginCallback);
                        if (GKManager.share().loginCallback != null) {
                            GKManager.share().loginCallback.onFailed(type, result.message);
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissProgressDialog();
                    finish();
                    GKManager.share().saveAccessToken(GKLoginHandleActivity.this, null);
                    // Handled like a failed CheckResult, but the transport message is passed on
                    // instead of result.message.
                    GKManager.share().login(GKLoginHandleActivity.this, GKManager.share().loginCallback);
                    if (GKManager.share().loginCallback != null) {
                        GKManager.share().loginCallback.onFailed(type, msg);
                    }
                }
            };
            verifier.request(verifier.baseUrl + "/user/auth", null, new AuthResponseHandler(verifier, receiptCallback));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dismissed before routing, so the dialog closes for every provider type whatever the
        // result.
        dismissProgressDialog();
        final String type = getIntent().getStringExtra("type");
        if ("facebook".equals(type)) {
            if (GKFacebookLoginManager.share().callbackManager != null) {
                // The Facebook SDK's callback manager decodes the result and calls its registered
                // callback; with no manager the result is dropped.
                GKFacebookLoginManager.share().callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } else if ("google".equals(type)) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in did not succeed, for example when the
                // user cancels, which sends control to the catch block.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                GoogleLoginManager.Listener listener = GoogleLoginManager.instance.listener;
                if (listener != null) {
                    // Arguments are the success flag, display name, account id, ID token, error
                    // message and server auth code; the failure call keeps this order.
                    listener.onLoginResult(true, account.getDisplayName(), account.getId(), account.getIdToken(), null, account.getServerAuthCode());
                }

            } catch (ApiException e) {
                GoogleLoginManager.Listener listener = GoogleLoginManager.instance.listener;
                if (listener != null) {
                    listener.onLoginResult(false, null, null, null, e.getLocalizedMessage(), null);
                }
            }
        } else if ("twitter".equals(type)) {
            if (twitterAuthClient != null) {
                // The client calls the success or failure callback set in onCreate only once this
                // result is forwarded.
                twitterAuthClient.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreate and only sets the flag. A later one comes when a
        // provider screen returns, after onActivityResult has already handed the result on.
        if (!resumed) {
            resumed = true;
        } else {
            finish();
        }
    }

}
