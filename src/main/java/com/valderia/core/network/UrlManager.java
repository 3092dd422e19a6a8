package com.valderia.core.network;

/**
 * The core layer's record of the SDK server host, kept in step by the deprecated
 * com.branelin.sdk.network.UrlManager.setSdkHost.
 */
@Deprecated
public class UrlManager {

    private static volatile String sdkHost;

    public static void setSdkHost(String host) {
        sdkHost = host;
    }
}
