// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, served only by ByteDance's own repository):
// the mediation privacy switches.
package com.bytedance.sdk.openadsdk.mediation.init;

public abstract class MediationPrivacyConfig {

    public boolean isLimitPersonalAds() {
        return false;
    }

    public boolean isProgrammaticRecommend() {
        return true;
    }

    public boolean isCanUseOaid() {
        return true;
    }
}
