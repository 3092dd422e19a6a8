// Stand-in for TopOn/AnyThink (com.anythink, served only by TopOn's own repository):
// the info of the ad that plays.
package com.anythink.core.api;

public class ATAdInfo {

    private final int networkFirmId;
    private final String networkPlacementId;
    private final double ecpm;

    public ATAdInfo(int networkFirmId, String networkPlacementId, double ecpm) {
        this.networkFirmId = networkFirmId;
        this.networkPlacementId = networkPlacementId;
        this.ecpm = ecpm;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public double getEcpm() {
        return ecpm;
    }

    @Override
    public String toString() {
        return "{\"network_firm_id\":" + networkFirmId + ",\"network_placement_id\":\"" + networkPlacementId + "\",\"ecpm\":" + ecpm + "}";
    }
}
