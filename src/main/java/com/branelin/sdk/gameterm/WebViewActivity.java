/*
 * Shows a single URL full-screen in a WebView. A loading overlay stays visible until the first
 * page finishes. Callers use start, which puts the URL into the Intent under URL_EXTRA. onCreate
 * then builds the views, reads that extra back and calls setupWebView, which configures settings,
 * attaches a client and loads the page. onDestroy releases the WebView.
 */
package com.branelin.sdk.gameterm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valderia.core.utils.LogUtil;

/**
 * TermManager opens MyWebViewActivity rather than this class.
 */
@Deprecated
public class WebViewActivity extends Activity {

    private WebView webView;

    /**
     * Extra key shared by start, which writes it, and initViews, which reads it.
     */
    private static final String URL_EXTRA = "url";

    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView stays null if findViewById found no matching view, hence the check before
        // destroy.
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * This is the only code here that puts the URL extra into the Intent.
     */
    static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL_EXTRA, url);
        context.startActivity(intent);
    }

    private void initViews() {
        setContentView(com.branelin.sdk.R.layout.branelin_activity_cser_webview);
        loadingView = findViewById(com.branelin.sdk.R.id.vloading);
        // Shown before loading starts and hidden only in onPageFinished.
        loadingView.setVisibility(View.VISIBLE);

        webView = findViewById(com.branelin.sdk.R.id.cus_ser_web_view);
        // This is null if the activity was launched without the extra.
        String url = getIntent().getStringExtra(URL_EXTRA);
        LogUtil.e("url:" + url);
        setupWebView(url);
    }

    private void setupWebView(String url) {
        // An early return leaves the loading overlay visible and loads nothing.
        if (webView == null) {
            LogUtil.e("WebViewActivity webView is null");
            return;
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE fetches each page from the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // INVISIBLE hides the overlay but keeps its layout space.
                loadingView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.e("WebViewActivity----onReceivedError---" + error.toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.e("WebViewActivity----onReceivedError---" + description);
            }
        });
        // The client is attached before loadUrl so that its callbacks cover this load.
        webView.loadUrl(url);
    }
}
