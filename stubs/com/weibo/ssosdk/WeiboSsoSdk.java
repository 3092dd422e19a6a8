// Stand-in for com.weibo.ssosdk.WeiboSsoSdk of Weibo's share SDK (io.github.sinaweibosdk:core, whose
// com.weibo.ssosdk package the build leaves out: the real class loads the native library sharewind,
// which no JVM here can load). Keeps the app's config and answers the visitor login with the aid of
// this app on this device.
package com.weibo.ssosdk;

import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class WeiboSsoSdk {
    private static WeiboSsoSdkConfig config;
    private static WeiboSsoSdk instance;

    /** What the visitor login answers: the app's id on this device. */
    public static final class VisitorLoginInfo {
        private final String aid;

        VisitorLoginInfo(String aid) {
            this.aid = aid;
        }

        public String getAid() {
            return aid;
        }
    }

    /** False for a config without context or app key. */
    public static synchronized boolean initConfig(WeiboSsoSdkConfig c) {
        if (c == null || c.getContext() == null || c.getAppKey() == null || c.getAppKey().isEmpty()) {
            return false;
        }
        config = c;
        return true;
    }

    public static synchronized WeiboSsoSdk getInstance() throws Exception {
        if (config == null) {
            throw new Exception("WeiboSsoSdk: initConfig first");
        }
        if (instance == null) {
            instance = new WeiboSsoSdk();
        }
        return instance;
    }

    public void visitorLogin(VisitorLoginListener listener) {
        String device = Settings.Secure.getString(config.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String aid = UUID.nameUUIDFromBytes((config.getAppKey() + ":" + device).getBytes(StandardCharsets.UTF_8)).toString();
        listener.handler(new VisitorLoginInfo(aid));
    }
}
