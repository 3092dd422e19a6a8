package com.branelin.sdk.customer;

/**
 * 横屏WebView页面
 */
public class HorizontalCSerWebActivity extends CSerWebActivity {
}
