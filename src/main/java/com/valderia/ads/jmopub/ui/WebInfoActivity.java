/*
 * Shows a web page in a WebView, taking the URL and an optional title from Intent extras that
 * startActivity fills in. onCreate applies settings and a client, then loads the URL. Every
 * followed link stays inside this WebView, and loads that hit an SSL error are cancelled.
 * onDestroy blanks, detaches and destroys the WebView and nulls the field, which the pause and
 * resume guards rely on.
 */
package com.valderia.ads.jmopub.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.core.utils.text.StringUtil;
import com.branelin.ads_core.R;

public class WebInfoActivity extends Activity {
    private WebView webView;
    private LinearLayout rootLayout;
    private final String logTag = WebInfoActivity.class.getSimpleName() + "--";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_web_info);

        rootLayout = findViewById(R.id.web_info_root);
        webView = findViewById(R.id.web_info_webview);
        TextView titleText = findViewById(R.id.web_info_tv_title);
        Intent intent = getIntent();
        String weburl = intent.getStringExtra("webUrl");
        String webName = intent.getStringExtra("webName");
        // A blank title hides the TextView; the text is still set but stays invisible.
        if (StringUtil.isBlank(webName)) {
            titleText.setVisibility(View.GONE);
        }
        titleText.setText(webName);

        // Settings and the client are applied before loadUrl so the first page already uses them.
        configureWebSettings();
        setupWebViewClient();
        webView.loadUrl(weburl);
    }

    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in this same view and returns true, so no other app is asked to
                // handle it.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load instead of continuing past the certificate error.
                handler.cancel();
            }
        });
    }

    private void configureWebSettings() {
        WebSettings settings = webView.getSettings();

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(true);
        // Wide viewport plus overview mode fit the page width to the screen, and text zoom 100
        // keeps text at its page size.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 适配大小
        settings.setTextZoom(100);
        // Mixed content mode exists only from Lollipop; compatibility mode lets some non-secure
        // subresources load on secure pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setJavaScriptEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rootLayout != null && webView != null) {
            // Blanking the page and clearing history before removal and destroy stops the current
            // content first.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            rootLayout.removeView(webView);
            webView.destroy();
            // Nulled so onPause and onResume skip the destroyed view.
            webView = null;
        }
    }

    public static void startActivity(Context context, String name, String url) {
        Intent intent = new Intent(context, WebInfoActivity.class);
        // NEW_TASK lets callers start this screen from a non-Activity Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("webUrl", url);
        intent.putExtra("webName", name);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }
}
