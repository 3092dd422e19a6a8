/*
 * Plain data holder describing one served ad: network name, placement id, unit id and ecpm, all as
 * strings, plus native ad info and two running totals. BraneLinSDK reads the network name,
 * placement id and unit id from it when building the JSON sent to the game engine.
 */
package com.branelin;

import com.IPublic;

public class BranelinAdInfo implements IPublic {

    /**
     * 网络平台类型
     */
    private String networkName = "unknown";

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * 具体广告id
     */
    private String placementId;

    /**
     * ecpm
     */
    private String ecpm = "0.0";

    /**
     * 广告标识
     */
    private String adUnitId;


    /**
     * 原生广告信息字符串
     */
    private String nativeAdInfo;

    /**
     * Leaves networkName as "unknown" and ecpm as "0.0"; every other field starts null.
     */
    public BranelinAdInfo() {
    }


    /**
     * Assigns four fields directly, replacing the "unknown" and "0.0" defaults even when null is
     * passed; nativeAdInfo and both totals stay null.
     */
    public BranelinAdInfo(String networkName, String placementId, String adUnitId, String ecpm) {
        this.networkName = networkName;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.ecpm = ecpm;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getEcpm() {
        return ecpm;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    public String getNativeAdInfo() {
        return nativeAdInfo;
    }

    public void setNativeAdInfo(String nativeAdInfo) {
        this.nativeAdInfo = nativeAdInfo;
    }


    /**
     * Labels networkName as networkType and omits nativeAdInfo and the totals; new
     * BranelinAdInfo("netA","p1","u1","1.5") prints
     * [networkType:netA---placementId:p1---adUnitId:u1---ecpm:1.5].
     */
    @Override
    public String toString() {
        return "[networkType:" + networkName + "---placementId:" + placementId + "---adUnitId:" + adUnitId + "---ecpm:" + ecpm + "]";
    }

    /**
     * Kept as a string like ecpm; nothing in this class parses or sums it, so it holds whatever
     * the setter was given.
     */
    private String totalEcpmSum;

    private String totalRewardIndex;

    public String getTotalEcpmSum() {
        return totalEcpmSum;
    }

    public void setTotalEcpmSum(String totalEcpmSum) {
        this.totalEcpmSum = totalEcpmSum;
    }

    public String getTotalRewardIndex() {
        return totalRewardIndex;
    }

    public void setTotalRewardIndex(String totalRewardIndex) {
        this.totalRewardIndex = totalRewardIndex;
    }
}
