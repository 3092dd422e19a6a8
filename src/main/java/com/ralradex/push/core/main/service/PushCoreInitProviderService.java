/*
 * Adapts the core push-init service interface to the push client by forwarding initialization and
 * alias updates directly to JodoPushClient's static methods.
 */
package com.ralradex.push.core.main.service;

import android.content.Context;

import com.ralradex.push.core.JodoPushClient;
import com.valderia.core.service.IPushCoreInitProviderService;

public class PushCoreInitProviderService implements IPushCoreInitProviderService {

    @Override
    public void initPush(Context context, String appId, String gameCode) {
        JodoPushClient.init(context, appId, gameCode);
    }

    @Override
    public void updateAlias(String alias) {
        JodoPushClient.setAlias(alias);
    }
}
