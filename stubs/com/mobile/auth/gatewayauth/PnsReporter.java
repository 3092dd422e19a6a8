// Stand-in for Aliyun's number-auth SDK (com.mobile.auth.gatewayauth, served by no registry): its log switch.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }
}
