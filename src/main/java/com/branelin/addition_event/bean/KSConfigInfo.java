/*
 * Plain holder for an app id and an app name, each with a getter and setter and no validation.
 */
package com.branelin.addition_event.bean;

public class KSConfigInfo {
    private String appId;
    private String appName;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
