// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, served only by ByteDance's own repository):
// the SDK config, built once by the game.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;

/**
 * Unlike the SDK's TTAdConfig, which exposes its settings through getters, this stub stores the
 * name, paid, debug, mediation and privacy switches but exposes only the app id and mediation
 * config.
 */
public class TTAdConfig {

    private String appId;
    private String appName;
    private boolean paid;
    private boolean useTextureView;
    private boolean debug;
    private boolean useMediation;
    private boolean allowShowNotify;
    private TTCustomController customController;
    private MediationConfig mediationConfig;

    public String getAppId() {
        return appId;
    }

    public MediationConfig getMediationConfig() {
        return mediationConfig;
    }

    void setMediationConfig(MediationConfig mediationConfig) {
        this.mediationConfig = mediationConfig;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder paid(boolean paid) {
            config.paid = paid;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            config.useTextureView = useTextureView;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            config.useMediation = useMediation;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            config.allowShowNotify = allowShowNotify;
            return this;
        }

        public Builder customController(TTCustomController controller) {
            config.customController = controller;
            return this;
        }

        public Builder setMediationConfig(MediationConfig mediationConfig) {
            config.mediationConfig = mediationConfig;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
