/*
 * Starts the TTAdSdk mediation layer and keeps its user-segment data up to date.
 * initializeMediationSDK reads the app id and rewarded placement id from params, waits for
 * UserInfoForSegment.init to call back, and fills a segment object from the user fields. It then
 * builds the SDK config and calls init and start on the main thread; success reports the same
 * fields, starts ad content reporting and calls the listener, while failure only reports the
 * error. uploadUserInfo rebuilds the segment and pushes it with updateAdConfig. Three static
 * helpers turn network names and sentinel codes from the mediation layer into display strings.
 */
package com.valderia.mediation;

import android.app.Application;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.valderia.ads.common.BaseMediationConfiguration;
import com.valderia.ads.common.LManager;
import com.valderia.ads.common.UserInfoForSegment;
import com.valderia.ads.report.AdContentReportService;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.device.Puid;

import java.util.HashMap;
import java.util.Map;

public class GroMoreConfiguration extends BaseMediationConfiguration {
    /**
     * Null until initializeMediationSDK stores it. The main-thread runnable reads it later, so a
     * second call changes the value that a pending runnable sees.
     */
    String appID ;
    /**
     * Only stored and logged here.
     */
    String rewardAdUnitId;
    final String TAG = GroMoreConfiguration.class.getSimpleName() + "--";

    @Override
    public void initializeMediationSDK(Context context, Map<String, String> params, OnMediationInitialListener listener) {
        LManager.mediationType = "chuanshanjia";  //穿山甲作为聚合类型上报
        LManager.ErasuperInit(); //SDK初始化事件
        // A key missing from params gives null, which is logged as "null" and passed on as it is.
        rewardAdUnitId = params.get("rewarded_placementId");
        //初始化sdk
         appID = params.get("appId");
        LManager.ilog(TAG + "appID--" + appID + "--rewardAdUnitId--" + rewardAdUnitId);
        // The fingerprint is fetched once per init. getDevOaid asks it for the OAID each time the
        // SDK calls.
        FingerInfo finger = FingerInfo.getFinger(context);
        // Created before the callback but filled inside it, so it is empty until
        // UserInfoForSegment.init calls back.
        MediationConfigUserInfoForSegment taSegment = new MediationConfigUserInfoForSegment();
        // Everything after this runs only when the callback fires. If it never fires, neither the
        // SDK init nor the listener happens.
        UserInfoForSegment.init(context, () -> {
            String puid = UserInfoForSegment.getPuid();
            String channel = UserInfoForSegment.getChannel();
            String dbt = UserInfoForSegment.getDbt();
            String distributor = UserInfoForSegment.getDistributor();
            String gjxw = UserInfoForSegment.getGjxw();
            String subChannel = UserInfoForSegment.getSubChannel();
            String userGroup = UserInfoForSegment.getUser_group();
            // The keys "chujia" and "guanjian" hold the values of getDbt and getGjxw; the other
            // keys match their getter names.
            Map<String, String> customInfos = new HashMap<>();
            customInfos.put("puid", puid);
            customInfos.put("channel", channel);
            customInfos.put("subChannel", subChannel);
            customInfos.put("user_group", userGroup);
            customInfos.put("distributor", distributor);
            customInfos.put("chujia", dbt);
            customInfos.put("guanjian", gjxw);
            taSegment.setUserId(puid);
            taSegment.setChannel(channel);
            taSegment.setSubChannel(subChannel);
            taSegment.setCustomInfos(customInfos); //用户ID，TT透传,可单独上传channel/subChannel/user_group等字段
            // Gender and age are fixed values, not read from user data.
            taSegment.setGender("unknown");
            taSegment.setAge(999);
            taSegment.setUserValueGroup(userGroup);
            LManager.ilog("用户分组:"+customInfos);
            // The SDK's config build, init and start all happen on the main thread.
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Every permission hook in the controller returns a constant true, and the
                    // privacy config also returns true for all three of its flags. The mediation
                    // config carries the segment built above and the value from Puid.getPuid as
                    // publisher id.
                    TTAdConfig config = new TTAdConfig.Builder()
                            .appId(appID)
                            .appName(AppUtils.getAppName(context))
                            .paid(false) //作为是否付费的缺省值，在后台未配置的情况下，该设置生效, 默认false
                            .useTextureView(true)  //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                            .debug(false)          //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                            .useMediation(true)
                            .allowShowNotify(true)
                            .customController(new TTCustomController() {
                                @Override
                                public boolean isCanUseLocation() {
                                    return true;   //开发者可以自主设置是否开启
                                }

                                @Override
                                public String getDevOaid() {
                                    LManager.ilog(TAG + "oaid:" + finger.getOAId());
                                    return finger.getOAId();
                                }

                                @Override
                                public boolean isCanUseWifiState() {
                                    return true;
                                }

                                @Override
                                public boolean isCanUseAndroidId() {
                                    return true;  //开发者可以自主设置是否开启
                                }

                                @Override
                                public MediationPrivacyConfig getMediationPrivacyConfig() {
                                    return new MediationPrivacyConfig() {

                                        @Override
                                        public boolean isLimitPersonalAds() {  //当用户的个人信息需要保护时，该字段设置是否开启限制个性化广告
                                            return true;
                                        }

                                        @Override
                                        public boolean isProgrammaticRecommend() {
                                            return true;
                                        }

                                        @Override
                                        public boolean isCanUseOaid() { //开发者在基于网盟定制的情况下，可以自行设置OAID获取开关
                                            return true;
                                        }
                                    };
                                }
                            })
                            //设置聚合中配置的用户信息
                            .setMediationConfig(new MediationConfig.Builder()
                                    .setMediationConfigUserInfoForSegment(taSegment)
                                    .setPublisherDid(Puid.getPuid(context))
                                    .setOpenAdnTest(false)  //开启后测试栏目
                                    .build())
                            .build();
                    TTAdSdk.init(context,config);
                    // Only start reports the outcome; init's own result is not checked here.
                    TTAdSdk.start(new TTAdSdk.Callback() {
                        @Override
                        public void success() {
                            LManager.ilog(TAG + "initializeMediationSDK success");
                            //初始化网盟 上报事件
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("puid",puid);
                            map.put("channel", channel);
                            map.put("subChannel",subChannel);
                            map.put("user_group", userGroup);
                            map.put("distributor",distributor);
                            map.put("chujia",dbt);
                            map.put("guanjian",gjxw);
                            LManager.ErasuperInitSucc(map);
                            //事件上报
                            if (context.getApplicationContext() instanceof Application){
                                AdContentReportService.getInstance().init((Application) context.getApplicationContext());
                            }
                            // The listener may be null, and it is called only on success, never
                            // from fail.
                            if (listener != null) {
                                listener.onFinished();
                            }
                        }

                        @Override
                        public void fail(int code, String msg) {
                            LManager.elog(TAG + "initializeMediationSDK faild code--" + code + "--msg--" + msg);
                            LManager.ErasuperInitFailed(msg,code);
                        }
                    });
                }
            });
        });
    }

    /**
     * Unlike initializeMediationSDK, customInfos also gets "mediationType". The new config sets
     * only the mediation segment before updateAdConfig, and the same map is then sent as an
     * analytics event.
     */
    @Override
    public void uploadUserInfo(Context context) {
        LManager.ilog("更新流量分组");
        MediationConfigUserInfoForSegment taSegment = new MediationConfigUserInfoForSegment();
        UserInfoForSegment.init(context, () -> {
            String puid = UserInfoForSegment.getPuid();
            String channel = UserInfoForSegment.getChannel();
            String dbt = UserInfoForSegment.getDbt();
            String distributor = UserInfoForSegment.getDistributor();
            String gjxw = UserInfoForSegment.getGjxw();
            String subChannel = UserInfoForSegment.getSubChannel();
            String userGroup = UserInfoForSegment.getUser_group();
            Map<String, String> customInfos = new HashMap<>();
            customInfos.put("puid", puid);
            customInfos.put("channel", channel);
            customInfos.put("subChannel", subChannel);
            customInfos.put("user_group", userGroup);
            customInfos.put("distributor", distributor);
            customInfos.put("chujia", dbt);
            customInfos.put("guanjian", gjxw);
            customInfos.put("mediationType", "chuanshanjia");
            taSegment.setUserId(puid);
            taSegment.setChannel(channel);
            taSegment.setSubChannel(subChannel);
            taSegment.setCustomInfos(customInfos); //用户ID，TT透传,可单独上传channel/subChannel/user_group等字段
            taSegment.setGender("unknown");
            taSegment.setAge(999);
            taSegment.setUserValueGroup(userGroup);
            TTAdConfig config = new TTAdConfig.Builder()
                    .setMediationConfig(new MediationConfig.Builder()
                            .setMediationConfigUserInfoForSegment(taSegment)
                            .build())
                    .build();
            TTAdSdk.updateAdConfig(config);

            JMData.onEvent("uploadUserInfo", customInfos);
        });
    }

    /**
     * Known names map to fixed codes, such as "ks" to "28"; "adMob" maps to itself. Matching is
     * case-sensitive, so "admob" falls to default and comes back unchanged, as any unknown name
     * does. Null gives "unknown".
     */
    public static String getMMediationAdNetWork(String network) {
        if (network != null) {
            switch (network) {
                case "gdt":
                    return "8";
                case "unity":
                    return "12";
                case "mintegral":
                    return "6";
                case "adMob":
                    return "adMob";
                case "pangle":
                    return "15";
                case "ks":
                    return "28";
                case "baidu":
                    return "22";
                default:
                    return network;
            }
        }
        return "unknown";
    }

    /**
     * "-3" and "-2" become fixed messages, any other id is returned as it is, and null gives
     * "unknown".
     */
    public static String getMMediationAdPlacementId(String placementIdNew) {
        if (placementIdNew != null) {
            switch (placementIdNew) {
                case "-3":
                    return "无权限";
                case "-2":
                    return "暂无数据";
                default:
                    return placementIdNew;
            }
        }
        return "unknown";
    }

    /**
     * The caller must pass a non-null value: unlike the two helpers above there is no null branch,
     * and a switch on a null String throws NullPointerException. Codes "-3", "-2" and "-1" become
     * fixed messages, and anything else is returned unchanged.
     */
    public static String getMMediationEcpm(String ecpm) {
        switch (ecpm) {
            case "-3":
                return "无权限";
            case "-2":
                return "暂无数据";
            case "-1":
                return "平台未有填写的预估ecpm价格";
            default:
                return ecpm;
        }
    }

}
