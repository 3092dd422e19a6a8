// Stand-in for com.kwai.monitor.log.TurboConfig of Kuaishou's ad monitoring SDK (vendor AAR, not on
// Maven Central): the app id and name TurboAgent reports under.
package com.kwai.monitor.log;

import android.content.Context;

/**
 * TurboAgent reads only appId and appName from this config, so the context and the debug switch
 * have no effect in this stub.
 */
public class TurboConfig {
    final Context context;
    final String appId;
    final String appName;
    final boolean enableDebug;

    private TurboConfig(TurboConfigBuilder builder) {
        context = builder.context;
        appId = builder.appId;
        appName = builder.appName;
        enableDebug = builder.enableDebug;
    }

    public static class TurboConfigBuilder {
        private final Context context;
        private String appId;
        private String appName;
        private boolean enableDebug;

        private TurboConfigBuilder(Context context) {
            this.context = context;
        }

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder(context);
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(this);
        }
    }
}
