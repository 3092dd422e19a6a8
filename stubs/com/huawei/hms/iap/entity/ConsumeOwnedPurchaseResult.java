// Stand-in for Huawei HMS IAP's ConsumeOwnedPurchaseResult (Huawei's own repository, not on Maven Central).
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
    private final int returnCode;
    private final String errMsg;

    public ConsumeOwnedPurchaseResult(int returnCode, String errMsg) {
        this.returnCode = returnCode;
        this.errMsg = errMsg;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
