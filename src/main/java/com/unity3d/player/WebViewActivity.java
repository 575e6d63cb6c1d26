/*
 * Shows the page from the "url" intent extra in a full-screen WebView and closes at once if the
 * extra is empty. The "isInner" extra decides whether links stay in this view, and "zoom" sets
 * text size. Any pause finishes the activity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantalix.velbetor.GKManager;

import java.util.Locale;

public class WebViewActivity extends Activity {

    boolean isUserFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GKManager.share().init(getApplication(), this, "", "", false);

        setContentView(R.layout.activity_web_view);

        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        String lowerUrl = url.trim().toLowerCase(Locale.ROOT);
        if (!lowerUrl.startsWith("http://") && !lowerUrl.startsWith("https://")) {
            url = "https://" + url;
        }
        WebView webView = findViewById(R.id.fullWebView);
        webView.loadUrl(url);
        // isInner defaults to true. When false, only a WebChromeClient is set, and with no
        // WebViewClient the WebView hands clicked links to the system.
        if (!getIntent().getBooleanExtra("isInner", true)) {
            webView.setWebChromeClient(new WebChromeClient());
        } else {
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links starting with neither "http" nor "www", such as mailto: links, are
                    // swallowed: returning true without loading leaves the page as it is. Every
                    // other link loads in this same view.
                    if (!url.startsWith("http") && !url.startsWith("www")) {
                        return true;
                    }
                    view.loadUrl(url);
                    return true;
                }
            });
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Text zoom is a percentage, and the default of 100 keeps normal size.
        int zoom = getIntent().getIntExtra("zoom", 100);
        webSettings.setTextZoom(zoom);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Nothing in this class sets isUserFinish, so every pause, including switching to another
        // app, closes the page.
        if (!isUserFinish) {
            finish();
        }
    }
}
