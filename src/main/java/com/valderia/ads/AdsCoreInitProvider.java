/*
 * Registers the ads core service with the shared service manager and publishes the ads core
 * version as a global analytics parameter, so other modules can find both.
 */
package com.valderia.ads;

import com.IPublic;
import com.valderia.ads.service.AdsCoreInitService;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.service.IAdsCoreInitProviderService;
import com.valderia.core.service.ServiceManager;

import java.util.HashMap;

public class AdsCoreInitProvider implements IPublic {
    public static void initService() {
        ServiceManager.getInstance().register(IAdsCoreInitProviderService.class,
                new AdsCoreInitService());
        // The double-brace initializer builds an anonymous HashMap subclass holding one entry; the
        // version string matches the one MobileAdSdk.getVersion returns.
        ModuleAnalysis.setGlobalParams(new HashMap<String, String>() {{
            put("adsCore_VersionName", "1.0.9");
        }});
    }
}
