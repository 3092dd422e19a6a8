// Stand-in for the market-group channel SDK's SDKErrorInfo (served by no registry).
package com.ralradex.market_group_sdk.bean;

/**
 * Holds a fixed error code and message.
 */
public class SDKErrorInfo {
    private final int errorCode;
    private final String errorMsg;

    public SDKErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "SDKErrorInfo{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
