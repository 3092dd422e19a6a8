// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, served only by ByteDance's own repository):
// a rewarded ad's mediation state.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationRewardManager {
    boolean isReady();

    MediationAdEcpmInfo getShowEcpm();
}
