// Stand-in for cn.thinkingdata.analytics.TDConfig of the ThinkingData Android SDK
// (cn.thinkingdata.android:ThinkingAnalyticsSDK, not served by the Maven Central this build
// reaches): the project's app id and the receiver URL.
package cn.thinkingdata.analytics;

import android.content.Context;

public class TDConfig {
    final Context context;
    final String appId;
    final String serverUrl;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }
}
