// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, served only by ByteDance's own repository):
// the mediation part of the SDK config.
package com.bytedance.sdk.openadsdk.mediation.init;

/**
 * Only the user segment can be read back from this stub; the publisher DID and the ADN test switch
 * are stored, but nothing reads them.
 */
public class MediationConfig {

    private MediationConfigUserInfoForSegment userInfoForSegment;
    private String publisherDid;
    private boolean openAdnTest;

    public MediationConfigUserInfoForSegment getMediationConfigUserInfoForSegment() {
        return userInfoForSegment;
    }

    public static class Builder {
        private final MediationConfig config = new MediationConfig();

        public Builder setMediationConfigUserInfoForSegment(MediationConfigUserInfoForSegment info) {
            config.userInfoForSegment = info;
            return this;
        }

        public Builder setPublisherDid(String publisherDid) {
            config.publisherDid = publisherDid;
            return this;
        }

        public Builder setOpenAdnTest(boolean openAdnTest) {
            config.openAdnTest = openAdnTest;
            return this;
        }

        public MediationConfig build() {
            return config;
        }
    }
}
