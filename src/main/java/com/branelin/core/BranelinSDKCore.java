/*
 * Gives game code one entry point to the SDK core: getInstance hands out the single
 * BranelinSDKCore kept in a nested holder class, and every instance method reaches the internal
 * object through getInternal. The holder's two static fields are set once, on first access to
 * Instance, so this class obtains neither object until getInstance is first called. The static
 * methods never touch the holder. The nested interfaces narrow the facade's listener parameters to
 * its own subtypes, which the internal setters still accept because each extends an internal type.
 * No state lives here: setter and getter pairs such as setIp and getIp meet only in the internal
 * object.
 */
package com.branelin.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.IPublic;
import com.valderia.core.ListenerDelegate;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKIPv4Info;
import com.branelin.core.info.BranelinSDKInviteBonusData;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.branelin.core.info.BranelinSDKQQShareData;
import com.branelin.core.info.BranelinSDKWeChatShareData;
import com.branelin.sdk.bean.SceneEntryInfo;
import com.branelin.sdk.commond.Info.GetWebLoginLinkFinishMessage;
import com.branelin.sdk.commond.task.CmdLoggedConfig;
import com.branelin.sdk.listener.OnCommonListener;
import com.branelin.sdk.redeem.RedeemManager;
import com.branelin.sdk.social.SocialManager;
import com.branelin.sdk.social.share.ShareMessageObject;

import java.util.List;
import java.util.Map;

/**
 * Public facade of the core SDK. Each instance method passes its arguments unchanged to the one
 * BranelinSDKCoreInternal object and returns its result. The static methods call
 * BranelinSDKCoreInternal statics directly.
 */
public class BranelinSDKCore implements IPublic {

    /**
     * Holder idiom: the JVM runs these static initializers once, top to bottom, the first time
     * Instance is touched, and it serializes class initialization, so concurrent first calls to
     * getInstance all get the same two objects.
     */
    private static class Instance {
        /**
         * Initialized before internalInstance because static fields are set in textual order; the
         * constructor is empty, so this order has no effect on the internal object.
         */
        static BranelinSDKCore coreInstance = new BranelinSDKCore();
        /**
         * Captured once when the holder is initialized. getInternal returns this stored reference
         * instead of calling BranelinSDKCoreInternal.getInstance each time.
         */
        static BranelinSDKCoreInternal internalInstance = BranelinSDKCoreInternal.getInstance();
    }

    /**
     * Private, so the holder's field is the only instance; the body is empty, so building the
     * facade does no SDK work.
     */
    private BranelinSDKCore() {}

    public static BranelinSDKCore getInstance() {
        // The first call triggers the holder's initialization, and that initialization also
        // fetches the internal object.
        return Instance.coreInstance;
    }

    /**
     * Every instance method goes through this accessor, so all of them reach the one object stored
     * in the holder.
     */
    private BranelinSDKCoreInternal getInternal() {
        return Instance.internalInstance;
    }

    // region BranelinSDKCoreInternal

    // region [方法]

    public void appInit(Context context) {
        // Like every instance method below, this adds no checks: null arguments and call order are
        // handled only by the internal object.
        getInternal().appInit(context);
    }

    /**
     * This overload passes the needLoadDex flag through; the one-argument form calls the internal
     * one-argument overload, so any default for the flag is chosen there, not here.
     */
    public Context attachBaseContext(Context context, boolean needLoadDex) {
        return getInternal().attachBaseContext(context, needLoadDex);
    }

    public Context attachBaseContext(Context context) {
        return getInternal().attachBaseContext(context);
    }

    /**
     * The callback is handed on as is; whether and when it fires is decided by the internal
     * method.
     */
    public void exitGame(Context context, BranelinSDKCallback<String> callback) {
        getInternal().exitGame(context, callback);
    }

    /**
     * SDK初始化方法
     *
     * @param activity        上下文
     * @param config          游戏配置文件{@link BranelinSDKConfiguration}
     * @param initFinished    初始化回调
     */
    public void SDKInit(Context activity, BranelinSDKConfiguration config, final BranelinSDKCallback<BranelinSDKInitResult> initFinished) {
        getInternal().SDKInit(activity, config, initFinished);
    }

    public void onRoleLoaded(BranelinSDKRoleInfo roleInfo) {
        getInternal().onRoleLoaded(roleInfo);
    }


    /**
     * Activity lifecycle hooks: each forwards the host activity and its arguments, so the internal
     * object sees an event through this facade only if the host calls the matching hook from its
     * own lifecycle method.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        getInternal().onConfigurationChanged(activity, newConfig);
    }


    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        getInternal().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onActivityBackPressed(final Activity activity) {
        getInternal().onActivityBackPressed(activity);
    }


    public void onActivityRestart(Activity activity) {
        getInternal().onActivityRestart(activity);
    }


    public void onActivityStart(Activity activity) {
        getInternal().onActivityStart(activity);
    }


    public void onActivityResume(Activity activity) {
        getInternal().onActivityResume(activity);
    }


    public void onActivityNewIntent(Activity activity, Intent intent) {
        getInternal().onActivityNewIntent(activity, intent);
    }


    public void onActivityPause(Activity activity) {
        getInternal().onActivityPause(activity);
    }


    public void onActivityStop(Activity activity) {
        getInternal().onActivityStop(activity);
    }


    public void onActivityDestroy(Activity activity) {
        getInternal().onActivityDestroy(activity);
    }


    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        getInternal().onActivityCreate(activity, savedInstanceState);
    }


    /**
     * Each getAsg method returns the internal result for the given context without change.
     */
    public String getAsg2(Context context) {
        return getInternal().getAsg2(context);
    }


    public String getAsg1(Context context) {
        return getInternal().getAsg1(context);
    }


    public String getAsg5(Context context) {
        return getInternal().getAsg5(context);
    }


    public boolean isHasInit() {
        return getInternal().isHasInit();
    }

    public void isShowAd(final Context context, String targetPlacement,
                         final BranelinCoreCallback<Boolean> finishCallback) {
        getInternal().isShowAd(context, targetPlacement, finishCallback);
    }


    /**
     * Deprecated methods still forward exactly like the others; the annotation only makes the
     * compiler warn callers.
     */
    @Deprecated
    public String getVersionNameUtil(Context context) {
        return getInternal().getVersionNameUtil(context);
    }


    @Deprecated
    public String getVersionCodeUtil(Context context) {
        return getInternal().getVersionCodeUtil(context);
    }


    /**
     * The callback parameter is a raw type, so its success argument is untyped at this layer;
     * fileName, saveType and content pass through unvalidated.
     */
    public void saveCloudFile(String fileName,
                              int saveType, String content,
                              BranelinSDKCallback callback) {
        getInternal().saveCloudFile(fileName, saveType, content, callback);
    }

    /**
     * The one-argument overload leaves the package choice to the matching internal overload; this
     * facade never fills in pkgName itself.
     */
    public boolean openRating(Context context) {
        return getInternal().openRating(context);
    }

    public boolean openRating(Context context, String pkgName) {
        return getInternal().openRating(context, pkgName);
    }

    public boolean openQuestionnairePage(Context context) {
        return getInternal().openQuestionnairePage(context);
    }

    /**
     * Accepts only the facade's OnQuestionnaireListener subtype; because that subtype extends the
     * internal interface, the internal setter takes it without conversion.
     */
    public void setOnQuestionnaireListener(OnQuestionnaireListener listener) {
        getInternal().setOnQuestionnaireListener(listener);
    }

    /**
     * An object that implements only the internal OnGetCompleteSurveyListener does not compile
     * here; it must implement the facade subtype.
     */
    public void getCompleteSurveyList(OnGetCompleteSurveyListener listener) {
        getInternal().getCompleteSurveyList(listener);
    }

    @Deprecated
    public boolean openJoinWhatsappChatting(Context context) {
        return getInternal().openJoinWhatsappChatting(context);
    }


    @Deprecated
    public boolean openJoinChatGroup(Context activity) {
        return getInternal().openJoinChatGroup(activity);
    }

    public String getGroupQRCode() {
        return getInternal().getGroupQRCode();
    }

    /**
     * The ActivityType value selects which bean is requested, and the internal result is returned
     * unchanged.
     */
    public BranelinSDKInviteShareActivityBean getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType type) {
        return getInternal().getInviteShareActivity(type);
    }


    public void getCloudFile(String filename,
                             BranelinSDKCallback<String> callback) {
        getInternal().getCloudFile(filename, callback);
    }


    /**
     * startAttribute and startAttributeWithNew share one signature but call different internal
     * methods, so choosing between them here picks which internal path runs.
     */
    public void startAttribute(Context context, boolean isLogoutAndLogin, BranelinSDKCallback<String> callback) {
        getInternal().startAttribute(context, isLogoutAndLogin, callback);
    }

    public void startAttributeWithNew(Context context, boolean isLogoutAndLogin, BranelinSDKCallback<String> callback) {
        getInternal().startAttributeWithNew(context, isLogoutAndLogin, callback);
    }


    @Deprecated
    public void uploadCharacterInfo(Context context,
                                    String serverId,
                                    String roleId,
                                    String roleName,
                                    String roleLevel,
                                    BranelinSDKCallback<String> callback) {
        getInternal().uploadCharacterInfo(context, serverId, roleId, roleName, roleLevel, callback);
    }

    @Deprecated
    public boolean isUserNotificationEnable(Context context) {
        return getInternal().isUserNotificationEnable(context);
    }

    @Deprecated
    public void openSystemNotificationSetting(Context context) {
        getInternal().openSystemNotificationSetting(context);
    }

    /**
     * There are three getLoggedConfig overloads: Activity only, the deprecated three values
     * without an Activity, and an Activity plus the same three values. Each maps to the internal
     * overload with the identical parameter list.
     */
    public void getLoggedConfig(Activity activity,
                                BranelinCoreCallback<CmdLoggedConfig.LoggedConfigBean> callback) {
        getInternal().getLoggedConfig(activity, callback);
    }

    @Deprecated
    public void getLoggedConfig(String lappId,
                                String lpubName,
                                int lplatformType,
                                BranelinCoreCallback<CmdLoggedConfig.LoggedConfigBean> callback) {
        getInternal().getLoggedConfig(lappId, lpubName, lplatformType, callback);
    }

    public void getLoggedConfig(Activity activity,
                                String lappId,
                                String lpubName,
                                int lplatformType,
                                BranelinCoreCallback<CmdLoggedConfig.LoggedConfigBean> callback){
        getInternal().getLoggedConfig(activity,lappId, lpubName, lplatformType,callback);

    }

    /**
     * Reads the bean held by the internal object at call time; nothing here makes a call wait for
     * getLoggedConfig.
     */
    public CmdLoggedConfig.LoggedConfigBean getMloggedConfigBean() {
        return getInternal().getMloggedConfigBean();
    }

    public void openLoginNoticeDialog(final Context context,
                                      ListenerDelegate.NoticeListener noticeListener) {
        getInternal().openLoginNoticeDialog(context, noticeListener);
    }


    public void openUpdateNoticeDialog(final Context context) {
        getInternal().openUpdateNoticeDialog(context);
    }

    public void getUserRegion(final Context context,
                              final OnCommonListener onCommonListener) {
        getInternal().getUserRegion(context, onCommonListener);
    }


    @Deprecated
    public void isBannerShow(Context context,
                             String pID,
                             String showScene,
                             int minValue,
                             BranelinCoreCallback<Boolean> callback) {
        getInternal().isBannerShow(context, pID, showScene, minValue, callback);
    }

    /**
     * bonusKey and inviteCode are forwarded in the declared order; both are Strings, so a call
     * site that swaps them still compiles.
     */
    public void acceptInviteBonus(final String bonusKey,
                                  final String inviteCode,
                                  final BranelinSDKCallback<String> callback) {
        getInternal().acceptInviteBonus(bonusKey, inviteCode, callback);
    }

    public void fetchInviteBonusList(final BranelinSDKCallback<List<BranelinSDKInviteBonusData>> callback) {
        getInternal().fetchInviteBonusList(callback);
    }

    public void setLanguage(Activity activity, String string) {
        getInternal().setLanguage(activity, string);
    }


    /**
     * setmActivateCode and getmActivateCode pair only through the internal object; the facade
     * caches nothing, so the getter returns the internal value as it is at call time.
     */
    public void setmActivateCode(String activate) {
        getInternal().setmActivateCode(activate);
    }


    public String getmActivateCode() {
        return getInternal().getmActivateCode();
    }

    public String getTargetLanguage() {
        return getInternal().getTargetLanguage();
    }

    /**
     * The ip, region and timestamp getters and setters below follow the same rule: each read or
     * write goes straight to the internal object.
     */
    public String getIp() {
        return getInternal().getIp();
    }

    public void setIp(String ip) {
        getInternal().setIp(ip);
    }

    public void setRegion(String region) {
        getInternal().setRegion(region);
    }

    public String getRegion() {
        return getInternal().getRegion();
    }

    public String getTimestamp() {
        return getInternal().getTimestamp();
    }

    public void setTimestamp(String timestamp) {
        getInternal().setTimestamp(timestamp);
    }

    public void setAnalyzeFlow(String flow) {
        getInternal().setAnalyzeFlow(flow);
    }

    public void jumpSocialApp(SocialManager.JumpType type, Activity activity,
                              BranelinCoreCallback<String> callback) {
        getInternal().jumpSocialApp(type, activity, callback);
    }

    /**
     * The host and URL setters (setAnalyzeHost, setSdkUrl, setAttHost, setCustomerUrl) pass their
     * strings unchanged; the facade does no format check.
     */
    public void setAnalyzeHost(String host) {
        getInternal().setAnalyzeHost(host);
    }

    public void setSdkUrl(String url) {
        getInternal().setSdkUrl(url);
    }

    public void showLoginWeb(Context context, String lappId, BranelinCoreCallback<GetWebLoginLinkFinishMessage> callback) {
        getInternal().showLoginWeb(context, lappId, callback);
    }

    /**
     * The deprecated form takes its login values one by one; the current form at the overload
     * above takes only lappId and leaves the rest to the internal object.
     */
    @Deprecated
    public void showLoginWeb(Context context, String landlord, String appId, int loginType, String gid, BranelinCoreCallback<GetWebLoginLinkFinishMessage> callback) {
        getInternal().showLoginWeb(context, landlord, appId, loginType, gid, callback);
    }

    public void setGameUserID(Context context, String userId) {
        getInternal().setGameUserID(context, userId);
    }

    public void fetchIPv4Info(final BranelinSDKCallback<BranelinSDKIPv4Info> callback) {
        getInternal().fetchIPv4Info(callback);
    }

    public void getRedeemData(String redeemCode, final RedeemManager.RedeemListener listener) {
        getInternal().getRedeemData(redeemCode, listener);
    }

    /**
     * Works because AppUpdateSuccessCallback extends
     * BranelinSDKCoreInternal.AppUpdateSuccessCallback, so the internal setter accepts it.
     */
    public void setAppUpdateSuccessCallback(AppUpdateSuccessCallback callback) {
        getInternal().setAppUpdateSuccessCallback(callback);
    }

    public void setAttHost(String host) {
        getInternal().setAttHost(host);
    }

    /**
     * scene, type and page go through as given; the meaning and numbering of page are defined
     * internally.
     */
    public void fetchRanking(String scene, int type, int page, BranelinSDKCallback<String> callback) {
        getInternal().fetchRanking(scene, type, page, callback);
    }

    /**
     * Static, so it calls the internal static setter without touching the holder; this facade does
     * not require getInstance first.
     */
    public static void setAttListener(AttConversionListener listener) {
        BranelinSDKCoreInternal.setAttListener(listener);
    }

    public void setDebug(boolean bool) {
        getInternal().setDebug(bool);
    }

    public void setCustomerUrl(String customerUrl) {
        getInternal().setCustomerUrl(customerUrl);
    }

    public String getSdkInfoByJson(Context context) {
        return getInternal().getSdkInfoByJson(context);
    }

    /**
     * Static like setAttListener, so it never triggers creation of the facade or the internal
     * object through the holder.
     */
    @Deprecated
    public static String getAppDistributor(Context context) {
        return BranelinSDKCoreInternal.getAppDistributor(context);
    }

    /**
     * The event name and property map are forwarded as given, with no copy or check here.
     */
    public void logThinkingEvent(String name, Map<String,Object> map) {
        getInternal().logThinkingEvent(name, map);
    }

    /**
     * 自动识别设备开机时间
     */
    public long getDeviceBootToNowTime() {
        // getDeviceBootToNowTime and setDeviceBootToNowTime pair through the internal object; the
        // facade keeps no copy of the value.
        return getInternal().getDeviceBootToNowTime();
    }

    /**
     * 支持设置设备开机时间
     */
    public void setDeviceBootToNowTime(long time) {
        getInternal().setDeviceBootToNowTime(time);
    }

    public void thinkingUserSet(Map<String,Object> map) {
        getInternal().thinkingUserSet(map);
    }

    public void thinkingUserSetOnce(Map<String,Object> map) {
        getInternal().thinkingUserSetOnce(map);
    }

    /**
     * 设置全局属性
     */
    public void setThinkingGlobalProperties(Map<String,Object> map) {
        getInternal().setThinkingGlobalProperties(map);
    }

    public void getSceneEntryInfo(Map<String, Object> extra, BranelinCoreCallback<SceneEntryInfo> callback) {
        getInternal().getSceneEntryInfo(extra, callback);
    }

    /**
     * Static lookup by context that goes directly to the internal static method.
     */
    public static String getPuid(Context context) {
        return BranelinSDKCoreInternal.getPuid(context);
    }


    /**
     * Takes the facade's AFConversionListener subtype, which the internal static setter accepts
     * because the subtype extends the internal interface.
     */
    public static void setListener(AFConversionListener listener) {
        BranelinSDKCoreInternal.setListener(listener);
    }


    /**
     * The return type is the internal parent interface, not BranelinSDKCore.AttConversionListener,
     * so assigning the result to the facade subtype needs a cast.
     */
    public static BranelinSDKCoreInternal.AttConversionListener getAttConversionListener() {
        return BranelinSDKCoreInternal.getAttConversionListener();
    }

    public String getGameId(Context context) {
        return getInternal().getGameId(context);
    }

    public void openShareXHS(Activity context, ShareMessageObject messageObject, BranelinCoreCallback<String> callback) {
        getInternal().openShareXHS(context,messageObject,callback);
    }

    /**
     * The parameter order differs from openShareXHS: here the callback comes before messageObject,
     * and they are forwarded in that same order.
     */
    public void openShareWeibo(Activity context, BranelinCoreCallback<String> callback, ShareMessageObject messageObject) {
        getInternal().openShareWeibo(context,callback,messageObject);
    }

    /**
     * 分享到QQ
     *
     * @param activity 当前Activity
     * @param chooseTitle 打开系统分享面板的标题
     * @param shareData 分享实体类
     * @param callback 回调对象，回调分享成功，取消，失败程的错误描述字段
     */
    public void openShareToQQ(Context activity, String chooseTitle, BranelinSDKQQShareData shareData, final BranelinSDKCallback<String> callback){
        getInternal().openShareToQQ(activity,chooseTitle,shareData,callback);
    }

    /**
     * 分享微信消息
     *
     * @param activity 当前Activity
     * @param dialogTitle 打开系统分享面板的标题
     * @param shareData 分享实体类
     * @param callback 回调对象，回调分享成功，取消，失败程的错误描述字段
     */
    public void openShareToWeChat(Context activity, String dialogTitle, BranelinSDKWeChatShareData shareData, final BranelinSDKCallback<String> callback) {
        getInternal().openShareToWeChat(activity, dialogTitle, shareData, callback);
    }


    // endregion

    // region [接口]

    public interface AppUpdateSuccessCallback extends BranelinSDKCoreInternal.AppUpdateSuccessCallback {
    }

    /**
     * These empty sub-interfaces re-export the internal listener types under BranelinSDKCore. Each
     * extends its internal counterpart, so an implementation can be passed straight to the
     * internal setters.
     */
    public interface OnQuestionnaireListener extends BranelinSDKCoreInternal.OnQuestionnaireListener {
    }

    /**
     * Required by getCompleteSurveyList, so callers implement this facade type rather than the
     * internal interface directly.
     */
    public interface OnGetCompleteSurveyListener extends BranelinSDKCoreInternal.OnGetCompleteSurveyListener {
    }

    /**
     * Required by the static setListener, which forwards it to the internal setter typed with the
     * parent interface.
     */
    public interface AFConversionListener extends BranelinSDKCoreInternal.AFConversionListener {
    }


    /**
     * setAttListener takes this subtype, but getAttConversionListener returns the parent type.
     */
    public interface AttConversionListener extends BranelinSDKCoreInternal.AttConversionListener {
    }

    // endregion

    // endregion
}
