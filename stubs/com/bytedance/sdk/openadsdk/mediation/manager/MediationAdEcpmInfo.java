// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, served only by ByteDance's own repository):
// the price info of the ad that won.
package com.bytedance.sdk.openadsdk.mediation.manager;

/**
 * The request id, SDK name, slot id and eCPM come from the constructor, but the error message and
 * level tag are always empty and the bidding type is always 1, whatever ad won.
 */
public class MediationAdEcpmInfo {

    private final String requestId;
    private final String sdkName;
    private final String slotId;
    private final String ecpm;

    public MediationAdEcpmInfo(String requestId, String sdkName, String slotId, String ecpm) {
        this.requestId = requestId;
        this.sdkName = sdkName;
        this.slotId = slotId;
        this.ecpm = ecpm;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getEcpm() {
        return ecpm;
    }

    public String getErrorMsg() {
        return "";
    }

    public String getLevelTag() {
        return "";
    }

    public int getReqBiddingType() {
        return 1;
    }
}
