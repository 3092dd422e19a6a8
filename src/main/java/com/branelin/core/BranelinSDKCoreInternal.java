/*
 * A single shared instance drives the SDK's start, forwards the activity lifecycle, and hands most
 * public jobs on. It hands work to managers, to module services looked up in ServiceManager, or to
 * BaseTask commands whose TaskResult is turned into the caller's callback. appInit must come
 * first: it fills ApplicationContextHolder and registers the module services that later lookups
 * depend on, and SDKInit calls it again in case the Application did not. The activity callbacks
 * keep LifeCycleBridge pointing at the current activity, which calls without an activity argument
 * read.
 */
package com.branelin.core;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.IPublic;
import com.valderia.core.ListenerDelegate;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.attribute.SEAttributeSDK;
import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.plugin.LifeCycleBridge;
import com.valderia.core.service.IAdditionProviderService;
import com.valderia.core.service.IAnnouncementProviderService;
import com.valderia.core.service.IBaseUIProviderService;
import com.valderia.core.service.IBranelinSDKPaymentManagerService;
import com.valderia.core.service.IJodoGroupSDKService;
import com.valderia.core.service.ISDKInitProviderService;
import com.valderia.core.service.ISDKLoginProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.NotificationUtils;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.notice.NoticeDelegate;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKIPv4Info;
import com.branelin.core.info.BranelinSDKInviteBonusData;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.branelin.core.info.BranelinSDKQQShareData;
import com.branelin.core.info.BranelinSDKWeChatShareData;
import com.branelin.sdk.bean.SceneEntryInfo;
import com.branelin.sdk.cloud.CloudFileManager;
import com.branelin.sdk.commond.Info.ActivityResultInfo;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.commond.Info.GetWebLoginLinkFinishMessage;
import com.branelin.sdk.commond.Info.LanguageStartInfo;
import com.branelin.sdk.commond.Info.SdkinitFinishMessage;
import com.branelin.sdk.commond.Info.SdkinitInfo;
import com.branelin.sdk.commond.task.CmdActivityOnPause;
import com.branelin.sdk.commond.task.CmdActivityOnResume;
import com.branelin.sdk.commond.task.CmdActivityResult;
import com.branelin.sdk.commond.task.CmdChangLanguage;
import com.branelin.sdk.commond.task.CmdCharacterInfoUpload;
import com.branelin.sdk.commond.task.CmdGetBanner;
import com.branelin.sdk.commond.task.CmdGetCpLinkConfig;
import com.branelin.sdk.commond.task.CmdGetWebLoginLink;
import com.branelin.sdk.commond.task.CmdLoggedConfig;
import com.branelin.sdk.commond.task.CmdSdkinit;
import com.branelin.sdk.config.GameConfigManager;
import com.branelin.sdk.config.SDKIPv4InfoManager;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.listener.OnCommonListener;
import com.branelin.sdk.market.rating.RatingManager;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.rank.RankManager;
import com.branelin.sdk.redeem.RedeemManager;
import com.branelin.sdk.social.SocialManager;
import com.branelin.sdk.social.share.AppShareManager;
import com.branelin.sdk.social.share.ShareMessageObject;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;
import com.branelin.sdk.tencent_survey.SurveyInfo;
import com.branelin.sdk.tencent_survey.TencentSurveyManager;

import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

/**
 * The SDK's core behind BranelinSDKCore: the start (appInit, SDKInit), the lifecycle calls, the
 * state init gathers (ip, region, server time, activate code, language), and the other jobs,
 * handed to the managers that do them.
 */
public class BranelinSDKCoreInternal implements IPublic {
    private static final String TAG = "BranelinSDKCoreInternal";

    /**
     * Each module's service: interface, then the class that implements it. A module whose class
     * is not in the build is left out.
     */
    private static final Object[][] MODULE_SERVICES = {
            {ISDKInitProviderService.class, "com.branelin.sdk.base.service.SDKInitService"},
            {ISDKLoginProviderService.class, "com.branelin.sdk.base.service.SDKLoginProviderService"},
            {IBranelinSDKPaymentManagerService.class, "com.branelin.sdk.service.BranelinSDKPaymentManagerServiceImpl"},
            {IAdditionProviderService.class, "com.branelin.addition_event.service.AdditionProviderService"},
            {IAnnouncementProviderService.class, "com.valderia.announcement.service.AnnouncementProviderService"},
    };

    /** The providers that register their own module's service through a static initService. */
    private static final String[] MODULE_PROVIDERS = {
            "com.valderia.ui.BaseUIProvider",
            "com.valderia.ads.AdsCoreInitProvider",
            "com.ralradex.push.core.main.PushCoreInitProvider",
    };

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final BranelinSDKCoreInternal instance = new BranelinSDKCoreInternal();

    /**
     * Static, so one listener serves every caller; startAttributeWithNew reads it on each
     * attribution success.
     */
    private static AttConversionListener attConversionListener;
    private static AFConversionListener afConversionListener;

    /**
     * Read and written only inside the synchronized appInit; it is set only once a non-null
     * context has arrived.
     */
    private boolean servicesRegistered;
    private String mActivateCode;
    private String ip;
    private String region;
    /** Server time in ms; the local time until the online params bring the server's. */
    private String timestamp = String.valueOf(System.currentTimeMillis());
    /** SystemClock.elapsedRealtime() at the moment timestamp was taken. */
    private long deviceBootToNowTime = SystemClock.elapsedRealtime();
    /**
     * The last language passed to setLanguage; null until then, and not persisted by this class.
     */
    private String targetLanguage;
    /**
     * The last config getLoggedConfig fetched; null until a call succeeds, and a later failure
     * keeps the previous value.
     */
    private CmdLoggedConfig.LoggedConfigBean mloggedConfigBean;
    /**
     * Read by checkAppUpdated during SDKInit; null means an update is detected but not reported.
     */
    private AppUpdateSuccessCallback appUpdateSuccessCallback;

    private BranelinSDKCoreInternal() {
    }

    public static BranelinSDKCoreInternal getInstance() {
        return instance;
    }

    // region start

    /**
     * The game's Application.onCreate part: keeps the application context and registers every
     * module's service, before anything reads them. Runs once.
     */
    public synchronized void appInit(Context context) {
        // The context is stored before the guard, so every call, even a repeat or a null one,
        // replaces the held context.
        ApplicationContextHolder.set(context);
        // A null context returns before the flag is set, so a later call with a real context can
        // still register the services.
        if (servicesRegistered || context == null) {
            return;
        }
        servicesRegistered = true;
        ServiceManager serviceManager = ServiceManager.getInstance();
        // Each pair is loaded by name and built with its no-argument constructor. A missing class,
        // a failing constructor or a failing registration is caught and logged, and the loop moves
        // on, so the other modules still register.
        for (Object[] service : MODULE_SERVICES) {
            try {
                register(serviceManager, (Class<?>) service[0], Class.forName((String) service[1]).newInstance());
            } catch (Throwable e) {
                LogUtil.e(TAG, "module not in the build: " + service[1]);
            }
        }
        // Providers register themselves. The no-argument static initService is tried first, and
        // only a class without one gets initService(Context) with the held application context.
        for (String provider : MODULE_PROVIDERS) {
            try {
                Class<?> clazz = Class.forName(provider);
                try {
                    clazz.getMethod("initService").invoke(null);
                } catch (NoSuchMethodException e) {
                    clazz.getMethod("initService", Context.class).invoke(null, ApplicationContextHolder.get());
                }
            } catch (Throwable e) {
                LogUtil.e(TAG, "module not in the build: " + provider);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void register(ServiceManager serviceManager, Class<T> clazz, Object service) {
        // The cast is erased at run time, so nothing here checks that the object implements the
        // interface it is registered under.
        serviceManager.register(clazz, (T) service);
    }

    /**
     * The game's Application.attachBaseContext part: keeps the context and answers it with the
     * language the game chose last (see setLanguage).
     */
    public Context attachBaseContext(Context context, boolean needLoadDex) {
        // Stores the base context because attachBaseContext runs before Application.onCreate,
        // where appInit is called.
        ApplicationContextHolder.set(context);
        return CmdChangLanguage.fixLocaleToContext(context, false);
    }

    public Context attachBaseContext(Context context) {
        // Both overloads behave the same; the flag passed by the longer one is not read.
        return attachBaseContext(context, false);
    }

    /**
     * Runs CmdSdkinit (which runs CmdAppinit first); the callback hears on the main thread.
     */
    public void SDKInit(Context activity, BranelinSDKConfiguration config, final BranelinSDKCallback<BranelinSDKInitResult> initFinished) {
        // Only a real Activity becomes the bridge's current activity; init still starts with any
        // other context.
        if (activity instanceof Activity) {
            LifeCycleBridge.setActivity((Activity) activity);
        }
        if (activity != null) {
            // Registers the modules from the application context in case the Application did not;
            // a repeat call is a no-op because of servicesRegistered.
            appInit(activity.getApplicationContext());
            // Runs before the init task, so the update callback fires even when init later fails.
            checkAppUpdated(activity);
        }
        BaseTask.runTask(CmdSdkinit.class, new SdkinitInfo(activity, config), new BaseTask.FinishListner<SdkinitFinishMessage>() {
            @Override
            public void onFinish(TaskResult<SdkinitFinishMessage> result) {
                // A null callback still lets init run; only the answer is dropped.
                if (initFinished == null) {
                    return;
                }
                if (result.isError()) {
                    // A task-level error result wins, and the core error is converted only when
                    // that result is absent.
                    initFinished.failure(result.getErrorResult() != null ? result.getErrorResult()
                            : BranelinSDKError.parseBranelinCoreError(result.getBranelinCoreError()));
                } else {
                    initFinished.success(new BranelinSDKInitResult());
                }
            }
        });
    }

    /**
     * Calls the update-installed callback once, on the first SDKInit whose version code has risen
     * past the one of the SDKInit before, when the player had confirmed an update
     * (AnnouncementDelegate writes cache_update_method).
     */
    private void checkAppUpdated(Context context) {
        // The stored code defaults to the current one, so the first SDKInit after install finds 5
        // > 5 false and stores 5. After an update to 6, with cache_update_method set, 6 > 5 holds:
        // the key is removed and the callback runs. Because 6 is already stored, the next SDKInit
        // does not fire again.
        int versionCode = AppUtils.getVersionCode(context);
        int lastVersionCode = PreferencesUtil.getInt(context, "last_init_version_code", versionCode);
        PreferencesUtil.putInt(context, "last_init_version_code", versionCode);
        if (versionCode > lastVersionCode && !StringUtil.isBlank(PreferencesUtil.getString(context, "cache_update_method", ""))) {
            // The key is cleared even when no callback is set, so each update is reported at most
            // once.
            PreferencesUtil.removeKey(context, "cache_update_method");
            if (appUpdateSuccessCallback != null) {
                appUpdateSuccessCallback.updateSuccess();
            }
        }
    }

    /** True once SDKInit has succeeded in this process. */
    public boolean isHasInit() {
        // Reads CmdSdkinit's static flag, so it describes the process rather than this instance
        // and stays false after a failed init.
        return CmdSdkinit.hadinitSucceed;
    }

    // endregion

    // region lifecycle

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // Create, start, restart, resume and new intent each make the activity current; pause,
        // stop and result leave the bridge alone.
        LifeCycleBridge.setActivity(activity);
    }

    public void onActivityStart(Activity activity) {
        LifeCycleBridge.setActivity(activity);
    }

    public void onActivityRestart(Activity activity) {
        LifeCycleBridge.setActivity(activity);
    }

    public void onActivityResume(Activity activity) {
        LifeCycleBridge.setActivity(activity);
        // The activity is set before the resume task is queued, so the task sees this activity as
        // the current one.
        BaseTask.runTask(CmdActivityOnResume.class, new BaseTaskStartInfo(activity), null);
    }

    public void onActivityPause(Activity activity) {
        BaseTask.runTask(CmdActivityOnPause.class, new BaseTaskStartInfo(activity), null);
    }

    public void onActivityStop(Activity activity) {
        // Stop, back press and configuration change only log; nothing else here reacts to them.
        LogUtil.d(TAG, "onActivityStop");
    }

    public void onActivityDestroy(Activity activity) {
        AppShareManager.getInstance().onDestroy(activity);
        // The UI module is optional; without its service, only the share manager and the bridge
        // are cleaned up.
        IBaseUIProviderService uiService = ServiceManager.getInstance().getService(IBaseUIProviderService.class);
        if (uiService != null) {
            uiService.onActivityDestroyed(activity);
        }
        // The bridge is cleared only when the destroyed activity is still the current one, so a
        // late destroy of an older activity does not wipe a newer one.
        if (LifeCycleBridge.mActivity == activity) {
            LifeCycleBridge.mActivity = null;
        }
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
        LifeCycleBridge.setActivity(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BaseTask.runTask(CmdActivityResult.class, new ActivityResultInfo(activity, requestCode, resultCode, data), null);
    }

    public void onActivityBackPressed(Activity activity) {
        LogUtil.d(TAG, "onActivityBackPressed");
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogUtil.d(TAG, "onConfigurationChanged");
    }

    // endregion

    // region app and device

    /**
     * Hex digests of the APK's signing certificate: asg1 SHA-1, asg2 SHA-256, asg5 MD5.
     */
    public String getAsg1(Context context) {
        return getSignatureDigest(context, "SHA-1");
    }

    public String getAsg2(Context context) {
        return getSignatureDigest(context, "SHA-256");
    }

    public String getAsg5(Context context) {
        return getSignatureDigest(context, "MD5");
    }

    @SuppressWarnings("deprecation")
    private static String getSignatureDigest(Context context, String algorithm) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e(TAG, "signature digest: " + e);
            return "";
        }
    }

    @Deprecated
    public String getVersionNameUtil(Context context) {
        return AppUtils.getVersionName(context);
    }

    @Deprecated
    public String getVersionCodeUtil(Context context) {
        // The int version code is returned as its decimal string, e.g. 42 gives "42".
        return String.valueOf(AppUtils.getVersionCode(context));
    }

    public String getSdkInfoByJson(Context context) {
        return SubSDKConfigManager.getInstance().getSdkInfoParamJson().toString();
    }

    public String getGameId(Context context) {
        return SubSDKConfigManager.getInstance().getStringConfig("game_id", context);
    }

    @Deprecated
    public static String getAppDistributor(Context context) {
        return SubSDKConfigManager.getInstance().getFinalDistributor(context);
    }

    public static String getPuid(Context context) {
        return Puid.getPuid(context);
    }

    @Deprecated
    public boolean isUserNotificationEnable(Context context) {
        // areNotificationsEnabled exists from API 24 (N), so older systems are reported as
        // enabled, as is a missing NotificationManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager == null || manager.areNotificationsEnabled();
    }

    @Deprecated
    public void openSystemNotificationSetting(Context context) {
        NotificationUtils.openSystemNotificationSetting(context);
    }

    // endregion

    // region state set by init

    public void setmActivateCode(String activate) {
        this.mActivateCode = activate;
    }

    public String getmActivateCode() {
        return mActivateCode;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Keep this and setDeviceBootToNowTime in step: together they are one server time and the
     * elapsedRealtime at which it was taken.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public long getDeviceBootToNowTime() {
        return deviceBootToNowTime;
    }

    public void setDeviceBootToNowTime(long time) {
        this.deviceBootToNowTime = time;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    /**
     * Switches the SDK's language; attachBaseContext applies it again on the next start.
     */
    public void setLanguage(Activity activity, String language) {
        // The language is stored before the task runs, so getTargetLanguage answers the new
        // language at once.
        this.targetLanguage = language;
        BaseTask.runTask(CmdChangLanguage.class, new LanguageStartInfo(activity, language), null);
    }

    // endregion

    // region hosts

    public void setAnalyzeFlow(String flow) {
        CoreUrlManager.setAnalyzeFlow(flow);
    }

    public void setAnalyzeHost(String host) {
        CoreUrlManager.setAnalyzeHost(host);
    }

    public void setAttHost(String host) {
        CoreUrlManager.setATTHost(host);
    }

    public void setSdkUrl(String url) {
        SdkUrlManager.setHost_sdk(url);
    }

    public void setCustomerUrl(String customerUrl) {
        SdkUrlManager.setHost_customer(customerUrl);
    }

    /** Debug logging and the SDK's test hosts. */
    public void setDebug(boolean bool) {
        // true logs from VERBOSE up and turns the debug hosts on; false keeps only ERROR logs and
        // turns them off.
        LogUtil.setLevel(bool ? android.util.Log.VERBOSE : android.util.Log.ERROR);
        SdkUrlManager.setDebugHost(bool);
    }

    // endregion

    // region game and role

    public void onRoleLoaded(BranelinSDKRoleInfo roleInfo) {
        // The role id is stored on every channel. Only the market group channel with its service
        // registered also uploads server and role data as JSON; chapter and ext are never sent.
        GameConfigManager.getInstance().setRoleId(roleInfo.getContext(), roleInfo.getRoleId());
        IJodoGroupSDKService groupService = AppUtils.isMarketGroupChannel() ? ServiceManager.getInstance().getService(IJodoGroupSDKService.class) : null;
        if (groupService != null) {
            org.json.JSONObject json = new org.json.JSONObject();
            try {
                json.put("serverId", roleInfo.getServerId()).put("serverName", roleInfo.getServerName())
                        .put("roleId", roleInfo.getRoleId()).put("roleName", roleInfo.getRoleName())
                        .put("roleLevel", roleInfo.getRoleLevel());
            } catch (org.json.JSONException ignore) {
            }
            groupService.uploadPlayerInfo(json.toString());
        }
    }

    public void setGameUserID(Context context, String userId) {
        // Writes the same role id slot as onRoleLoaded, so whichever call runs last wins.
        GameConfigManager.getInstance().setRoleId(context, userId);
    }

    /** The SDK has no exit dialog of its own: the game may close. */
    public void exitGame(Context context, BranelinSDKCallback<String> callback) {
        // The event is logged and the answer given at once on the calling thread, with no dialog
        // or wait.
        BranelinSDKEventsInternal.logCustomEvent("exit_game", null);
        if (callback != null) {
            callback.success("exit");
        }
    }

    /**
     * Whether rewarded ads may show, from the online params' login_params ("showRewarded").
     */
    public void isShowAd(Context context, String targetPlacement, BranelinCoreCallback<Boolean> finishCallback) {
        // finishCallback is called without a null check in both branches, so it must not be null.
        if (!isHasInit()) {
            finishCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(10022).setDomainMessage("sdk not init").build());
            return;
        }
        OnlineParams.LoginParams loginParams = OnlineParams.getInstance().getLoginParams();
        // Missing login params count as no rewarded ads.
        finishCallback.success(loginParams != null && loginParams.isShowRewarded());
    }

    @Deprecated
    public void uploadCharacterInfo(Context context, String serverId, String roleId, String roleName, String roleLevel, final BranelinSDKCallback<String> callback) {
        // A level that does not parse becomes 0: "12" gives 12, while "Lv12" or null gives 0.
        int level = 0;
        try {
            level = Integer.parseInt(roleLevel);
        } catch (Exception ignore) {
        }
        BaseTask.runTask(CmdCharacterInfoUpload.class, new CharacterStartInfo(context, roleId, roleName, level, serverId, null, null), new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> result) {
                deliver(result, callback);
            }
        });
    }

    /**
     * Used by the BaseTask answers that go to SDK callbacks. A null callback drops the result, and
     * a task error result wins over the converted core error.
     */
    private static <T> void deliver(TaskResult<T> result, BranelinSDKCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (result.isError()) {
            callback.failure(result.getErrorResult() != null ? result.getErrorResult() : BranelinSDKError.parseBranelinCoreError(result.getBranelinCoreError()));
        } else {
            callback.success(result.getFinishResult());
        }
    }

    /**
     * For core callbacks the preference is reversed. The core error is passed on as is, and only
     * when it is absent is the SDK error rebuilt with the same domain, client code and message.
     */
    private static <T> void deliver(TaskResult<T> result, BranelinCoreCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (result.isError()) {
            BranelinCoreError error = result.getBranelinCoreError();
            if (error == null) {
                BranelinSDKError e = result.getErrorResult();
                error = BranelinCoreError.newBuilder(e.getErrorDomain()).setDomainCode(e.getClientCode()).setDomainMessage(e.getClientMessage()).build();
            }
            callback.failure(error);
        } else {
            callback.success(result.getFinishResult());
        }
    }

    // endregion

    // region config from the server

    public void getLoggedConfig(Activity activity, final BranelinCoreCallback<CmdLoggedConfig.LoggedConfigBean> callback) {
        new CmdLoggedConfig().getLoggedConfig(new CharacterStartInfo(activity), new BranelinCoreCallback<CmdLoggedConfig.LoggedConfigBean>() {
            @Override
            public void success(CmdLoggedConfig.LoggedConfigBean bean) {
                // The bean is cached before the caller is called back, so getMloggedConfigBean
                // already returns it inside the callback.
                mloggedConfigBean = bean;
                if (callback != null) {
                    callback.success(bean);
                }
            }

            @Override
            public void failure(BranelinCoreError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /** The ids are the game's own; the server keys the config on the signed request headers. */
    @Deprecated
    public void getLoggedConfig(String lappId, String lpubName, int lplatformType, BranelinCoreCallback<CmdLoggedConfig.LoggedConfigBean> callback) {
        // Uses whatever activity the bridge holds now, which is null after the current activity
        // has been destroyed.
        getLoggedConfig(LifeCycleBridge.mActivity, callback);
    }

    public void getLoggedConfig(Activity activity, String lappId, String lpubName, int lplatformType, BranelinCoreCallback<CmdLoggedConfig.LoggedConfigBean> callback) {
        // The id arguments are not forwarded; this behaves like the two-argument form.
        getLoggedConfig(activity, callback);
    }

    public CmdLoggedConfig.LoggedConfigBean getMloggedConfigBean() {
        return mloggedConfigBean;
    }

    @Deprecated
    public void isBannerShow(Context context, String pID, String showScene, int minValue, final BranelinCoreCallback<Boolean> callback) {
        CharacterStartInfo info = new CharacterStartInfo(context);
        // Only showScene reaches the command, set as its cp scene.
        info.setCpScene(showScene);
        BaseTask.runTask(CmdGetBanner.class, info, new BaseTask.FinishListner<Boolean>() {
            @Override
            public void onFinish(TaskResult<Boolean> result) {
                deliver(result, callback);
            }
        });
    }

    public void showLoginWeb(Context context, String lappId, final BranelinCoreCallback<GetWebLoginLinkFinishMessage> callback) {
        BaseTask.runTask(CmdGetWebLoginLink.class, new CharacterStartInfo(context), new BaseTask.FinishListner<GetWebLoginLinkFinishMessage>() {
            @Override
            public void onFinish(TaskResult<GetWebLoginLinkFinishMessage> result) {
                deliver(result, callback);
            }
        });
    }

    @Deprecated
    public void showLoginWeb(Context context, String landlord, String appId, int loginType, String gid, BranelinCoreCallback<GetWebLoginLinkFinishMessage> callback) {
        // Only the context, appId and callback are passed on.
        showLoginWeb(context, appId, callback);
    }

    public void getSceneEntryInfo(Map<String, Object> extra, BranelinCoreCallback<SceneEntryInfo> callback) {
        new CmdGetCpLinkConfig().getCpLinkConfig(extra, callback);
    }

    /** The region the online params gave. */
    public void getUserRegion(Context context, OnCommonListener onCommonListener) {
        // Answers synchronously from the stored field; a null or blank region fails with client
        // error 10022.
        if (!StringUtil.isBlank(region)) {
            onCommonListener.onSuccess(region);
        } else {
            onCommonListener.onFailed(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(10022).setDomainMessage("region unknown, sdk not init").build());
        }
    }

    public void fetchIPv4Info(BranelinSDKCallback<BranelinSDKIPv4Info> callback) {
        SDKIPv4InfoManager.getInstance().fetchIPv4Info(callback);
    }

    // endregion

    // region notices and update

    public void openLoginNoticeDialog(Context context, ListenerDelegate.NoticeListener noticeListener) {
        NoticeDelegate.getInstance().showNoticeDialog(context, noticeListener);
    }

    public void openUpdateNoticeDialog(Context context) {
        // Does nothing when the announcement module is absent from the build.
        IAnnouncementProviderService service = ServiceManager.getInstance().getService(IAnnouncementProviderService.class);
        if (service != null) {
            service.checkUpdateForGame(context);
        }
    }

    public void setAppUpdateSuccessCallback(AppUpdateSuccessCallback callback) {
        // Must be set before SDKInit for checkAppUpdated to report an update; a later set misses
        // it, because the cache key is already cleared.
        this.appUpdateSuccessCallback = callback;
    }

    // endregion

    // region social, share, rating, survey

    /** Opens the rating page of the shop the game is distributed through. */
    public boolean openRating(Context context) {
        String distributor = SubSDKConfigManager.getInstance().getFinalDistributor(context);
        // A null distributor becomes an empty string before RatingManager sees it.
        return RatingManager.openRating(context, distributor == null ? "" : distributor);
    }

    public boolean openRating(Context context, String pkgName) {
        return RatingManager.openRating(context, pkgName);
    }

    public boolean openQuestionnairePage(Context context) {
        return TencentSurveyManager.getInstance().openSurveyPage(context);
    }

    public void setOnQuestionnaireListener(final OnQuestionnaireListener listener) {
        // A null listener is passed on as null, clearing the survey listener; otherwise the start
        // and end events are forwarded one to one.
        TencentSurveyManager.getInstance().setSurveyListener(listener == null ? null : new TencentSurveyManager.OnSurveyListener() {
            @Override
            public void onStart(SurveyInfo surveyInfo) {
                listener.onQuestionnaireStart(surveyInfo);
            }

            @Override
            public void onEnd() {
                listener.onQuestionnaireEnd();
            }
        });
    }

    public void getCompleteSurveyList(final OnGetCompleteSurveyListener listener) {
        // listener is used without a null check, so it must not be null.
        TencentSurveyManager.getInstance().getCompleteSurveyList(new TencentSurveyManager.OnRequestCallback() {
            @Override
            public void onFailed(BranelinCoreError e) {
                listener.onGetCompleteFailed(e);
            }

            @Override
            public void onSuccess(SurveyInfo surveyInfo) {
                // Only the completed list taken from the survey info reaches the listener.
                listener.onGetCompleteSuccess(surveyInfo.getCompletedList());
            }
        });
    }

    @Deprecated
    public boolean openJoinWhatsappChatting(Context context) {
        return SocialManager.getInstance().openJoinWhatsappChatting(context);
    }

    @Deprecated
    public boolean openJoinChatGroup(Context context) {
        return SocialManager.getInstance().openJoinChatGroup(context);
    }

    public String getGroupQRCode() {
        return CnSDKParam.getInstance().getBuoyQRCodeLink();
    }

    public void jumpSocialApp(SocialManager.JumpType type, Activity activity, BranelinCoreCallback<String> callback) {
        SocialManager.getInstance().jumpSocialApp(type, activity, callback);
    }

    public BranelinSDKInviteShareActivityBean getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType type) {
        return SocialManager.getInstance().getInviteShareActivity(type);
    }

    public void acceptInviteBonus(String bonusKey, String inviteCode, BranelinSDKCallback<String> callback) {
        SocialManager.getInstance().acceptInviteBonus(bonusKey, inviteCode, callback);
    }

    public void fetchInviteBonusList(BranelinSDKCallback<List<BranelinSDKInviteBonusData>> callback) {
        SocialManager.getInstance().fetchInviteBonusList(callback);
    }

    public void openShareToWeChat(Context activity, String dialogTitle, BranelinSDKWeChatShareData shareData, BranelinSDKCallback<String> callback) {
        AppShareManager.getInstance().openShareChat(activity, dialogTitle, shareData, callback);
    }

    public void openShareToQQ(Context activity, String chooseTitle, BranelinSDKQQShareData shareData, BranelinSDKCallback<String> callback) {
        AppShareManager.getInstance().openShareQQ(activity, chooseTitle, shareData, callback);
    }

    public void openShareWeibo(Activity context, BranelinCoreCallback<String> callback, ShareMessageObject messageObject) {
        AppShareManager.getInstance().openShareWeibo(context, callback, messageObject);
    }

    public void openShareXHS(Activity context, ShareMessageObject messageObject, BranelinCoreCallback<String> callback) {
        AppShareManager.getInstance().openShareXHS(context, messageObject, callback);
    }

    // endregion

    // region cloud, ranking, redeem

    public void saveCloudFile(String fileName, int saveType, String content, BranelinSDKCallback callback) {
        CloudFileManager.getInstance().saveCloudFile(fileName, saveType, content, callback);
    }

    public void getCloudFile(String filename, BranelinSDKCallback<String> callback) {
        CloudFileManager.getInstance().getCloudFile(filename, callback);
    }

    public void fetchRanking(String scene, int type, int page, BranelinSDKCallback<String> callback) {
        RankManager.getInstance().getRankQuery(scene, type, page, callback);
    }

    public void getRedeemData(String redeemCode, RedeemManager.RedeemListener listener) {
        RedeemManager.getInstance().getRedeem(redeemCode, listener);
    }

    // endregion

    // region attribution and analytics

    public void startAttribute(Context context, boolean isLogoutAndLogin, BranelinSDKCallback<String> callback) {
        // Behaves exactly like startAttributeWithNew.
        startAttributeWithNew(context, isLogoutAndLogin, callback);
    }

    /**
     * Install attribution; its answer also goes to the listener set with setAttListener.
     */
    public void startAttributeWithNew(Context context, boolean isLogoutAndLogin, final BranelinSDKCallback<String> callback) {
        // Success goes first to the static listener and then to the callback; failure reaches only
        // the callback, converted to an SDK error.
        SEAttributeSDK.getInstance().start(context, new BranelinCoreCallback<String>() {
            @Override
            public void success(String data) {
                if (attConversionListener != null) {
                    attConversionListener.onInstallConversionDataLoaded(data);
                }
                if (callback != null) {
                    callback.success(data);
                }
            }

            @Override
            public void failure(BranelinCoreError error) {
                if (callback != null) {
                    callback.failure(BranelinSDKError.parseBranelinCoreError(error));
                }
            }
        });
    }

    public static void setAttListener(AttConversionListener listener) {
        // One static slot shared by all callers: the last set wins, and null removes the listener.
        attConversionListener = listener;
    }

    public static AttConversionListener getAttConversionListener() {
        return attConversionListener;
    }

    public static void setListener(AFConversionListener listener) {
        afConversionListener = listener;
    }

    public void logThinkingEvent(String name, Map<String, Object> map) {
        // Without the addition module that appInit registers, this call and the other thinking
        // calls below do nothing.
        IAdditionProviderService service = ServiceManager.getInstance().getService(IAdditionProviderService.class);
        if (service != null) {
            service.sendNormalCustomEvent(name, map);
        }
    }

    public void thinkingUserSet(Map<String, Object> map) {
        IAdditionProviderService service = ServiceManager.getInstance().getService(IAdditionProviderService.class);
        if (service != null) {
            service.thinkingUserSet(map);
        }
    }

    public void thinkingUserSetOnce(Map<String, Object> map) {
        IAdditionProviderService service = ServiceManager.getInstance().getService(IAdditionProviderService.class);
        if (service != null) {
            service.thinkingUserSetOnce(map);
        }
    }

    public void setThinkingGlobalProperties(Map<String, Object> map) {
        IAdditionProviderService service = ServiceManager.getInstance().getService(IAdditionProviderService.class);
        if (service != null) {
            service.setStaticGlobalProperties(map);
        }
    }

    // endregion

    // region listener interfaces

    public interface AppUpdateSuccessCallback {
        /**
         * Called synchronously from checkAppUpdated, on the thread that called SDKInit, before the
         * init task starts.
         */
        void updateSuccess();
    }

    public interface OnQuestionnaireListener {
        /**
         * Forwarded from the survey manager's start event by setOnQuestionnaireListener.
         */
        void onQuestionnaireStart(SurveyInfo surveyInfo);

        void onQuestionnaireEnd();
    }

    public interface OnGetCompleteSurveyListener {
        /**
         * Receives only the completed list that getCompleteSurveyList extracts from the survey
         * info.
         */
        void onGetCompleteSuccess(List<SurveyInfo.CompleteInfo> list);

        void onGetCompleteFailed(BranelinCoreError error);
    }

    public interface AFConversionListener {
        void onInstallConversionDataLoaded(Map<String, String> conversionData);
    }

    public interface AttConversionListener {
        /**
         * Called by startAttributeWithNew with the same data the callback then receives.
         */
        void onInstallConversionDataLoaded(String conversionData);
    }

    // endregion
}
