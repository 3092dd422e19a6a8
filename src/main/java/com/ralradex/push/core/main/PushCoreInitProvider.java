/*
 * Performs the push core's startup wiring. It registers the init-provider service and reads the
 * app id and secret from manifest meta-data, with empty defaults. It then sets an Authorization
 * header of the form "appId:secret", installs MainPushManager's receivers and adds a global
 * analytics parameter naming the core version.
 */
package com.ralradex.push.core.main;

import android.content.Context;

import com.IPublic;
import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.internal.MainPushManager;
import com.ralradex.push.core.main.service.PushCoreInitProviderService;
import com.ralradex.push.core.utils.ManifestUtils;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.service.IPushCoreInitProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;

import java.util.HashMap;

public class PushCoreInitProvider implements IPublic {

    public static void initService(Context context){

        ServiceManager.getInstance().register(IPushCoreInitProviderService.class, new PushCoreInitProviderService());

        JodoPushHandler.getInstance().getLogger().logInfo("init", "start inner init");

        String jodoAPPId = ManifestUtils.getMetaData(context, "JODO_APPID", "");
        String jodoAPPSecret = ManifestUtils.getMetaData(context, "JODO_APPSECRET", "");

        LogUtil.d("PushSDK","获取的推送appid为:" + jodoAPPId);
        // secret不写入日志
        LogUtil.d("PushSDK","获取的推送secret为:" + (jodoAPPSecret == null || jodoAPPSecret.isEmpty() ? "" : "***"));

        // After a successful init, MainPushManager.initSdk puts a Bearer access token under this
        // same header key.
        HeaderManager.getInstance().putHeader("Authorization",  jodoAPPId + ":" + jodoAPPSecret);

        MainPushManager.getInstance().initAdditionPushCallback();

        ModuleAnalysis.setGlobalParams(new HashMap(){{
            put("pushCore_VersionName", "1.0.9");
        }});

    }
}
