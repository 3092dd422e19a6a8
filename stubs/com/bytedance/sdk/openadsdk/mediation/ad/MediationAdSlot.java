// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, served only by ByteDance's own repository):
// the mediation part of an ad request.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {

    private boolean useSurfaceView;
    private boolean bidNotify;
    private float rewardAmount;
    private String rewardName = "";

    public float getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    /**
     * Unlike the SDK's builder, which also sets the reward name and amount, this one has no
     * setters for them, so every slot keeps amount 0 and an empty name.
     */
    public static class Builder {
        private final MediationAdSlot slot = new MediationAdSlot();

        public Builder setUseSurfaceView(boolean useSurfaceView) {
            slot.useSurfaceView = useSurfaceView;
            return this;
        }

        public Builder setBidNotify(boolean bidNotify) {
            slot.bidNotify = bidNotify;
            return this;
        }

        public MediationAdSlot build() {
            return slot;
        }
    }
}
