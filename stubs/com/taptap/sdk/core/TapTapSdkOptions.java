// Stand-in for the TapTap SDK v4 (com.taptap.sdk:tap-core), which Maven Central does not serve
// with its login module: the options the SDK is started with.
package com.taptap.sdk.core;

public class TapTapSdkOptions {
    private final String clientId;
    private final String clientToken;
    private final int region;
    private boolean enableLog;

    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.region = region;
    }

    public TapTapSdkOptions setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientToken() {
        return clientToken;
    }
}
