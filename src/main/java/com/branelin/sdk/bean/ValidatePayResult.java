/*
 * A plain mutable holder. Until the setters run, a new instance reads as a failure with error code
 * 0 and a null message.
 */
package com.branelin.sdk.bean;

/**
 * Result of a blocking receipt or order-status check: success, or the server's code and message.
 */
public class ValidatePayResult {
    private boolean success;
    /**
     * Meaningful only when success is false; on success it keeps whatever was set, 0 by default.
     */
    private int errorCode;
    private String errorMsg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ValidatePayResult{success=" + success + ", errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
