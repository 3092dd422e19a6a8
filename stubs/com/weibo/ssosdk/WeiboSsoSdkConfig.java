// Stand-in for com.weibo.ssosdk.WeiboSsoSdkConfig of Weibo's share SDK (io.github.sinaweibosdk:core,
// whose com.weibo.ssosdk package the build leaves out: it loads the native library sharewind): what
// the SDK's registerApp hands to WeiboSsoSdk.
package com.weibo.ssosdk;

import android.content.Context;

public class WeiboSsoSdkConfig {
    private Context context;
    private String appKey;
    private String from;
    private String wm;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setWm(String wm) {
        this.wm = wm;
    }

    Context getContext() {
        return context;
    }

    String getAppKey() {
        return appKey;
    }
}
