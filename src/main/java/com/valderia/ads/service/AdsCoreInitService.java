/*
 * Implements the core module's ad provider interface by forwarding each call unchanged: ad
 * initialization goes to BraneLinSDK.initAds and the user-info upload to the JDAdMasterManager
 * singleton.
 */
package com.valderia.ads.service;

import android.content.Context;

import com.valderia.ads.inner.JDAdMasterManager;
import com.valderia.core.service.IAdsCoreInitProviderService;
import com.branelin.BraneLinSDK;

import java.util.Map;

public class AdsCoreInitService implements IAdsCoreInitProviderService {
        @Override
        public void initAds(Context context, String key, String idStr, Map<String, String> bundle) {
            BraneLinSDK.initAds(context, key, idStr, bundle);
        }

    @Override
    public void uploadUserInfo(Context context) {
        JDAdMasterManager.getInstance().uploadUserInfo(context);
    }
}
