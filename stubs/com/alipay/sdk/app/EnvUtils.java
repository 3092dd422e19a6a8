// Stand-in for the Alipay SDK's com.alipay.sdk.app.EnvUtils (vendor AAR, not on Maven Central).
package com.alipay.sdk.app;

public class EnvUtils {

    public enum EnvEnum {
        ONLINE, SANDBOX
    }

    /** The environment payments go to; the stand-in has only the online one. */
    public static EnvEnum geEnv() {
        return EnvEnum.ONLINE;
    }
}
