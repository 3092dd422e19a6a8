/*
 * Opens a URL in a web view screen built on MyWebViewActivity, passing the URL in the "uri" intent
 * extra. It adds a JavaScript object named "customer" to the page, built with this activity as its
 * CSerInternalCallback. Of the callbacks, only notifyCloseView acts and finishes the activity; the
 * visible close icon does the same, and the other callbacks do nothing.
 */
package com.branelin.sdk.web;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valderia.core.R;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.branelin.sdk.customer.CSerInternalCallback;
import com.branelin.sdk.customer.CSerJSToAndroid;

public class WebViewActivity extends MyWebViewActivity implements CSerInternalCallback {
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("uri", url);
        context.startActivity(intent);
    }

    @Override
    public void sendClientMessage(String method, String body) {

    }

    @Override
    public void initView() {
        super.initView();
        // Added after super.initView() has run, so the base class's setup of webView comes first.
        webView.addJavascriptInterface(new CSerJSToAndroid(this), "customer");
        RelativeLayout titleLayout = findViewById(R.id.rl_webview_top);
        ImageView titleBack = findViewById(R.id.iv_webview_close);
        // The title bar and its close icon are made visible here, and the icon's click listener
        // finishes the activity.
        titleLayout.setVisibility(View.VISIBLE);
        titleBack.setVisibility(View.VISIBLE);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void notifyCloseView() {
        finish();
    }

    @Override
    public void notifyGetSDKInfo() {

    }

    @Override
    public void notifyLogCustomEvents(String type, String params) {

    }
}
