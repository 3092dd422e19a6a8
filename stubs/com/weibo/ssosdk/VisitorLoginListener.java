// Stand-in for com.weibo.ssosdk.VisitorLoginListener of Weibo's share SDK (io.github.sinaweibosdk:core,
// whose com.weibo.ssosdk package the build leaves out: it loads the native library sharewind).
package com.weibo.ssosdk;

public interface VisitorLoginListener {
    void handler(WeiboSsoSdk.VisitorLoginInfo info);
}
