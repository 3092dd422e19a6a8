/*
 * An immutable holder filled once through the constructor and read back through the getters; the
 * map reference is stored as given, so changes the sender later makes to it show through
 * getAdInfo.
 */
package com.valderia.core.event_bus;

import java.util.Map;

/**
 * Payload of DOWNLOAD_AD_FILE: the APK to download for an ad.
 */
public class DownloadAdFileInfo {

    private final String downloadUrl;
    private final String appName;
    private final Map<String, Object> adInfo;

    public DownloadAdFileInfo(String downloadUrl, String appName, Map<String, Object> adInfo) {
        this.downloadUrl = downloadUrl;
        this.appName = appName;
        this.adInfo = adInfo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAppName() {
        return appName;
    }

    public Map<String, Object> getAdInfo() {
        return adInfo;
    }
}
