package com.branelin.sdk.customer;

/**
 * 竖屏WebView页面
 */
public class VerticalCSerWebActivity extends CSerWebActivity {
}
