/*
 * Initializes the TopOn ad SDK once user segment data is ready, and re-sends that segment data
 * when asked. initializeMediationSDK sets a conversion-option map and marks the mediation type in
 * LManager. It reads appId and extra_appKey from config, then defers all SDK setup into the
 * UserInfoForSegment.init callback so the custom map holds segment values before ATSDK.init runs.
 * uploadUserInfo rebuilds the same map with an added mediationType entry, pushes it to the SDK and
 * logs it as an analytics event.
 */
package com.valderia.mediation;

import android.app.Application;
import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.valderia.ads.common.BaseMediationConfiguration;
import com.valderia.ads.common.LManager;
import com.valderia.ads.common.UserInfoForSegment;
import com.valderia.ads.report.AdContentReportService;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.app.AppUtils;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.util.HashMap;
import java.util.Map;

public class TopOnCnConfiguration extends BaseMediationConfiguration {
    @Override
    public void initializeMediationSDK(Context context, Map<String, String> config, OnMediationInitialListener listener) {
        // The single entry, set to false, goes to GlobalSetting before any TopOn setup; its key is
        // used as it stands.
        Map<String, Boolean> channelMap = new HashMap<>();
        channelMap.put("hieib", false);
        GlobalSetting.setConvOptimizeInfo(channelMap);
        // Recorded in the shared LManager field before ErasuperInit is called.
        LManager.mediationType = "topon";
        LManager.ErasuperInit();
        LManager.ilog("TopOnCnConfiguration TopOn SDK version: " + ATSDK.getSDKVersionName());
        // A missing key makes get return null, and that null is passed on to ATSDK.init unchanged.
        String appId = config.get("appId");
        String extraAppKey = config.get("extra_appKey");

        LManager.ilog(TopOnCnConfiguration.class.getSimpleName() + "---appId:" + appId + "---extraAppKey:" + extraAppKey);

        // SDK init, start and the listener call all happen only inside this callback, so they wait
        // for segment info.
        UserInfoForSegment.init(context, () -> {
            Map<String,Object> customMap = new HashMap<>();
            customMap.put("age","unknow");
            customMap.put("gender","unknow");
            customMap.put("user_id",UserInfoForSegment.getPuid());
            customMap.put("channel",UserInfoForSegment.getChannel());
            customMap.put("sub_channel",UserInfoForSegment.getSubChannel());
            customMap.put("user_group",UserInfoForSegment.getUser_group());
            customMap.put("distributor",UserInfoForSegment.getDistributor());
            customMap.put("chujia",UserInfoForSegment.getDbt());
            customMap.put("guanjian",UserInfoForSegment.getGjxw());
            // The custom map is set before init, so the segment values are in place when the SDK
            // starts.
            ATSDK.initCustomMap(customMap);
            ATSDK.init(context, appId, extraAppKey);
            ATSDK.start();
            // Verbose network logging and the integration check run only for debug builds.
            if (AppUtils.isDebugApp(context)){
                ATSDK.setNetworkLogDebug(true);
                ATSDK.integrationChecking(context.getApplicationContext());
            }
            // The caller is told init finished before the success report and before content
            // reporting is set up.
            listener.onFinished();
            LManager.ErasuperInitSucc(customMap);
            // Content reporting is set up only when the application context is an Application;
            // otherwise it is skipped.
            if (context.getApplicationContext() instanceof Application) {
                AdContentReportService.getInstance().init((Application) context.getApplicationContext());
            }
        });


    }

    @Override
    public void uploadUserInfo(Context context) {
        LManager.ilog("更新流量分组");
        // This builds the same map as at init plus mediationType, but it only replaces the custom
        // map and never re-inits or restarts the SDK.
        UserInfoForSegment.init(context, () -> {
            Map<String,Object> customMap = new HashMap<>();
            customMap.put("age","unknow");
            customMap.put("gender","unknow");
            customMap.put("user_id",UserInfoForSegment.getPuid());
            customMap.put("channel",UserInfoForSegment.getChannel());
            customMap.put("sub_channel",UserInfoForSegment.getSubChannel());
            customMap.put("user_group",UserInfoForSegment.getUser_group());
            customMap.put("distributor",UserInfoForSegment.getDistributor());
            customMap.put("chujia",UserInfoForSegment.getDbt());
            customMap.put("guanjian",UserInfoForSegment.getGjxw());
            customMap.put("mediationType","topon");
            ATSDK.initCustomMap(customMap);
            JMData.onEvent("uploadUserInfo",customMap);
        });
    }
}
