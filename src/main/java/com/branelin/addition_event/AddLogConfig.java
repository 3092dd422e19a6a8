/*
 * Holds the settings OceanLog starts ByteDance's AppLog with. The context is fixed at
 * construction, and every other field starts as null or false until its setter runs. Each setter
 * returns this, so a config can be built in one chained expression.
 */
package com.branelin.addition_event;

import android.content.Context;

/**
 * The settings OceanLog starts ByteDance's AppLog with: the context (an Activity), the Ocean app
 * id, the channel and the device id switches. The setters chain.
 */
public class AddLogConfig {
    /**
     * Final and set only by the constructor; toString leaves it out.
     */
    private final Context context;
    private String appId;
    private String channel;
    private String userId;
    /**
     * Both device id switches default to false until their setters are called.
     */
    private boolean enableImei;
    private boolean enableMac;

    public AddLogConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public AddLogConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public AddLogConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public AddLogConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public boolean isEnableImei() {
        return enableImei;
    }

    public AddLogConfig setEnableImei(boolean enableImei) {
        this.enableImei = enableImei;
        return this;
    }

    public boolean isEnableMac() {
        return enableMac;
    }

    public AddLogConfig setEnableMac(boolean enableMac) {
        this.enableMac = enableMac;
        return this;
    }

    @Override
    public String toString() {
        return "AddLogConfig{" +
                "appId='" + appId + '\'' +
                ", channel='" + channel + '\'' +
                ", userId='" + userId + '\'' +
                ", enableImei=" + enableImei +
                ", enableMac=" + enableMac +
                '}';
    }
}
