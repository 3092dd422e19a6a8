/*
 * Runs the SDK initialization step as a task that waits for app init, then reports through a
 * CallbackHelper. onAppinitFinish does a once-per-process setup (crash reporting, a device header,
 * a daily login counter), parses game config, checks the SDK config file, and hands analysis setup
 * and the online-parameter load to ThreadUtil. initOnlineParam fetches the online config; on
 * failure initOnlineParamFailed falls back to a cached JSON file. Either way the data goes through
 * initOnlineParamSuccess, which spreads the JSON over many managers, waits for device fingerprint
 * info and an optional update check, and ends in afterCheckUpdate reporting to the listener. Two
 * static flags are shared by all instances: one gates the one-time setup, the other makes later
 * runs finish at once after a success.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ralradex.market_group_sdk.bean.SDKErrorInfo;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.analysis.JMConfiguration;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.service.IAdditionProviderService;
import com.valderia.core.service.IAdsCoreInitProviderService;
import com.valderia.core.service.IAnnouncementProviderService;
import com.valderia.core.service.IJodoGroupSDKService;
import com.valderia.core.service.ISDKLoginProviderService;
import com.valderia.core.service.IBranelinSDKPaymentManagerService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LauncherUtil;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.device.MsaHelper_v2;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.io.FileUtils;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCoreInternal;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.info.BranelinSDKError;
import com.valderia.ui.active_code.ActiveCodeManager;
import com.valderia.notice.NoticeDelegate;
import com.branelin.sdk.base.InternalInitUtil;
import com.branelin.sdk.commond.Info.SdkinitFinishMessage;
import com.branelin.sdk.commond.Info.SdkinitInfo;
import com.branelin.sdk.config.DeviceConfigManager;
import com.branelin.sdk.config.GameConfigManager;
import com.branelin.sdk.config.SDKIPv4InfoManager;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.customer.CSerLoopManager;
import com.branelin.sdk.customer.CSerManager;
import com.branelin.sdk.event_bus.AnnouncementCheckCallback;
import com.branelin.sdk.gameterm.TermManager;
import com.branelin.sdk.market.rating.RatingManager;
import com.branelin.sdk.purchase.linkage.LinkagePurchaseManager;
import com.branelin.sdk.serveState.ServeStateManager;
import com.branelin.sdk.service.InitConfigManager;
import com.branelin.sdk.social.SocialManager;
import com.branelin.sdk.social.share.AppShareManager;
import com.branelin.sdk.task.BaseTask;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a SdkinitInfo carrying the context and configuration, and finishes with a
 * SdkinitFinishMessage named "CmdSdkInitFinish" on both the fresh and the repeated success path.
 */
public class CmdSdkinit extends AppinitDependentSingleTask<SdkinitInfo, SdkinitFinishMessage> {
    /**
     * Set only after the null-context check passes, so a null context leaves it false and the
     * setup runs again on the next call; nothing here resets it after a later failure.
     */
    private static boolean hadSdkinit = false;//此标识标记了SDKcore中初始化任务是否执行过，如果 ture 就不执行了
    /**
     * Set true only on the online-parameter success path; once true, every later run skips config
     * parsing and network work and finishes right away. It is public and static, so all instances
     * and other code share it.
     */
    public static boolean hadinitSucceed = false;

    /**
     * Looked up once in the constructor; the lookup can yield null, which is why every use below
     * checks it before calling.
     */
    private IAdditionProviderService additionProviderService;

    public CmdSdkinit() {
        additionProviderService = ServiceManager.getInstance().getService(IAdditionProviderService.class);
    }

    @Override
    public String getTaskName() {
        return "CmdSdkInit";
    }

    /**
     * Error paths call onError and return. Success reaches onFinish either at once, when an
     * earlier run already succeeded, or later from the online-parameter listener after the
     * background work.
     */
    @Override
    protected void onAppinitFinish(SdkinitInfo info, BaseTask<SdkinitInfo, SdkinitFinishMessage>.CallbackHelper callbackHelper) {

        final Context mContext = info.getContext();

        if (!hadSdkinit) {

            // Checked before the one-time flag is set, so a null context fails this call without
            // marking setup as done.
            if (mContext == null) {
                callbackHelper.onError(BranelinSDKError.newBuilder(10022).setClientMessage("Context is null").setErrorDomain("SDKErrorDomainSDKClient").build());
                LogUtil.e("CmdSdkinit mContext is null");
                return;
            }

            // The puid is added to HeaderManager before any network work below, so later requests
            // carry it as device-id.
            HeaderManager.getInstance().putHeader("device-id", Puid.getPuid(mContext));//带给分析

            String gameId = SubSDKConfigManager.getInstance().getStringConfig("game_id", mContext);

            String appid = SubSDKConfigManager.getInstance().getStringConfig("bugly_app_id", mContext);
            // The Bugly appid config may list several ids separated by commas; a blank value skips
            // crash reporting and only logs.
            if (!StringUtil.isBlank(appid)) {
                String[] appids = appid.split(",");
                String targetAppId = appid;
                // split drops trailing empty strings, so a value made only of commas gives an
                // empty array and the raw config value is kept as the target id.
                if (appids.length > 0) {
                    // 按 puid 的哈希把设备分到多个 Bugly appid 上
                    int hashCode = Math.abs(Puid.getPuid(AppUtils.getApp()).hashCode());
                    int hashCodeBase = 100;
                    int index = hashCode % hashCodeBase;
                    int range = hashCodeBase / appids.length;
                    // Worked example: with three ids, range is 100/3 = 33; bucket 40 gives 40/33 =
                    // 1, the second id, and bucket 99 gives 3, capped by min to index 2. With one
                    // id, range is 100 and every bucket maps to index 0. With more than 100 ids,
                    // range is 0 and is replaced by 1, so only the first 100 ids can be chosen.
                    int appindex = Math.min(index / (range == 0 ? 1 : range), appids.length - 1);
                    targetAppId = appids[appindex];
                }
                final String finalTargetAppId = targetAppId;
                LogUtil.i("Launch Bugly appid:" + finalTargetAppId);
                // Starts Bugly with the chosen id, tags reports with the device puid, and records
                // which id was used in a bugly_init event.
                CrashReport.initCrashReport(mContext, finalTargetAppId, true);
                CrashReport.setUserId(mContext, Puid.getPuid(mContext));
                BranelinSDKEventsInternal.logCustomEvent("bugly_init", new HashMap<String, String>() {{
                    put("appid", finalTargetAppId);
                }});

            } else {
                LogUtil.e("Bugly appid is null");
            }

            // The three values are read once per process and logged together as the AppSgI event
            // under the keys s5, s1 and s2.
            final String asg5 = BranelinSDKCoreInternal.getInstance().getAsg5(mContext);
            final String asg1 = BranelinSDKCoreInternal.getInstance().getAsg1(mContext);
            final String asg2 = BranelinSDKCoreInternal.getInstance().getAsg2(mContext);
            BranelinSDKEventsInternal.logCustomEvent("AppSgI", new HashMap<String, String>() {{
                put("s5", asg5);
                put("s1", asg1);
                put("s2", asg2);
            }});

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The day key joins the year, Calendar's zero-based month and the day of month with no
            // separators or padding.
            String version = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH) + calendar.get(Calendar.DAY_OF_MONTH);
            int counter = PreferencesUtil.getInt(mContext, "user_total_login_count", 0);
            // The key is compared with the one stored last time, so user_total_login_count grows
            // by at most one per distinct day key. The very first run starts from the default 0
            // and stores 1.
            if (!version.equals(PreferencesUtil.getString(mContext, "flag_last_login_day"))) {
                PreferencesUtil.putString(mContext, "flag_last_login_day", version);
                PreferencesUtil.putInt(mContext, "user_total_login_count", counter + 1);
            }


            // Set only after every one-time step, so anything above that throws leaves it false
            // and the block runs again on the next call.
            hadSdkinit = true;
        }

        // After a failed earlier run, hadSdkinit is true but this flag is false, so flow passes
        // this check, re-parses config and retries the online load.
        if (hadinitSucceed) {
            callbackHelper.onFinish(new SdkinitFinishMessage("CmdSdkInitFinish"));
            return;
        }

        //解析一些配置
        GameConfigManager.getInstance().parseSdkinitConfig(info.getConfiguration());
        //添加一个全局头 cp_content_version
        HeaderManager.getInstance().putHeader("cp_content_version", GameConfigManager.getInstance().getGameContentVersion());

        // The game config parse and the cp_content_version header happen before this check, so
        // they take effect even when it fails. An invalid SDK config file ends the call with error
        // 10022 in the client domain, the same code used for a null context.
        boolean sdkConfigFileValidate = SubSDKConfigManager.getInstance().isSDKConfigFileValidate(mContext);
        if (!sdkConfigFileValidate) {
            LogUtil.e("CmdSdkinit isSDKConfigFileValidate is false");
            callbackHelper.onError(BranelinSDKError.newBuilder(10022).setClientMessage("SdkConfigFileError").setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }

        //执行最后的异步初始化任务
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The game id is read again inside the runnable and passed, with the analysis post
                // and time URLs from CoreUrlManager, to JMData.init.
                String gameId = SubSDKConfigManager.getInstance().getStringConfig("game_id", mContext);
                JMData.init(mContext, JMConfiguration.init(null, gameId).setPostUrl(CoreUrlManager.getAnalyzePostUrl())
                        .setTimeUrl(CoreUrlManager.getAnalyzeTimeUrl())
                        .setPostMaskKey("YOUR_POST_MASK_KEY")
                );
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The second runnable starts the online load, and its listener decides the task's
                // outcome: a failure passes the error straight to callbackHelper.onError.
                initOnlineParam(mContext, new OnlineParamInitListener() {
                    @Override
                    public void onFail(BranelinSDKError e) {
                        callbackHelper.onError(e);
                    }

                    @Override
                    public void onSucceed() {

                        // Set before the follow-up managers start, so a later run short-circuits
                        // even if one of them throws.
                        hadinitSucceed = true;
                        //启动图逻辑
                        LauncherUtil.onLauncher(mContext);
                        //加载客服URL
                        CSerLoopManager.getInstance().starListen();

                        //加载停服逻辑
                        ServeStateManager.getInstance(mContext).startLoop();
                        //联动购买初始化
                        LinkagePurchaseManager.getInstance().init(mContext);

                        // onFinish is called before the ads and payment setup below is handed to
                        // the main thread, so the caller can see the task finished before that
                        // setup runs.
                        callbackHelper.onFinish(new SdkinitFinishMessage("CmdSdkInitFinish"));

                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                //这里的代码都在mainThread运行
                                String gameId = SubSDKConfigManager.getInstance().getStringConfig("game_id", mContext);
                                //初始化广告
                                IAdsCoreInitProviderService adsCoreInitProviderService = ServiceManager.getInstance().getService(IAdsCoreInitProviderService.class);
                                // The first initAds call receives the game id, the puid and the
                                // game config map; a missing provider skips both ads calls.
                                if (adsCoreInitProviderService != null) {
                                    adsCoreInitProviderService.initAds(mContext, gameId, Puid.getPuid(mContext), GameConfigManager.getInstance().getMap());
                                }

                                JSONObject sdkParamsJson = OnlineParams.getInstance().getSdkParamsJson();
                                // OnlineParams was filled in initOnlineParamSuccess. When its
                                // sdk_params contain adMediation, a second initAds call passes
                                // only that value, stringified, with a null game id and puid.
                                if (sdkParamsJson.has("adMediation")) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("adMediation", String.valueOf(sdkParamsJson.opt("adMediation")));
                                    if (adsCoreInitProviderService != null) {
                                        adsCoreInitProviderService.initAds(mContext, null, null, params);
                                    }
                                }


                                // disable_purchase defaults to false, so the payment provider is
                                // initialized unless the config turns it off.
                                boolean disablePurchase = SubSDKConfigManager.getInstance().getBooleanConfig("disable_purchase", false, mContext);
                                if (!disablePurchase) {
                                    //初始化本地的支付SDK
                                    IBranelinSDKPaymentManagerService paymentService = ServiceManager.getInstance().getService(IBranelinSDKPaymentManagerService.class);
                                    if (paymentService != null) {
                                        paymentService.SDKPaymentInit(mContext);
                                    }
                                }

                            }
                        });
                    }
                });
            }
        }, true
        );
    }

    /**
     * Returns false for every app init error, without inspecting it.
     */
    @Override
    protected boolean onAppinitError(SdkinitInfo info, BranelinSDKError e) {
        //不能取消
        return false;
    }

    //以下为加载全服配置管理器代码
    interface OnlineParamInitListener {
        /**
         * Called once the online parameters are applied and any channel SDK init has succeeded.
         */
        void onSucceed();

        /**
         * Called with the fetch error when no usable cache exists, or with a wrapped channel SDK
         * error.
         */
        void onFail(BranelinSDKError e);
    }

    /**
     * Builds the sdk_init event payload, then fetches the online config through InitConfigManager.
     * Success goes to initOnlineParamSuccess with the fetched text; failure goes to
     * initOnlineParamFailed, which can still end on the success path through the cache.
     */
    private void initOnlineParam(final Context context, final OnlineParamInitListener onlineParamInitListener) {
        LogUtil.d("initOnlineParam");
        File internalFilesDir = AppUtils.getApp().getFilesDir();
        String internalFilesDirName = null;
        // The files dir can be null, in which case internalFilePath is left out of the payload
        // instead of being sent empty.
        if (internalFilesDir != null) {
            internalFilesDirName = internalFilesDir.getAbsolutePath();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("distributor", SubSDKConfigManager.getInstance().getFinalDistributor(context));
        if (!TextUtils.isEmpty(internalFilesDirName)) {
            params.put("internalFilePath", internalFilesDirName);
        }
        String[] cpuAbis = android.os.Build.SUPPORTED_ABIS;
        if (cpuAbis != null) {
            // Arrays.toString renders the ABI list, e.g. two ABIs become "[arm64-v8a,
            // armeabi-v7a]".
            params.put("cpuList", Arrays.toString(cpuAbis));
        }

        BranelinSDKEventsInternal.logCustomEvent("sdk_init", params);

        LogUtil.d("initOnlineParam---getParam");
        // Logs the whole header map, which by now holds device-id and cp_content_version.
        LogUtil.d("testLognetworkHeader:" + HeaderManager.getInstance().getHeadersMap().toString());

        InitConfigManager.getInstance().getOnlineConfig(context, new InitConfigManager.OnGetOnlineConfigListener() {
            @Override
            public void onGetConfigSuccess(String onlineParamData) {
                BranelinSDKEventsInternal.logCustomEvent("sdk_init_successful", null);
                initOnlineParamSuccess(context, onlineParamData, onlineParamInitListener);
            }

            @Override
            public void onGetConfigFailed(BranelinSDKError e) {
                initOnlineParamFailed(context, onlineParamInitListener, e);
            }
        });
    }

    /**
     * Data counts as usable only if the cached text is non-empty and parses as a JSON object; an
     * array or broken text is treated as missing.
     */
    private void initOnlineParamFailed(final Context context, OnlineParamInitListener onlineParamInitListener, BranelinSDKError e) {
        //这里日志采集失败的事件
        String onlineParamFromFile = getOnlineParamFromFile(context);
        boolean hasLocalData = true;
        if (TextUtils.isEmpty(onlineParamFromFile)) hasLocalData = false;
        else {
            try {
                new JSONObject(onlineParamFromFile);
            } catch (Exception e1) {
                hasLocalData = false;
            }
        }
        if (hasLocalData) {
            //缓存数据可用
            BranelinSDKEventsInternal.logCustomEvent("sdk_init_with_cache", null);
            // The cache goes down the same success path as a fresh fetch; only the
            // sdk_init_with_cache event tells the two apart.
            initOnlineParamSuccess(context, onlineParamFromFile, onlineParamInitListener);
        } else {
            int clientCode = e.getClientCode();
            String clientMsg = e.getClientMessage();
            int serveCode = e.getDomainCode();
            String serveMsg = e.getDomainMessage();
            BranelinSDKEventsInternal.logCustomEvent("sdk_init_failed", new HashMap<String, Object>() {{
                // For errors in the SDKErrorDomainSDKClient domain, the client code and message
                // are reported. Any other domain, a null domain included, reports the domain code
                // and message.
                put("code", !"SDKErrorDomainSDKClient".equals(e.getErrorDomain()) ? serveCode : clientCode);
                put("errorMsg", !"SDKErrorDomainSDKClient".equals(e.getErrorDomain()) ? serveMsg : clientMsg);
            }});
            if (onlineParamInitListener != null) {
                onlineParamInitListener.onFail(e);
            }
        }
    }

    /**
     * Applies the JSON in a fixed order: OnlineParams, CN params, open_params, region and ip,
     * sdk_params, then retention, global properties and login init, and last the fingerprint wait
     * before the update check. Text that fails to parse leaves an empty object, so every has check
     * is false, yet the later steps and the success report still run.
     */
    private void initOnlineParamSuccess(final Context context, String onlineParamData, OnlineParamInitListener onlineParamInitListener) {

        JSONObject onlineParamsJson = new JSONObject();
        try {
            onlineParamsJson = new JSONObject(onlineParamData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // OnlineParams gets the whole object before the keyed sections below, which is how the
            // main-thread block in onAppinitFinish can read adMediation from it.
            OnlineParams.getInstance().parseJsonInfo(onlineParamsJson);
        } catch (JSONException e) {
        }

        // CnSDKParam parses only for CN games, and only after OnlineParams is filled.
        if (AppUtils.isCNGame(context)) {
            CnSDKParam.getInstance().parseOnlineParam();
        }
        // Each nested section is read with getJSONObject into a preset empty object, so a value of
        // the wrong type logs a stack trace and then behaves like a missing section.
        if (onlineParamsJson.has("open_params")) {
            JSONObject openParams = new JSONObject();
            try {
                openParams = onlineParamsJson.getJSONObject("open_params");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (openParams.has("ad")) {

                JSONObject adJson = new JSONObject();
                try {
                    adJson = openParams.getJSONObject("ad");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (adJson.has("appid")) {

                    String adAppId = adJson.optString("appid");
                }
                if (adJson.has("rewarded_placementId")) {
                    String adPlacementId = adJson.optString("rewarded_placementId");
                }
                if (adJson.has("mediation_type")) {
                    String adMadiationtype = adJson.optString("mediation_type");
                }
                if (adJson.has("extra_appKey")) {
                    String adAppKey = adJson.optString("extra_appKey");
                }
            }

            if (openParams.has("social")) {
                JSONObject socialJson = new JSONObject();
                try {
                    socialJson = openParams.getJSONObject("social");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // optString yields an empty string for a missing addChatGroupUrl, and that empty
                // value is still passed to SocialManager.
                SocialManager.getInstance().setAddChatGroupUrl(socialJson.optString("addChatGroupUrl"));

                if (socialJson.has("whatsapp")) {
                    JSONObject wpJson = new JSONObject();
                    try {
                        wpJson = socialJson.getJSONObject("whatsapp");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String contactPerson = wpJson.optString("contact_person");
                    String prefillInfo = wpJson.optString("pre_fill_info");

                    // The chat URL is set only when contact_person is non-blank. pre_fill_info is
                    // added as the text parameter only when it is non-blank too; otherwise the URL
                    // carries only the phone.
                    if (!StringUtil.isBlank(contactPerson)) {
                        String whatsAppUrl = "https://api.whatsapp.com/send?phone=" + contactPerson;
                        if (!StringUtil.isBlank(prefillInfo)) {
                            whatsAppUrl += "&text=" + prefillInfo;
                        }
                        SocialManager.getInstance().setWhatsAppChatUrl(whatsAppUrl);
                    }
                }

            } else {
                // This else belongs to the social check, so it logs the full online data whenever
                // open_params has no social section.
                LogUtil.e("OpenParams no exit social:" + onlineParamData);
            }

            if (openParams.has("askRating")) {
                JSONObject askRatingJson = new JSONObject();
                try {
                    askRatingJson = openParams.getJSONObject("askRating");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (askRatingJson.has("isEnableRating")) {
                    // Going through optString and then parseBoolean accepts a JSON true or the
                    // string "true" in any letter case; every other value, "1" included, disables
                    // rating.
                    boolean isEnableRating = Boolean.parseBoolean(askRatingJson.optString("isEnableRating"));
                    RatingManager.isEnableRating = isEnableRating;
                }

                if (askRatingJson.has("shop_info")) {
                    JSONArray jsonArray = askRatingJson.optJSONArray("shop_info");
                    try {
                        // optJSONArray returns null when shop_info is not an array, and that null
                        // is handed on to RatingManager.parseShopInfo.
                        RatingManager.parseShopInfo(jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            //在线参数是否开启客服 true 或者 false
            if (openParams.has("customer_system_enable")) {
                //设置CSerManager是否开启客服系统
                CSerManager.setEnableCustomer(openParams.optBoolean("customer_system_enable"));
            }
            if (openParams.has("wechat_enable")) {
                // Only reached when the key exists; optBoolean gives false for a non-boolean
                // value, and a missing login service leaves the flag unset.
                ISDKLoginProviderService loginService = ServiceManager.getInstance().getService(ISDKLoginProviderService.class);
                if (loginService != null)
                    loginService.setWechatEnable(openParams.optBoolean("wechat_enable"));
            }
            if (openParams.has("announcement_open")) {
                ServeStateManager.setOpenServeState(openParams.optBoolean("announcement_open"));
            }
            // These policy URLs are set first; non-blank entries from sdk_params AccountContracts
            // further down replace them.
            if (openParams.has("terms_service")) {
                TermManager.getInstance().setUserPolicyURL(openParams.optString("terms_service"));
            }
            if (openParams.has("privacy_policy")) {
                TermManager.getInstance().setPrivacyPolicyURL(openParams.optString("privacy_policy"));
            }
            // The activation code is stored on the core here, before afterCheckUpdate initializes
            // ActiveCodeManager.
            if (openParams.has("activate_code")) {
                BranelinSDKCoreInternal.getInstance().setmActivateCode(openParams.optString("activate_code"));

            }
            if(openParams.has("analysis_sub_host")){
                JSONObject hostConfig = new JSONObject();
                try {
                    hostConfig = openParams.getJSONObject("analysis_sub_host");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Worked example: host_rate "30" sends devices whose puid bucket is 0 to 29, that
                // is 30 of 100 buckets, to sub_host. A rate that fails to parse stays 0, so no
                // device switches; 100 or more switches every device.
                String parmasSubHost = hostConfig.optString("sub_host");
                String parmasRate = hostConfig.optString("host_rate");
                if(!StringUtil.isBlank(parmasSubHost) && !StringUtil.isBlank(parmasRate)){
                    int hostRate = 0;
                    try{
                        hostRate = Integer.parseInt(parmasRate);
                    }catch (Exception e){
                        LogUtil.e("parse host_rate error:" + e);
                    }
                    // Same bucket formula as the crash-report id selection, so a device lands in
                    // the same bucket, 0 to 99, in both places.
                    int hashCode = Math.abs(Puid.getPuid(context).hashCode());
                    int hashCodeBase = 100;
                    int index = hashCode % hashCodeBase;
                    LogUtil.i("host hash:" + index);
                    boolean hitSubHost = index < hostRate;
                    if(hitSubHost){
                        LogUtil.i("Hit the sub host:" + parmasSubHost);
                        CoreUrlManager.setAnalyzeHost(parmasSubHost);
                    }
                }
            }
            if(openParams.has("msa_cert")){
                // Stored on a static field of MsaHelper_v2 before FingerInfo.getFinger is called
                // further down.
                MsaHelper_v2.cert = openParams.optString("msa_cert");
            }
        }
        //解析ip
        if (onlineParamsJson.has("region")) {
            // region and ip are read from the top level of the online JSON, not from open_params.
            String region = onlineParamsJson.optString("region");
            BranelinSDKCoreInternal.getInstance().setRegion(region);
        }
        if (onlineParamsJson.has("ip")) {
            String ip = onlineParamsJson.optString("ip");
            BranelinSDKCoreInternal.getInstance().setIp(ip);
        }

        if (onlineParamsJson.has("sdk_params")) {
            JSONObject sdkParamsJson = new JSONObject();
            try {
                sdkParamsJson = onlineParamsJson.getJSONObject("sdk_params");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each sdk_params entry has its own try, so a bad entry skips only itself.
            if (sdkParamsJson.has("appSharedConfig")) {
                try {
                    SocialManager.getInstance().parseAppSharedData(sdkParamsJson.getJSONObject("appSharedConfig"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (sdkParamsJson.has("customer_urls")) {
                try {
                    String customer_url = "";
                    JSONArray jsonArrayCustomerUrl = sdkParamsJson.getJSONArray("customer_urls");
                    // Only the first element of customer_urls is used. An empty array or a missing
                    // customer_url key throws, which skips both the URL and the enable update.
                    customer_url = jsonArrayCustomerUrl.getJSONObject(0).getString("customer_url");
                    CSerManager.setCustomerUrl(customer_url);
                    OnlineParams.getInstance().setCustomerUrl(customer_url);
                    // Overwrites any customer_system_enable value set from open_params above;
                    // optBoolean gives false when enable is absent.
                    CSerManager.setEnableCustomer(jsonArrayCustomerUrl.getJSONObject(0).optBoolean("enable"));
                    if (!TextUtils.isEmpty(customer_url)) {
                        Uri uri = Uri.parse(customer_url);
                        // Only the scheme and host are kept, so any path, query or port is dropped
                        // before the value goes to the core.
                        String cpMiniCenterHostUrl = uri.getScheme() + "://" + uri.getHost();
                        BranelinSDKCoreInternal.getInstance().setCustomerUrl(cpMiniCenterHostUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (sdkParamsJson.has("shareWeibo")) {
                try {
                    // shareWeibo, and shareXHS below, use only their first array element; an empty
                    // array throws and is caught.
                    JSONObject weiboSharedConifg = sdkParamsJson.getJSONArray("shareWeibo").getJSONObject(0);
                    AppShareManager.getInstance().parseWeiboShareData(weiboSharedConifg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (sdkParamsJson.has("shareXHS")) {
                try {
                    JSONObject xhsSharedConifg = sdkParamsJson.getJSONArray("shareXHS").getJSONObject(0);
                    AppShareManager.getInstance().parseXHSShareData(xhsSharedConifg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (sdkParamsJson.has("AccountContracts")) {
                try {
                    String termService = "";
                    String privacyContract = "";
                    String deleteContract = "";
                    JSONArray jsonArrayTermsResponse = sdkParamsJson.getJSONArray("AccountContracts");
                    // All three keys must exist, or getString throws and no URL is updated.
                    // Present but blank values leave the earlier open_params URLs in place.
                    termService = jsonArrayTermsResponse.getJSONObject(0).getString("termService");
                    privacyContract = jsonArrayTermsResponse.getJSONObject(0).getString("privacyContract");
                    deleteContract = jsonArrayTermsResponse.getJSONObject(0).getString("deleteContract");

                    if (!StringUtil.isBlank(termService)) {
                        TermManager.getInstance().setUserPolicyURL(termService);
                    }
                    if (!StringUtil.isBlank(privacyContract)) {
                        TermManager.getInstance().setPrivacyPolicyURL(privacyContract);
                    }
                    if (!StringUtil.isBlank(deleteContract)) {
                        TermManager.getInstance().setDeleteContractURL(deleteContract);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (sdkParamsJson.has("sls")) {
                //初始化SLS日志上报
                try {
                    JSONObject slsConfig = sdkParamsJson.getJSONObject("sls");
                    // The whole sls object goes to InternalInitUtil.initSLSSdk.
                    InternalInitUtil.initSLSSdk(context, slsConfig);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (sdkParamsJson.has("ipv4Url")) {
                String url = sdkParamsJson.optString("ipv4Url");
                SDKIPv4InfoManager.getInstance().setIPv4Url(url);
            }

            if (sdkParamsJson.has("isDetailLog")) {
                String isDetailLog = sdkParamsJson.optString("isDetailLog");
                // A blank value becomes "0" and disables detail logs, "1" enables them and any
                // other integer disables them. A non-numeric value throws, is caught and leaves
                // the setting unchanged.
                if (StringUtil.isBlank(isDetailLog)) {
                    isDetailLog = "0";
                }

                try {
                    ModuleAnalysis.enableLogDetailEvent(Integer.parseInt(isDetailLog) == 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (sdkParamsJson.has("toutiaoSDKConfig")) {
                // parse toutiao config
                try {
                    JSONArray jsonArray = sdkParamsJson.getJSONArray("toutiaoSDKConfig");
                    // An empty array is ignored. Only the first element's appId is used, and a
                    // missing appId throws and is logged.
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String onlineOceanAppId = jsonObject.getString("appId");
                        if (additionProviderService != null) additionProviderService.marketSetOnlineOceanAppId(onlineOceanAppId);
                    }

                } catch (JSONException e) {
                    LogUtil.e("get toutiao sdk config error:" + e);
                }
            }
        }

        //retention
        InternalInitUtil.initRetention(context);

        // The puid goes into a static global property map on the addition provider, when one
        // exists.
        Map<String, Object> staticProperties = new HashMap<>();
        staticProperties.put("puid", Puid.getPuid(context));

        if (additionProviderService != null) additionProviderService.setStaticGlobalProperties(staticProperties);

        ISDKLoginProviderService service = ServiceManager.getInstance().getService(ISDKLoginProviderService.class);
        if (service != null) {
            service.initTapTapSDK(context);
        }

        // The rest of startup waits for FingerInfo to complete. Its onFinish drives the marketing
        // setup, optional attribution, the idfa header and the update check, so the listener fires
        // only after that callback.
        FingerInfo.getFinger(context).complete(context,
                new FingerInfo.CompleteListener<FingerInfo>() {
                    @Override
                    public void onFinish(FingerInfo result) {
                        LogUtil.d("FingerInfo---onFinish---idfa:" + result.getIdfa() + "---oaid:" + result.getOAId());
                        if (additionProviderService != null) additionProviderService.marketEnsureOAIDAndSetPrivacyStatus(context);
                        if (additionProviderService != null) additionProviderService.marketInitGroupEventSDK(context);
                        // attribute_domestic defaults to false. When it is true, attribution
                        // starts and its result is only logged; it never changes the init outcome.
                        boolean startAttribute = SDKConfigManager.getInstance().getBooleanConfig("attribute_domestic", false, context);
                        if (startAttribute)
                            BranelinSDKCoreInternal.getInstance().startAttributeWithNew(context, false, new BranelinSDKCallback<String>() {
                            @Override
                            public void failure(BranelinSDKError e) {
                                LogUtil.e("attribute", "attributeDataFailure:" + e.toString());
                            }

                            @Override
                            public void success(String info) {
                                LogUtil.i("attribute", "attributeDataSuccess:" + info);
                            }
                        });
                        // The fingerprint idfa is added to HeaderManager for requests made from
                        // here on.
                        HeaderManager.getInstance().putHeader("idfa", result.getIdfa());//放进请求头

                        //检查公告更新

                        final boolean supportUpdateModule = AppUtils.isSupportUpdateModule();
                        // Three routes reach afterCheckUpdate: the update module is unsupported,
                        // no announcement provider exists, or the checker reports no refresh.
                        // onAnnouncementNeedToRefresh is empty, so on that path the listener gets
                        // neither onSucceed nor onFail from this code.
                        if (supportUpdateModule) {
                            IAnnouncementProviderService announcementProviderService = ServiceManager.getInstance().getService(IAnnouncementProviderService.class);
                            if (announcementProviderService != null) {
                                // 调用更新模块
                                announcementProviderService.checkUpdate(context, onlineParamData, new AnnouncementCheckCallback() {
                                    @Override
                                    public void onAnnouncementUnRefresh() {
                                        afterCheckUpdate(onlineParamData, context, onlineParamInitListener);
                                    }

                                    @Override
                                    public void onAnnouncementNeedToRefresh() {
                                    }
                                });
                            } else {
                                afterCheckUpdate(onlineParamData, context, onlineParamInitListener);
                            }
                        } else {
                            afterCheckUpdate(onlineParamData, context, onlineParamInitListener);
                        }


                    }
                });


    }

    /**
     * Finishes init after the update check: activation codes, notice data parsed from the raw
     * online text, analytics init and a payment item prefetch, then the outcome. Outside the
     * market group channel, or without the group service, it reports success at once; otherwise
     * the group SDK's result decides.
     */
    private void afterCheckUpdate(String onlineParamData, Context context, OnlineParamInitListener onlineParamInitListener) {
        ActiveCodeManager.getInstance().init(context);//初始化激活码
        NoticeDelegate.getInstance().parseServeInfo(onlineParamData);
        if (additionProviderService != null) additionProviderService.ThinkingInitSDK(context);

        //获取支付额外信息列表
        IBranelinSDKPaymentManagerService paymentManagerService = ServiceManager.getInstance().getService(IBranelinSDKPaymentManagerService.class);
        if (paymentManagerService != null) {
            paymentManagerService.fetchPaymentItemDetails(null, null);
        }


        if (AppUtils.isMarketGroupChannel()) {
            IJodoGroupSDKService jodoGroupSDKService = ServiceManager.getInstance().getService(IJodoGroupSDKService.class);
            if (jodoGroupSDKService != null) {
                // The context is cast to Activity here, so on this channel the task needs an
                // Activity context or the cast throws.
                jodoGroupSDKService.initSDK((Activity) context, new IJodoGroupSDKService.OnCommonListener() {
                    @Override
                    public void onFailed(SDKErrorInfo sdkErrorInfo) {
                        if (onlineParamInitListener != null){
                            // The group SDK's code and message become domain values under
                            // SDKErrorDomainSDKSystem with client code -1; through the listener,
                            // onAppinitFinish forwards this error to callbackHelper.onError.
                            BranelinSDKError  e = BranelinSDKError.newBuilder(-1)
                                    .setErrorDomain("SDKErrorDomainSDKSystem")
                                    .setDomainCode(sdkErrorInfo.getErrorCode()).setDomainMessage(sdkErrorInfo.getErrorMsg()).build();
                            onlineParamInitListener.onFail(e);
                        }
                    }

                    @Override
                    public void onSuccess(String userId) {
                        if (onlineParamInitListener != null) onlineParamInitListener.onSucceed();
                    }
                });
            } else {
                if (onlineParamInitListener != null)
                    onlineParamInitListener.onSucceed();
            }

        } else {
            if (onlineParamInitListener != null)
                onlineParamInitListener.onSucceed();
        }
    }

    /**
     * Builds a request object of device, sdk, package and publish info plus a timestamp in
     * seconds; a null context returns null. Each section has its own try, so a section that fails
     * is left out and the others stay.
     */
    private JSONObject getNetworkParam(Context context) {
        if (context == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_info", DeviceConfigManager.getInstance().getCommonDeviceInfoParamJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("sdk_info", SubSDKConfigManager.getInstance().getSdkInfoParamJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("package_info", GameConfigManager.getInstance().getPackageInfoJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("pub_info", SubSDKConfigManager.getInstance().getPublishInfoJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //请求时间
        try {
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // WebUtil.encryptSHA256 gets the object only after every field, the timestamp included, is
        // in place.
        WebUtil.encryptSHA256(jsonObject);

        return jsonObject;
    }

    /**
     * The cache file lives in the app files dir and is named by the MD5 of the game id plus
     * "_online_param", with a .json suffix, so each game id has its own file.
     */
    private String getOnlineParamFromFile(Context context) {
        String gameId = BranelinSDKCoreInternal.getInstance().getGameId(context);
        String onlinefileName = MD5Util.getMD5String(gameId + "_online_param") + ".json";
        File onlinefile = new File(context.getFilesDir(), onlinefileName);
        return FileUtils.readFile2String(onlinefile);
    }

    /**
     * Reads sdk_online_init_config.json from assets as UTF-8; any failure, a missing asset
     * included, returns an empty string instead of throwing.
     */
    private String getSDKOnlineInitConfig(Context context) {
        try {
            InputStream open = context.getAssets().open("sdk_online_init_config.json");
            String configs = FileUtils.readFile2String(open, "UTF-8");
            open.close();
            return configs;
        } catch (Exception e) {
            return "";
        }
    }

}
