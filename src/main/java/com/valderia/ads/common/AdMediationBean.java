/*
 * Holds one set of ad mediation settings: app id, one placement id each for banner, interstitial
 * and rewarded ads, an extra key, a type string and an integer ratio. The constructor is private,
 * so instances come only from the nested Builder. Its chained with-methods collect values, and
 * build() copies them onto a new instance. Instances compare by ratio, so sorting a list of them
 * puts the lowest ratio first.
 */
package com.valderia.ads.common;

public class AdMediationBean implements Comparable<AdMediationBean> {

    private String appId;
    private String bannerPlacementId;
    private String extraAppKey;
    private String interPlacementId;
    private int ratio;
    private String rewardedPlacementId;
    private String type;

    /**
     * Private, so the Builder is the only way to create an instance.
     */
    private AdMediationBean() {
    }

    @Override
    public int compareTo(AdMediationBean adMediationBean) {
        // The difference is negative when this ratio is smaller, which gives ascending order. For
        // example, ratio 3 compared with 7 returns -4.
        return ratio - adMediationBean.getRatio();
    }

    public String getAppId() {
        return appId;
    }

    public String getBannerPlacementId() {
        return bannerPlacementId;
    }

    public String getExtraAppKey() {
        return extraAppKey;
    }

    public String getInterPlacementId() {
        return interPlacementId;
    }

    public int getRatio() {
        return ratio;
    }

    public String getRewardedPlacementId() {
        return rewardedPlacementId;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "AdMediationBean{" +
                "type='" + type + '\'' +
                ", appId='" + appId + '\'' +
                ", rewardedPlacementId='" + rewardedPlacementId + '\'' +
                ", bannerPlacementId='" + bannerPlacementId + '\'' +
                ", interPlacementId='" + interPlacementId + '\'' +
                ", extraAppKey='" + extraAppKey + '\'' +
                ", ratio=" + ratio +
                '}';
    }

    public static final class Builder {

        private String appId;
        private String bannerPlacementId;
        private String extraAppKey;
        private String interPlacementId;
        /**
         * Stays 0 if withRatio is never called; the String fields stay null if their setters are
         * skipped.
         */
        private int ratio;
        private String rewardedPlacementId;
        private String type;

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * build several beans and later builder changes do not affect beans already built.
         */
        public AdMediationBean build() {

            AdMediationBean configuration = new AdMediationBean();
            configuration.ratio = ratio;
            configuration.type = type;
            configuration.extraAppKey = extraAppKey;
            configuration.appId = appId;
            configuration.rewardedPlacementId = rewardedPlacementId;
            configuration.bannerPlacementId = bannerPlacementId;
            configuration.interPlacementId = interPlacementId;

            return configuration;
        }

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withBannerPlacemenId(String bannerId) {
            this.bannerPlacementId = bannerId;
            return this;
        }

        public Builder withExtraAppKey(String key) {
            this.extraAppKey = key;
            return this;
        }

        public Builder withInterPlacementId(String interId) {
            this.interPlacementId = interId;
            return this;
        }

        public Builder withRatio(int ratio) {
            this.ratio = ratio;
            return this;
        }

        public Builder withRewardedPlacementId(String videoId) {
            this.rewardedPlacementId = videoId;
            return this;
        }

        public Builder withType(String type) {
            this.type = type;
            return this;
        }
    }
}
