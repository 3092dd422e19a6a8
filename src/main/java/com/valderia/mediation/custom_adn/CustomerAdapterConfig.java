/*
 * Starts the ad SDK when the mediation framework initializes this custom network, and reports the
 * SDK's version to it. Nothing happens when isInit() already reports true; otherwise
 * MobileAdSdk.init runs on a background thread, and callInitSuccess is signalled only after that
 * call returns.
 */
package com.valderia.mediation.custom_adn;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.valderia.ads.MobileAdSdk;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;

import java.util.Map;

/**
 * 穿山甲聚合初始化回调
 */
public class CustomerAdapterConfig extends MediationCustomInitLoader {
    private static final String TAG = "CustomerAdapterConfig--";
    /**
     * Fallback load-failure code that the reward adapter reports when its SDK passes a null error.
     */
    static int LOAD_ERROR = 40000;

    @Override
    public void initializeADN(Context context, MediationCustomInitConfig config, Map<String, Object> map) {
        LogUtil.d("LManager", TAG + "call initializeADN localExtra = " + map);
        boolean init = isInit();
        if (!init) {
            ThreadUtil.runInBackground(() -> {
                MobileAdSdk.init(context);
                callInitSuccess();
            });
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        return MobileAdSdk.getVersion();
    }
}
