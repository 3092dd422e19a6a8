/*
 * Hosts the customer-service WebView. It loads the URL from the launching intent, lets CSerManager
 * set up the page, and forwards activity results so file uploads can finish. While a regular
 * customer page is open it stops CSerLoopManager listening, and it restarts listening on destroy.
 */
package com.branelin.sdk.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.valderia.core.R;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;

public class CSerWebActivity extends Activity {
    private CSerManager manager;
    private WebView webView;
    private boolean isDeleteAccount;

    private void initView() {
        webView = findViewById(R.id.cus_ser_web_view);
        manager = new CSerManager(this, webView);
    }

    private void loadData() {
        String url = getIntent().getStringExtra(CSerManager.CUSTOMER_URL);
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtil.d("CSerWebActivity---requestCode=" + requestCode);
        manager.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.branelin_activity_cser_webview);
        // Stored so that onDestroy restarts listening only when onCreate stopped it.
        isDeleteAccount = getIntent().getBooleanExtra(CSerManager.IS_DELETE_ACCOUNT, false);
        if (!isDeleteAccount) {
            CSerLoopManager.getInstance().stopListen();
        }

        // initView must come first: loadData uses webView, and the manager has to configure it
        // before the page loads.
        initView();
        loadData();

        LogUtil.i("CSerWebActivity onCreate");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listening restarts after the WebView is released.
        webView.destroy();
        if (!isDeleteAccount) {
            CSerLoopManager.getInstance().starListen();
        }
        LogUtil.i("CSerWebActivity onDestroy");

    }

    @Override
    protected void onPause() {
        super.onPause();
        JMData.onPause();
        LogUtil.i("CSerWebActivity onPause");
    }


    @Override
    protected void onResume() {
        super.onResume();
        JMData.onResume();
        LogUtil.i("CSerWebActivity onResume");
    }
}
