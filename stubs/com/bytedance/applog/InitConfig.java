// Stand-in for com.bytedance.applog.InitConfig of ByteDance's AppLog (Volcengine Maven only, not on
// Maven Central): the app id and channel AppLog reports under, and its switches.
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;
    int uriConfig;
    boolean imeiEnable;
    boolean macEnable;
    boolean autoTrackEnabled;
    boolean logEnable;
    boolean enablePlay;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setImeiEnable(boolean enable) {
        this.imeiEnable = enable;
    }

    public void setMacEnable(boolean enable) {
        this.macEnable = enable;
    }

    public void setAutoTrackEnabled(boolean enable) {
        this.autoTrackEnabled = enable;
    }

    public void setLogEnable(boolean enable) {
        this.logEnable = enable;
    }

    public void setEnablePlay(boolean enable) {
        this.enablePlay = enable;
    }
}
