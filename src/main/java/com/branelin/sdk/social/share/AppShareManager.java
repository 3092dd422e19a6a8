/*
 * Singleton that parses server share configuration and sends shares to WeChat, QQ, Weibo and
 * Xiaohongshu through their SDKs, reporting each result to a caller callback and to analytics. The
 * parse methods fill per-entrance maps and activity lists, and the open methods later look these
 * up by entrance string. WeChat and QQ outcomes do not come from SDK callbacks. openShareChat and
 * openShareQQ store the entrance, channel bits and callback, send the request, then register a
 * lifecycle hook; the first resume back in the app calls onActivityResume, which judges the result
 * from the status bits and the time spent away. Weibo results arrive when onActivityResult
 * forwards to the Weibo SDK callback, and Xiaohongshu results through that SDK's global share
 * callback; shared fields are overwritten by every new share.
 */
package com.branelin.sdk.social.share;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.DrawableUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.img.ImageDownloadBean;
import com.valderia.core.utils.img.ImageDownloader;
import com.valderia.core.utils.img.ImageDownloaderFactory;
import com.valderia.core.utils.io.FileUtils;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SuperGroupObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCoreInternal;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.info.BranelinSDKBaseShareData;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.branelin.core.info.BranelinSDKQQShareData;
import com.branelin.core.info.BranelinSDKWeChatShareData;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xingin.xhssharesdk.XhsShareSdkTools;
import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.core.XhsShareSdk;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsImageInfo;
import com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;
import com.xingin.xhssharesdk.model.sharedata.XhsVideoInfo;
import com.xingin.xhssharesdk.model.sharedata.XhsVideoResourceBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppShareManager {

    /**
     * Log tag used by the WeChat/QQ flow; the Weibo and Xiaohongshu flows log without it.
     */
    public static final String TAG = "share";
    /**
     * Redirect address passed with the app key and SCOPE into the Weibo AuthInfo when mWBAPI is
     * first created.
     */
    private static final String REDIRECT_URL = "http://www.sina.com";

    /**
     * Comma-separated scope list handed unchanged to the Weibo AuthInfo constructor.
     */
    private static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    /**
     * Set to true only by a successful Xiaohongshu registration callback, after which openShareXHS
     * skips registerApp and shares at once.
     */
    boolean xhsRegister = false;

    /**
     * Fallback minimum away time in milliseconds (4 * 1000 = 4000) that a WeChat mini-program
     * share must exceed to count as successful when the entrance has no failure config.
     */
    private static final long DEFAULT_THRESHOLD = 4 * 1000L;
    /**
     * Wall-clock seconds at the last parseAppSharedData call; checkTargetInviteShareActivity adds
     * the seconds elapsed since then to the core timestamp.
     */
    private long tagSystemTime;
    /**
     * Per-entrance status bit set, read and written only through getShareStatus and setShareStatus
     * for the current entrance; entrances never put here read as 0.
     */
    private final Map<String, Integer> shareStatusMap = new HashMap<>();
    /**
     * Bit 0x01 means the last checked WeChat share succeeded, 0x02 means no share has been judged
     * yet for this entrance, and 0x04 and 0x08 mark which channel a pending share went to.
     */
    private static final int MASK_CHECK_LAST_RES = 0x01;
    private static final int MASK_CHECK_FIRST = 0x02;
    /**
     * 0x03 keeps only the history bits, so ANDing with it clears any pending channel bit once a
     * result has been reported.
     */
    private static final int MASK_RESET = MASK_CHECK_LAST_RES | MASK_CHECK_FIRST;
    private static final int MASK_SHARE_WECHAT = 0x04;
    private static final int MASK_SHARE_QQ = 0x08;
    /**
     * 0x0C; if neither channel bit is set, onActivityResume treats the resume as unrelated to a
     * share.
     */
    private static final int MASK_CHECK_SHARE_TYPE = MASK_SHARE_WECHAT | MASK_SHARE_QQ;
    /**
     * 0x0D clears only the first-share bit; 0x0E below clears only the last-success bit; both keep
     * the channel bits.
     */
    private static final int MASK_FIRST_SET_FALSE = MASK_CHECK_SHARE_TYPE | MASK_CHECK_LAST_RES;
    private static final int MASK_LAST_SET_FALSE = MASK_CHECK_SHARE_TYPE | MASK_CHECK_FIRST;
    /**
     * Created only when an entranceList is parsed; openShareChat reaches it only through a
     * non-null appShareV2Bean, which also requires that list, so it is set by then.
     */
    private ImageDownloader downloader;
    /**
     * Entrance config keyed by entrance name; a duplicate entrance in the list overwrites the
     * earlier bean.
     */
    private Map<String, AppShareV2Bean> entranceSharedMap;
    // 分享相关
    private long lastLeftUi;
    /**
     * Entrance of the share in progress. It keys shareStatusMap and the log records, so a second
     * share started before the first resumes takes over the status of the first.
     */
    private String entrance;
    /**
     * True only while a WeChat mini-program share awaits its single delta check; every other share
     * type is reported as successful on resume without checks.
     */
    private boolean canCheckShareTimesAndDelta;
    /**
     * Data and callback of the pending WeChat share, kept so checkShareTimesAndDelta can report
     * after the app resumes.
     */
    private BranelinSDKWeChatShareData weChatShareData;
    private BranelinSDKCallback<String> shareWechatCallback;
    /**
     * Data and callback of the pending QQ share, used in the same way for QQ.
     */
    private BranelinSDKQQShareData qqShareData;
    private BranelinSDKCallback<String> shareQQCallback;
    /**
     * Activity lists rebuilt on each parse that contains the matching key; they stay null until
     * then and getInviteShareActivity returns null.
     */
    private List<BranelinSDKInviteShareActivityBean> inviteActivityBeanList;
    private List<BranelinSDKInviteShareActivityBean> shareActivityBeanList;
    /**
     * Config of the current entrance, looked up again at the start of each WeChat or QQ share; it
     * supplies the failure rules and the toast templates.
     */
    private AppShareV2Bean appShareV2Bean;
    /**
     * Media chosen for the latest mini-program share that used entrance config. It is logged with
     * every later result until another such share replaces it.
     */
    private AppShareV2Bean.MediaBean targetMediaBean;

    private AppShareManager() {
    }

    /**
     * Returns the one instance held by Holder.
     */
    public static AppShareManager getInstance() {
        return AppShareManager.Holder.manager;
    }

    /**
     * Parses the share config payload; each key is optional and replaces only its own list or map.
     * JSONException is thrown for malformed elements and leaves the state half updated.
     */
    public void parseAppSharedData(JSONObject data) throws JSONException {
        // Stored in seconds to match the second-based arithmetic in
        // checkTargetInviteShareActivity.
        tagSystemTime = System.currentTimeMillis() / 1000;
        // optJSONArray returns null for a non-array value, so a wrong type here keeps the old list
        // instead of throwing.
        if (data.has("inviteIdList")) {
            JSONArray array = data.optJSONArray("inviteIdList");
            if (array != null) {
                inviteActivityBeanList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    inviteActivityBeanList.add(new BranelinSDKInviteShareActivityBean(BranelinSDKInviteShareActivityBean.ActivityType.invite, o));
                }
            }
        }
        if (data.has("shareList")) {
            JSONArray array = data.optJSONArray("shareList");
            if (array != null) {
                shareActivityBeanList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    shareActivityBeanList.add(new BranelinSDKInviteShareActivityBean(BranelinSDKInviteShareActivityBean.ActivityType.share, o));
                }
            }
        }
        if (data.has("entranceList")) {
            LogUtil.i(TAG, "parseAppSharedData:" + Thread.currentThread().getName());
            // A new downloader and map are made on each parse, so earlier entrance config is
            // dropped and not merged.
            downloader = ImageDownloaderFactory.getInstance().create(ApplicationContextHolder.get());
            entranceSharedMap = new HashMap<>();
            // Unlike the lists above, getJSONArray throws when entranceList is not an array.
            JSONArray array = data.getJSONArray("entranceList");
            List<ImageDownloadBean> undownloadBeans = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                AppShareV2Bean bean = new AppShareV2Bean(o);
                entranceSharedMap.put(bean.getEntrance(), bean);
                List<ImageDownloadBean> beans = bean.getImageDownloadBeans();
                undownloadBeans.addAll(beans);
                // Every parsed entrance starts as a first share (0x02), which clears any history
                // bits from an earlier parse.
                shareStatusMap.put(bean.getEntrance(), MASK_CHECK_FIRST);
            }

            // Cache validity is checked before downloading so the download is handed the full list
            // of images for every entrance; no completion callback is passed, so shares made
            // before it finishes may find no cached image.
            downloader.checkImageCacheValidity(undownloadBeans);
            downloader.download(undownloadBeans, null);
        }
    }

    /**
     * getBoolean throws if enable is missing; when it is false the existing Weibo maps are kept
     * unchanged.
     */
    public void parseWeiboShareData(JSONObject data) throws JSONException {
        if (data.getBoolean("enable")) {
            // The topic is read once and copied into every super-share bean; optString gives an
            // empty string when it is absent.
            String superTopic = data.optString("superTopic");
            if (data.has("superShareList")) {
                entrySuperShare = new HashMap<>();
                JSONArray array = data.getJSONArray("superShareList");
                for (int i = 0; i < array.length(); i++) {
                    // Entrance keys come from each element; a duplicate entrance keeps the last
                    // element.
                    String entrance = array.getJSONObject(i).getString("entrance");
                    AppShareBean bean = new AppShareBean(array.getJSONObject(i));
                    bean.setSuperTopic(superTopic);
                    entrySuperShare.put(entrance, bean);
                }
            }
            if (data.has("normalShareList")) {
                entryWbNormalShare = new HashMap<>();
                JSONArray array = data.getJSONArray("normalShareList");
                for (int i = 0; i < array.length(); i++) {
                    String entrance = array.getJSONObject(i).getString("entrance");
                    AppShareBean bean = new AppShareBean(array.getJSONObject(i));
                    entryWbNormalShare.put(entrance, bean);
                }
            }

        }
    }

    /**
     * Same pattern as the Weibo parser; a disabled config or a missing list keeps the previous
     * map.
     */
    public void parseXHSShareData(JSONObject data) throws JSONException {
        if (data.getBoolean("enable")) {
            if (data.has("shareList")) {
                entryXHSShare = new HashMap<>();
                JSONArray array = data.getJSONArray("shareList");
                for (int i = 0; i < array.length(); i++) {
                    String entrance = array.getJSONObject(i).getString("entrance");
                    AppShareBean bean = new AppShareBean(array.getJSONObject(i));
                    entryXHSShare.put(entrance, bean);
                }
            }
        }
    }

    /**
     * Returns the first activity in list order whose time window contains the estimated current
     * time, or null when the list is missing or no window matches.
     */
    public BranelinSDKInviteShareActivityBean getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType type) {

        if (type == BranelinSDKInviteShareActivityBean.ActivityType.invite) {
            if (inviteActivityBeanList == null) {
                return null;
            }
            for (BranelinSDKInviteShareActivityBean bean : inviteActivityBeanList) {
                if (checkTargetInviteShareActivity(bean)) {
                    return bean;
                }
            }
        } else {
            if (shareActivityBeanList == null) {
                return null;
            }
            for (BranelinSDKInviteShareActivityBean bean : shareActivityBeanList) {
                if (checkTargetInviteShareActivity(bean)) {
                    return bean;
                }
            }
        }
        return null;
    }

    private boolean checkTargetInviteShareActivity(BranelinSDKInviteShareActivityBean bean) {
        // Core timestamp string in milliseconds converted to seconds; Long.parseLong throws if it
        // is not numeric.
        long s = Long.parseLong(BranelinSDKCoreInternal.getInstance().getTimestamp()) / 1000;
        // Example: core timestamp "1700000000000" gives s = 1700000000, and a parse 30 seconds ago
        // gives v = 30, so the bean matches when its start is at most 1700000030 and its end at
        // least that, bounds included.
        long v = System.currentTimeMillis() / 1000 - tagSystemTime;
        return bean.getStartTimestamp() <= s + v && bean.getEndTimestamp() >= s + v;
    }

    /**
     * Records when the user left for the share app and waits for the first app activity to resume,
     * which marks the return.
     */
    private void addLifeCycleForShare(Activity shareActivity) {
        // Milliseconds; checkShareTimesAndDelta subtracts this to get the time spent away.
        lastLeftUi = System.currentTimeMillis();
        shareActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.i(TAG, "onActivityResumed:" + activity.getClass().getName());
                // Activities under the com.tencent prefix, where the imported WeChat and QQ SDKs
                // live, may resume during the share itself, so they neither end the wait nor
                // unregister the hook.
                if (activity.getClass().getName().startsWith("com.tencent")) return;
                onActivityResume();
                // Unregistering after the first qualifying resume means each share triggers at
                // most one result check from this hook.
                shareActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

    }

    /**
     * Without a channel bit the resume is ignored. Callback paths clear the channel bits through
     * MASK_RESET, so a resume after a result has been reported does nothing.
     */
    public void onActivityResume() {
        int status = getShareStatus();
        if ((status & MASK_CHECK_SHARE_TYPE) == 0) {
            LogUtil.i(TAG, "onActivityResume---do not launch share");
            return;
        }
        checkShareTimesAndDelta();
    }

    /**
     * Weibo returns its result through the activity result intent, so the host must forward it;
     * nothing happens before the first Weibo share sets both fields or after onDestroy clears
     * them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWBAPI != null && wbShareCallback != null) {
            mWBAPI.doResultIntent(data, wbShareCallback);
        }
    }

    /**
     * Decides the WeChat result from the status bits and the away time. Example with failure
     * config enabled: a freshly parsed entrance at 0x02 becomes 0x06 on open and fails as a first
     * share (0x06 & 0x0D = 0x04, then & 0x03 = 0). The next share, 0x04, succeeds if the delta
     * exceeds the threshold (0x05, then 0x01). The one after that, 0x05, fails because the last
     * one succeeded.
     */
    private void checkShareTimesAndDelta() {
        long delta = System.currentTimeMillis() - lastLeftUi;
        // A status with neither channel bit cannot reach here because onActivityResume returns
        // first.
        String type = getShareChannel();
        LogUtil.i(TAG, "checkShareTimesAndDelta---type:" + type + "---delta:" + delta);

        if (type.equals("weixin")) {
            BranelinSDKWeChatShareData data = weChatShareData;
            BranelinSDKCallback<String> callback = shareWechatCallback;

            // Non-mini-program WeChat shares and repeat checks skip every rule and report success.
            if (!canCheckShareTimesAndDelta) {
                callbackShareSuccess(type, delta, data, callback);
                return;
            }
            // Cleared before the checks so a second resume cannot judge the same share twice.
            canCheckShareTimesAndDelta = false;

            // The forced failures on the first share and after a success apply only when the
            // entrance config enables failure handling.
            if (appShareV2Bean != null && appShareV2Bean.isFailureEnable()) {
                if (isFirstShare()) {
                    // Clears the first-share bit so the next share on this entrance goes on to the
                    // later checks.
                    setShareStatus(getShareStatus() & MASK_FIRST_SET_FALSE);
                    LogUtil.i(TAG, "checkShareTimesAndDelta---first share");
                    callbackShareFail(type, delta, data, 105003,
                            "User hit failure sharing", "分享失败", callback);
                    return;
                }
                if (isLastShareSuccess()) {
                    // Clears the last-success bit, so with failure config enabled a forced failure
                    // follows each success.
                    setShareStatus(getShareStatus() & MASK_LAST_SET_FALSE);
                    LogUtil.i(TAG, "checkShareTimesAndDelta---The last share was successful");
                    callbackShareFail(type, delta, data, 105003,
                            "User hit failure sharing", "分享失败", callback);
                    return;
                }
            }

            long threshold = DEFAULT_THRESHOLD;
            if (appShareV2Bean != null && appShareV2Bean.isFailureEnable()) {
                // The config threshold is in seconds; for example 6 gives 6000 ms, and a 5500 ms
                // absence then fails while 6500 ms succeeds.
                threshold = appShareV2Bean.getThreshold() * 1000L;
            }

            LogUtil.i(TAG, "checkShareTimesAndDelta---threshold:" + threshold);
            if (delta > threshold) {
                // Sets the last-success bit before callbackShareSuccess, whose MASK_RESET keeps it
                // while clearing the WeChat bit.
                setShareStatus(getShareStatus() | MASK_CHECK_LAST_RES);
                callbackShareSuccess(type, delta, data, callback);
            } else {
                callbackShareFail(type, delta, data, 105003,
                        "User hit failure sharing", "分享失败", callback);
            }

        } else {
            // QQ shares are reported as successful on any return, with no delta or history check.
            callbackShareSuccess(type, delta, qqShareData, shareQQCallback);
        }
    }

    private boolean isLastShareSuccess() {
        int status = getShareStatus();
        return (status & MASK_CHECK_LAST_RES) == MASK_CHECK_LAST_RES;
    }

    private boolean isFirstShare() {
        int status = getShareStatus();
        return (status & MASK_CHECK_FIRST) == MASK_CHECK_FIRST;
    }

    private int getShareStatus() {
        Integer i = shareStatusMap.get(entrance);
        return i != null ? i : 0;
    }

    private void setShareStatus(int v) {
        shareStatusMap.put(entrance, v);
    }

    /**
     * WeChat is checked first; the open methods clear both channel bits before setting one, so
     * only one is set.
     */
    private String getShareChannel() {
        String channel = "unknown";
        int s = getShareStatus();
        if ((s & MASK_SHARE_WECHAT) == MASK_SHARE_WECHAT) {
            channel = "weixin";
        } else if ((s & MASK_SHARE_QQ) == MASK_SHARE_QQ) {
            channel = "qq";
        }
        return channel;
    }

    /**
     * Order matters: the caller is notified and the share logged before the status is reset, and
     * the toast uses the entrance success template when config exists.
     */
    private void callbackShareSuccess(String type, long delta, BranelinSDKBaseShareData data, BranelinSDKCallback<String> callback) {
        callback.success("success");
        AppShareHelper.logAppShare(entrance, type, delta, data, targetMediaBean, null);
        setShareStatus(getShareStatus() & MASK_RESET);
        ToastUtil.bottom(appShareV2Bean != null ? appShareV2Bean.getSuccessTemplate() : "分享成功", ApplicationContextHolder.get());
    }

    private void callbackShareFail(String type, long delta, BranelinSDKBaseShareData data, int errCode, String errMsg, String defaultToastMessage, BranelinSDKCallback<String> callback) {
        callbackShareFail(type, delta, data, errCode, errMsg, defaultToastMessage, callback, false);
    }

    /**
     * Builds the client error, notifies the caller, logs with the current entrance and media, and
     * clears the channel bits. The toast uses the entrance failure template when config exists,
     * unless useDefaultToastMsgDirectly forces the given message.
     */
    private void callbackShareFail(String type, long delta, BranelinSDKBaseShareData data, int errCode, String errMsg, String defaultToastMessage, BranelinSDKCallback<String> callback, boolean useDefaultToastMsgDirectly) {
        LogUtil.e(TAG, "callbackShareFail---msg:" + errMsg);
        BranelinSDKError error = BranelinSDKError.newBuilder(errCode).setClientMessage(errMsg).setErrorDomain("SDKErrorDomainSDKClient").build();
        callback.failure(error);
        AppShareHelper.logAppShare(entrance, type, delta, data, targetMediaBean, error);
        setShareStatus(getShareStatus() & MASK_RESET);
        if (!useDefaultToastMsgDirectly) {
            ToastUtil.bottom(appShareV2Bean != null ? appShareV2Bean.getFailureTemplate() : defaultToastMessage, ApplicationContextHolder.get());
        } else {
            ToastUtil.bottom(defaultToastMessage, ApplicationContextHolder.get());
        }

    }

    /**
     * A non-Activity context returns at once and the callback is never invoked, because the
     * lifecycle hook needs an Activity.
     */
    public void openShareChat(Context context, String entrance, BranelinSDKWeChatShareData data, BranelinSDKCallback<String> callback) {
        if (!(context instanceof Activity)) {
            return;
        }
        // Reset for every new WeChat share; only the mini-program branch sets it back to true.
        canCheckShareTimesAndDelta = false;
        this.entrance = entrance;

        this.weChatShareData = data;
        // Keeps the first-share and last-success history, clears any QQ bit and marks the pending
        // share as WeChat.
        setShareStatus((getShareStatus() & MASK_RESET) | MASK_SHARE_WECHAT);
        shareWechatCallback = callback;
        LogUtil.i(TAG, "start---openShareChat---" + data);

        // appid为空，不用校验结果判断
        String appId = SubSDKConfigManager.getInstance().getStringConfig("wechat_appid", context);
        if (StringUtil.isBlank(appId)) {
            // Market group channels show the default message directly; the other branch prefers
            // the entrance failure template, then the configured error title.
            if (AppUtils.isMarketGroupChannel()) {
                callbackShareFail("weixin", 0, data, 105002, "微信 appId 配置错误",
                        "请更换分享方式", callback, true);
            } else {
                callbackShareFail("weixin", 0, data, 105002, "微信 appId 配置错误",
                        SubSDKConfigManager.getInstance().getStringConfig("app_share_config_error_title", context, "微信配置异常"), callback);
            }
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        // Config and install failures report with a delta of 0 and return before any lifecycle
        // hook is registered.
        if (!AppShareHelper.isWeChatAppInstalled(context, api)) {
            callbackShareFail("weixin", 0, data, 105001, "微信客户端没有安装",
                    "请先安装微信", callback);
            return;
        }

        WXMediaMessage msg = new WXMediaMessage();

        // Looked up again for every share, so templates and failure rules follow the entrance
        // passed in this call.
        appShareV2Bean = entranceSharedMap == null ? null : entranceSharedMap.get(entrance);

        if (data.getMediaType() == BranelinSDKBaseShareData.MediaType.MiniProgram) {
            // Only mini-program shares get the away-time check on return.
            canCheckShareTimesAndDelta = true;
            String title = data.getTitle();
            byte[] thumbData = null;

            // 小程序跳转地址参数
            String miniPath = "";
            // A caller that supplies both title and thumbnail needs no entrance config; miniPath
            // then stays empty and no mediaId or tracking parameters are sent.
            if (!StringUtil.isBlank(title) && !StringUtil.isBlank(data.getThumbData())) {
                // 不需要 appShareV2Bean
            } else if (appShareV2Bean == null) {
                callbackShareFail("weixin", 0, data, 105002,
                        "分享数据未准备好，请稍后重试！", "分享数据未准备好，请稍后重试！", callback);
                return;
            } else {
                // AppShareHelper chooses the media bean from the entrance media list using the
                // downloader; null means none can be used yet.
                targetMediaBean = AppShareHelper.randomValidMediaBean(downloader, appShareV2Bean.getMediaList());
                if (targetMediaBean == null) {
                    callbackShareFail("weixin", 0, data, 105002,
                            "分享数据未准备好，请稍后重试！", "分享数据未准备好，请稍后重试！", callback);
                    return;
                }

                if (StringUtil.isBlank(title)) {
                    title = targetMediaBean.getTemplate();
                }
                if (StringUtil.isBlank(data.getThumbData())) {
                    // The cover must already be in the download cache; a null path means
                    // parseAppSharedData's download has not finished or has failed.
                    String path = downloader.getImageCache(new ImageDownloadBean(targetMediaBean.getMid(), targetMediaBean.getImageUrl()));
                    if (path == null) {
                        callbackShareFail("weixin", 0, data, 105002,
                                "分享数据未准备好，请稍后重试！", "分享数据未准备好，请稍后重试！", callback);
                        return;
                    }
                    thumbData = FileUtils.readFile2BytesByStream(new File(path));

                } else {
                    thumbData = Base64.decode(data.getThumbData(), Base64.DEFAULT);
                }

                // Tracking parameters that become the mini-program path query; the timestamp is in
                // seconds and inviteId is added only for invite shares while a matching activity
                // window is open.
                Map<String, String> gaParamsMap = new HashMap<>();
                gaParamsMap.put("from_cgi", SubSDKConfigManager.getInstance().getStringConfig("game_id", context));
                gaParamsMap.put("from_account_id", BranelinSDKAccessToken.currentAccessToken() == null ? "" :
                        BranelinSDKAccessToken.currentAccessToken().getUid());
                gaParamsMap.put("from", "android");
                gaParamsMap.put("from_puid", Puid.getPuid(context));
                gaParamsMap.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                gaParamsMap.put("entrance", entrance);
                if (data.getActivityType() == BranelinSDKInviteShareActivityBean.ActivityType.invite) {
                    BranelinSDKInviteShareActivityBean activityBean = getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType.invite);
                    if (activityBean != null) {
                        gaParamsMap.put("inviteId", activityBean.getActivityName());
                    }
                }
                gaParamsMap.put("mediaId", targetMediaBean.getMid());
                // The map is passed to encryptMD5 before serialisation, so any entries it adds or
                // changes end up in the path.
                WebUtil.encryptMD5(gaParamsMap);
                StringBuilder sb = new StringBuilder("?");
                // HashMap order is unspecified, so parameter order can differ between shares.
                for (Map.Entry<String, String> entry : gaParamsMap.entrySet()) {
                    sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
                // Removes the trailing ampersand; for example {a=1, b=2} gives "?a=1&b=2&" and
                // then "?a=1&b=2". The map always holds entries at this point, so the removed
                // character is never the leading question mark.
                sb.deleteCharAt(sb.length() - 1);
                miniPath = sb.toString();
                LogUtil.i(TAG, "miniPath---" + miniPath);
            }


            // 封面图
            if (!StringUtil.isBlank(data.getThumbData())) {
                // A caller thumbnail overrides any cover read from the cache above.
                thumbData = Base64.decode(data.getThumbData(), Base64.DEFAULT);
            }

            if (thumbData == null) {
                callbackShareFail("weixin", 0, data, 105002,
                        "分享数据未准备好，请稍后重试！", "分享数据未准备好，请稍后重试！", callback);
                return;
            }

            msg.title = title;
            // The thumbnail is compressed with a size argument of 64, against 800 for full images
            // further down.
            msg.thumbData = DrawableUtil.compressImageForSize(thumbData, 64);

            if (data.getMediaType() == null ||
                    !(data.getMediaObject() instanceof BranelinSDKWeChatShareData.MiniProgramObject)) {
                LogUtil.e(TAG, "微信分享数据错误###1");
                callbackShareFail("weixin", 0, data, 105002,
                        "分享数据未准备好，请稍后重试！", "分享数据未准备好，请稍后重试！", callback);
                return;
            }

            WXMiniProgramObject object = new WXMiniProgramObject();
            BranelinSDKWeChatShareData.MiniProgramObject mediaObject = (BranelinSDKWeChatShareData.MiniProgramObject) data.getMediaObject();
            object.webpageUrl = mediaObject.getWebPageUrl();
            // Always targets the release build of the mini program.
            object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            object.userName = mediaObject.getOriginId();
            object.path = miniPath;
            msg.mediaObject = object;
        } else if (data.getMediaType() == BranelinSDKBaseShareData.MediaType.Image) {
            if (data.getMediaObject() == null ||
                    !(data.getMediaObject() instanceof BranelinSDKWeChatShareData.ImageObject)) {
                LogUtil.e(TAG, "微信分享数据错误###2");
                callbackShareFail("weixin", 0, data, 105002,
                        "分享数据未准备好，请稍后重试！", "分享数据未准备好，请稍后重试！", callback);
                return;
            }
            BranelinSDKWeChatShareData.ImageObject imageObject = (BranelinSDKWeChatShareData.ImageObject) data.getMediaObject();
            WXImageObject localImageObj = new WXImageObject();

            // A file path is preferred over inline image data. When both the WeChat support level
            // and the Android version pass the check, the file is handed over as a URI granted to
            // the WeChat package; otherwise the raw path is passed.
            if (!StringUtil.isBlank(imageObject.getImagePath())) {
                LogUtil.e(TAG, "setImagePath---" + imageObject.getImagePath());
                if (api.getWXAppSupportAPI() >= 0x27000D00 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    localImageObj.setImagePath(AppShareHelper.getFileUri(context, "com.tencent.mm", new File(imageObject.getImagePath())));
                } else {
                    localImageObj.setImagePath(imageObject.getImagePath());
                }
            } else if (!StringUtil.isBlank(imageObject.getImageData())) {
                byte[] thumbData = Base64.decode(imageObject.getImageData(), Base64.DEFAULT);
                thumbData = DrawableUtil.compressImageForSize(thumbData, 800);
                localImageObj = new WXImageObject(thumbData);
            } else {
                callbackShareFail("weixin", 0, data, 105002,
                        "分享数据未准备好，请稍后重试！", "分享数据未准备好，请稍后重试！", callback);
                return;
            }
            msg.mediaObject = localImageObj;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Current milliseconds as the transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        switch (data.getShareScene()) {
            // Mini-program shares asked for the timeline are sent to a chat session instead.
            case Timeline:
                if (data.getMediaType() == BranelinSDKBaseShareData.MediaType.MiniProgram) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    break;
                }
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case Session:
            default:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;

        }
        // The hook is registered after sendReq, and lastLeftUi is stamped there, so the away time
        // is measured from dispatch.
        api.sendReq(req);
        addLifeCycleForShare(((Activity) context));
    }

    /**
     * Follows the same pattern as openShareChat: store the pending state, validate config and
     * install, send, then wait for the resume. The QQ listener is empty because the result is
     * decided in checkShareTimesAndDelta.
     */
    public void openShareQQ(Context context, String entrance, BranelinSDKQQShareData data, BranelinSDKCallback<String> callback) {
        if (!(context instanceof Activity)) {
            return;
        }
        canCheckShareTimesAndDelta = false;
        this.entrance = entrance;
        shareQQCallback = callback;
        this.qqShareData = data;
        // Keeps history bits, clears any WeChat bit and marks the pending share as QQ.
        setShareStatus((getShareStatus() & MASK_RESET) | MASK_SHARE_QQ);
        String appId = SubSDKConfigManager.getInstance().getStringConfig("qq_appid", context);
        if (StringUtil.isBlank(appId)) {
            callbackShareFail("qq", 0, data, 105002, "qq appId 没有配置",
                    SubSDKConfigManager.getInstance().getStringConfig("app_share_config_error_title", context, "qq配置异常"), callback);
            return;
        }
        // Called before createInstance, which uses a FileProvider authority built from the package
        // name, the same one the Xiaohongshu config uses.
        Tencent.setIsPermissionGranted(true, Build.MODEL);
        Tencent mTencent = Tencent.createInstance(appId, context.getApplicationContext(), context.getPackageName() + ".AppShareProvider");
        if (!AppShareHelper.isQQAppInstalled(context, mTencent)) {
            callbackShareFail("qq", 0, data, 105001,
                    "没有安装QQ客户端", "请先安装qq", callback);
            return;
        }

        IUiListener iUiListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onWarning(int i) {

            }
        };

        appShareV2Bean = entranceSharedMap == null ? null : entranceSharedMap.get(entrance);
        String path = null;
        Bundle params = new Bundle();
        if (data.getMediaType() == BranelinSDKBaseShareData.MediaType.Image) {
            // Only image shares are supported: a chat session takes the first image only, and
            // QZone takes a title, summary, link and every image.
            if (data.getShareScene() == BranelinSDKBaseShareData.ShareScene.Session) {
                params.putString("appName", AppUtils.getAppName(context));
                params.putInt("req_type", 5);
                if (data.getImageList() == null || data.getImageList().size() <= 0) {
                    callbackShareFail("qq", 0, data, 105002,
                            "图片不能为空", "分享数据未准备好，请稍后重试！", callback);
                    return;
                }
                // Each image is compressed to a path with a size argument of 5000 before QQ gets
                // it.
                path = DrawableUtil.compressImageForSizeByPath(context, data.getImageList().get(0), 5000);
                params.putString("imageLocalUrl", path);
                mTencent.shareToQQ(((Activity) context), params, iUiListener);
            } else if (data.getShareScene() == BranelinSDKBaseShareData.ShareScene.QZone) {
                // qq空间
                if (StringUtil.isBlank(data.getTitle())) {
                    callbackShareFail("qq", 0, data, 105002,
                            "标题不能为空", "分享数据未准备好，请稍后重试！", callback);
                    return;
                }
                params.putString("title", data.getTitle());
                params.putString("summary", data.getDescription());
                params.putString("targetUrl", data.getTargetUrl());
                params.putInt("req_type", 1);
                if (data.getImageList() != null && data.getImageList().size() > 0) {
                    ArrayList<String> imageUrls = new ArrayList<>();
                    for (String imagepath : data.getImageList()) {
                        imageUrls.add(DrawableUtil.compressImageForSizeByPath(context, imagepath, 5000));
                    }
                    params.putStringArrayList("imageUrl", imageUrls);
                }
                mTencent.shareToQzone(((Activity) context), params, iUiListener);

            } else {
                callbackShareFail("qq", 0, data, 105002,
                        "不支持此场景分享", "分享数据未准备好，请稍后重试！", callback);
                return;
            }
            // Only the session branch sets path, so this removes the single compressed copy after
            // shareToQQ returns; the QZone copies are left in place.
            if (path != null) {
                LogUtil.i(TAG, "delete image cache:" + new File(path).delete());
            }
            // Reached only after a request was sent; every failure branch above returns first.
            addLifeCycleForShare(((Activity) context));
        } else {
            callbackShareFail("qq", 0, data, 105002,
                    "不支持此媒体类型分享", "分享数据未准备好，请稍后重试！", callback);
        }

    }

    private Map<String, AppShareBean> entryWbNormalShare;
    private Map<String, AppShareBean> entrySuperShare;
    private IWBAPI mWBAPI;
    private WbShareCallback wbShareCallback;

    /**
     * Validates the entrance and looks it up in the super or normal map, fills blank text and
     * title from that config, then checks the app key and install. Each failure notifies the
     * optional callback and logs an analytics event.
     */
    public void openShareWeibo(final Activity context, final BranelinCoreCallback<String> callback, final ShareMessageObject shareMessageObject) {
        if (shareMessageObject == null || StringUtil.isBlank(shareMessageObject.getEntrance())) {
            if (callback != null) {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("分享入口为空，请检查").build());
            }
            // A blank message object is logged because the input may be null.
            shareEvent("weibo", new ShareMessageObject(), null, 105004, "分享入口为空，请检查");
            return;
        }
        String channel = "weibo";
        AppShareBean bean;
        if (shareMessageObject.isSuperShare()) {
            if (entrySuperShare == null || entrySuperShare.get(shareMessageObject.getEntrance()) == null) {
                if (callback != null) {
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(105004)
                            .setDomainMessage("入口和后台入口不一致，请检查").build());
                }
                shareEvent(channel, shareMessageObject, shareMessageObject.isSuperShare() ? "weiboSuperGroup" : "weiboNormal", 105004, "入口和后台入口不一致，请检查");
                return;
            }
            bean = entrySuperShare.get(shareMessageObject.getEntrance());
        } else {
            if (entryWbNormalShare == null || entryWbNormalShare.get(shareMessageObject.getEntrance()) == null) {
                if (callback != null) {
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(105004)
                            .setDomainMessage("入口和后台入口不一致，请检查").build());
                }
                shareEvent(channel, shareMessageObject, shareMessageObject.isSuperShare() ? "weiboSuperGroup" : "weiboNormal", 105004, "入口和后台入口不一致，请检查");
                return;
            }
            bean = entryWbNormalShare.get(shareMessageObject.getEntrance());
        }

        if (StringUtil.isBlank(shareMessageObject.getText())) {
            // Caller-supplied text and title win; the config values fill only blank fields, and
            // the caller's object is changed in place.
            shareMessageObject.setText(bean.getText());
        }
        if (StringUtil.isBlank(shareMessageObject.getTitle())) {
            shareMessageObject.setTitle(bean.getTitle());
        }

        String appkey = SubSDKConfigManager.getInstance().getStringConfig("wb_appkey", context);
        if (StringUtil.isBlank(appkey)) {
            if (callback != null) {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("appkey为空，请检查依赖配置").build());
            }
            shareEvent(channel, shareMessageObject, shareMessageObject.isSuperShare() ? "weiboSuperGroup" : "weiboNormal", 105004, "appkey为空，请检查依赖配置");
            return;
        }

        // The API is created and registered once with the first app key seen; later calls reuse it
        // until onDestroy clears it.
        if (mWBAPI == null) {
            AuthInfo authInfo = new AuthInfo(context, appkey, REDIRECT_URL, SCOPE);
            mWBAPI = WBAPIFactory.createWBAPI(context);
            mWBAPI.registerApp(context, authInfo);
        }

        if (!mWBAPI.isWBAppInstalled()) {
            if (callback != null) {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105001)
                        .setDomainMessage("未安装微博客户端").build());
            }
            shareEvent(channel, shareMessageObject, shareMessageObject.isSuperShare() ? "weiboSuperGroup" : "weiboNormal", 105001, "未安装微博客户端");
            return;
        }

        // Replaced on each share, so a result delivered late through onActivityResult reaches the
        // most recent share's callback.
        wbShareCallback = new WbShareCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.success(null);
                }
                shareEvent(channel, shareMessageObject, shareMessageObject.isSuperShare() ? "weiboSuperGroup" : "weiboNormal", 0, null);
            }

            @Override
            public void onError(com.sina.weibo.sdk.common.UiError uiError) {
                if (callback != null) {
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(uiError.errorCode)
                            .setDomainMessage(uiError.errorMessage).build());
                }
                // The caller gets errorMessage while the analytics event gets errorDetail.
                shareEvent(channel, shareMessageObject, shareMessageObject.isSuperShare() ? "weiboSuperGroup" : "weiboNormal", uiError.errorCode, uiError.errorDetail);
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(105006)
                            .setDomainMessage("分享取消").build());
                }
                shareEvent(channel, shareMessageObject, shareMessageObject.isSuperShare() ? "weiboSuperGroup" : "weiboNormal", 105006, "分享取消");
            }
        };

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        if (shareMessageObject.isSuperShare()) {
            SuperGroupObject superGroupObject = new SuperGroupObject();
            // Super-group shares add the topic from the parsed config and the bean's section name.
            superGroupObject.sgName = bean.getSuperTopic();
            superGroupObject.secName = bean.getSectionName();
            weiboMessage.superGroupObject = superGroupObject;
        }

        TextObject textObject = new TextObject();
        textObject.text = shareMessageObject.getText();
        weiboMessage.textObject = textObject;
        ImageObject imageObject = new ImageObject();
        // Image priority: the first local file path, exposed as a URI for the Weibo package; then
        // a bitmap; then base64 thumbnail data. With none of them an empty image object is still
        // attached.
        if (shareMessageObject.getImageUrlList() != null && shareMessageObject.getImageUrlList().size() > 0) {
            LogUtil.i("openShareWeibo imageObject imagePath1:" + shareMessageObject.getImageUrlList().get(0));
            String weiboImageUri = AppShareHelper.getFileUri(context, "com.sina.weibo",
                    new File(shareMessageObject.getImageUrlList().get(0)));
            imageObject.setImagePath(weiboImageUri);
            LogUtil.i("openShareWeibo imageObject imagePath2:" + weiboImageUri);
        } else {
            if (shareMessageObject.getBitmap() != null) {
                imageObject.setImageData(shareMessageObject.getBitmap());
            } else if (!StringUtil.isBlank(shareMessageObject.getThumbData())) {
                byte[] thumbByte = Base64.decode(shareMessageObject.getThumbData(), Base64.DEFAULT);
                imageObject.setImageData(BitmapFactory.decodeByteArray(thumbByte, 0, thumbByte.length));
            }
        }
        weiboMessage.imageObject = imageObject;
        mWBAPI.shareMessage(context, weiboMessage, true);

    }

    private Map<String, AppShareBean> entryXHSShare;

    /**
     * Checks the entrance against the parsed map, fills blank title and text, checks the app key
     * and client support, then registers once and shares.
     */
    public void openShareXHS(final Activity context, final ShareMessageObject shareMessageObject, final BranelinCoreCallback<String> callback) {
        if (shareMessageObject == null || StringUtil.isBlank(shareMessageObject.getEntrance())) {
            if (callback != null) {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("分享入口错误或后台没有配置，请检查").build());
            }
            shareEvent("xiaohongshu", new ShareMessageObject(), null, 105004, "分享入口错误或后台没有配置，请检查");
            return;
        }
        final String channel = "xiaohongshu";
        if (entryXHSShare == null || entryXHSShare.get(shareMessageObject.getEntrance()) == null) {
            if (callback != null) {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("分享入口错误或后台没有配置，请检查").build());
            }
            // As with an empty entrance, a blank object is logged, so this event has no entrance
            // even though one was given.
            shareEvent(channel, new ShareMessageObject(), null, 105004, "分享入口错误或后台没有配置，请检查");
            return;
        }

        AppShareBean bean = entryXHSShare.get(shareMessageObject.getEntrance());

        if (StringUtil.isBlank(shareMessageObject.getTitle())) {
            shareMessageObject.setTitle(bean.getTitle());
        }
        if (StringUtil.isBlank(shareMessageObject.getText())) {
            shareMessageObject.setText(bean.getText());
        }

        String appkey = SubSDKConfigManager.getInstance().getStringConfig("xhs_appkey", context);
        if (StringUtil.isBlank(appkey)) {
            if (callback != null) {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("appkey为空，请检查依赖配置").build());
            }
            shareEvent(channel, shareMessageObject, null, 105004, "appkey为空，请检查依赖配置");
            return;
        }

        // Any result other than the two commented codes lets the share go ahead.
        switch (XhsShareSdkTools.isSupportShareNote(context).checkResultCode) {
            case -2://小红书版本过低，请升级
                if (callback != null) {
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(105004)
                            .setDomainMessage("小红书版本过低，请升级").build());
                }
                shareEvent(channel, shareMessageObject, null, 105004, "小红书版本过低，请升级");
                return;
            case -1://未安装小红书客户端
                if (callback != null) {
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(105001)
                            .setDomainMessage("未安装小红书客户端").build());
                }
                shareEvent(channel, shareMessageObject, null, 105001, "未安装小红书客户端");
                return;
            default:
                break;
        }

        // Registration-time config: the SDK cache is cleared after each share and files are
        // exposed through the same provider authority used for QQ.
        XhsShareGlobalConfig xhsShareGlobalConfig = new XhsShareGlobalConfig();
        xhsShareGlobalConfig
                .setClearCacheWhenShareComplete(true)
                .setEnableLog(true)
                .setFileProviderAuthority(context.getPackageName() + ".AppShareProvider");
        // Registration is asynchronous, so the first share runs from onSuccess; a failed
        // registration leaves the flag false and is tried again on the next call.
        if (xhsRegister) {
            realShareXhs(context, shareMessageObject, callback);
        } else {
            // 注册应用
            XhsShareSdk.registerApp(context, appkey, xhsShareGlobalConfig, new XhsShareRegisterCallback() {
                @Override
                public void onSuccess() {
                    xhsRegister = true;
                    realShareXhs(context, shareMessageObject, callback);
                }

                @Override
                public void onError(int errorCode, String errorMsg, Exception e) {
                    if (callback != null) {
                        callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                                .setDomainCode(errorCode)
                                .setDomainMessage(errorMsg).build());
                    }
                    shareEvent(channel, shareMessageObject, null, errorCode, errorMsg);
                }
            });
        }

        // Set on every call after registration has been started, replacing the callback of any
        // earlier share. onError is left empty because failures are reported through onError2.
        XhsShareSdk.setShareCallback(new XhsShareCallback() {

            @Override
            public void onError(String sessionId, int errorCode, String errorMessage, Throwable throwable) {
            }

            @Override
            public void onSuccess(String sessionId) {
                LogUtil.i("xhs分享成功");
                if (callback != null) {
                    callback.success(null);
                }
                shareEvent(channel, shareMessageObject, null, 0, null);
            }

            @Override
            public void onError2(String sessionId, int errorCode, int oldErrorCode, String errorMessage, Throwable throwable) {
                if (callback != null) {
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(errorCode)
                            .setDomainMessage(errorMessage).build());
                }
                shareEvent(channel, shareMessageObject, null, errorCode, errorMessage);
            }
        });
    }

    /**
     * Builds the note and sends it: a video with the first image as its cover takes priority,
     * otherwise every image is used, and with neither the share fails.
     */
    private void realShareXhs(Activity context, ShareMessageObject shareMessageObject, BranelinCoreCallback<String> callback) {
        String channel = "xiaohongshu";
        XhsNote xhsNote = new XhsNote();
        xhsNote.setTitle(shareMessageObject.getTitle());
        xhsNote.setContent(shareMessageObject.getText());
        List<XhsImageResourceBean> xhsImageResourceBeans = new ArrayList<>();

        if (!StringUtil.isBlank(shareMessageObject.getVideoUrl())) {
            XhsVideoResourceBean xhsVideoResourceBean = XhsVideoResourceBean.fromUrl(shareMessageObject.getVideoUrl());
            XhsImageResourceBean videoImageBean = null;
            if (shareMessageObject.getImageUrlList() != null && shareMessageObject.getImageUrlList().size() > 0) {
                videoImageBean = XhsImageResourceBean.fromUrl(shareMessageObject.getImageUrlList().get(0));
            }
            xhsNote.setVideoInfo(new XhsVideoInfo(xhsVideoResourceBean, videoImageBean));
        } else if (shareMessageObject.getImageUrlList() != null && shareMessageObject.getImageUrlList().size() > 0) {
            for (String imagePath : shareMessageObject.getImageUrlList()) {
                xhsImageResourceBeans.add(XhsImageResourceBean.fromUrl(imagePath));
            }
            xhsNote.setImageInfo(new XhsImageInfo(xhsImageResourceBeans));
        } else {
            if (callback != null) {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("图片资源不能为空").build());
            }
            shareEvent(channel, shareMessageObject, null, 105004, "图片资源不能为空");
            return;
        }

        PermissionPurposeBean permissionPurposeBean1 = new PermissionPurposeBean("分享图片到小红书", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionPurposeBean permissionPurposeBean2 = new PermissionPurposeBean("分享图片到小红书", Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionPurposeBean[] permissionPurposeBeans = new PermissionPurposeBean[]{permissionPurposeBean1, permissionPurposeBean2};

        String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Storage read and write permissions are both needed before sharing; when missing they are
        // requested and checked again once the request finishes.
        if (!hasPermissions(context, mPermissionList)) {

            PermissionFactory.create(context, permissionPurposeBeans)
                    .askPermission(context, new IPermRequestCallBack() {
                        @Override
                        public void onFinishPermissionAsk() {
                            // The request flow reports completion, not grant, so permissions are
                            // checked again here; a refusal fails the share without sending it.
                            if (!hasPermissions(context, mPermissionList)) {
                                if (callback != null) {
                                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(105004).setDomainMessage("未获取到权限").build());
                                }
                                shareEvent(channel, shareMessageObject, null, 105004, "未获取到权限");
                                return;
                            }
                            XhsShareSdk.shareNote(context, xhsNote);
                        }
                    });
        } else {
            XhsShareSdk.shareNote(context, xhsNote);

        }

    }

    /**
     * Returns false at the first permission not granted and true when all are granted or there are
     * none to check.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : permissions) {
                result = ContextCompat.checkSelfPermission(context, perm)
                        == PackageManager.PERMISSION_GRANTED;
                if (!result) {
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Builds the app_share analytics event; code is the scene label and may be null. is_success is
     * 1 only when errCode is 0.
     */
    private void shareEvent(String share_channel, ShareMessageObject shareMessageObject, String code, int errCode, String msg) {

        // Anonymous HashMap subclass filled in an instance initialiser; it captures the method
        // parameters.
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("share_channel", share_channel);
                put("share_entry", shareMessageObject.getEntrance());
                put("text", shareMessageObject.getText());
                put("title", shareMessageObject.getTitle());
                put("is_success", errCode == 0 ? 1 : 0);
                put("share_type", StringUtil.isBlank(shareMessageObject.getVideoUrl()) ? "image" : "video");
                put("scene", code);
                put("activity_type", 0);
            }
        };
        // Error fields are added for a non-zero code or any message, so a success logged as (0,
        // null) carries none.
        if (errCode != 0 || msg != null) {
            map.put("error_code", errCode);
            map.put("error_msg", msg);
        }
        BranelinSDKEventsInternal.logCustomEvent("app_share", map);
    }


    /**
     * Each SDK's state is cleared only when its key is configured; a later Weibo share then
     * creates and registers a new API.
     */
    public void onDestroy(Context context) {
        if (!StringUtil.isBlank(SubSDKConfigManager.getInstance().getStringConfig("xhs_appkey", context))) {
            XhsShareSdk.setShareCallback(null);
        }
        if (!StringUtil.isBlank(SubSDKConfigManager.getInstance().getStringConfig("wb_appkey", context))) {
            mWBAPI = null;
            wbShareCallback = null;
        }
    }

    public interface OnGetMediaUriListener {
        void onGet(Uri uri);
    }

    /**
     * Copies a media file into the first external media directory, named by its MD5 and original
     * suffix, has the media scanner index it, and returns the content URI on the main thread. It
     * returns null when there is no media directory, the hash fails or the path has no dot.
     */
    private void getMediaUri(final String mediaPath, final OnGetMediaUriListener callback) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                File[] files = AppUtils.getApp().getExternalMediaDirs();
                if (files != null && files.length != 0) {
                    File mediaDir = files[0];
                    if (!mediaDir.exists()) {
                        mediaDir.mkdirs();
                    }

                    // 文件名：md5
                    String md5 = null;
                    try {
                        // Any exception while hashing is swallowed; the null md5 then ends with a
                        // null result.
                        md5 = MD5Util.getMD5String2(AppUtils.getApp(), new File(mediaPath));
                    } catch (Exception e) {
                    }
                    if (md5 == null) {
                        if (callback != null) {
                            callback.onGet(null);
                        }
                        return;
                    }
                    // 文件后缀
                    int dotIndex = mediaPath.lastIndexOf(".");
                    if (dotIndex < 0) {
                        if (callback != null) {
                            callback.onGet(null);
                        }
                        return;
                    }
                    String suffix = mediaPath.substring(dotIndex);

                    String mediaName = md5 + suffix;
                    File mediaFile = new File(mediaDir, mediaName);
                    final String sharePath = mediaFile.getAbsolutePath();
                    // Identical content maps to the same name, so an existing copy is reused and
                    // not copied again.
                    if (!mediaFile.exists()) {
                        FileUtils.copyFile(mediaPath, sharePath);
                    }
                    // The scan starts on the main thread, and the listener passes on the URI the
                    // scanner reports, which may be null.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            MediaScannerConnection.scanFile(AppUtils.getApp(), new String[]{sharePath}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            if (callback != null) {
                                                callback.onGet(uri);
                                            }
                                        }
                                    });
                        }
                    });

                    return;
                }
                if (callback != null) {
                    callback.onGet(null);
                }
            }
        });

    }

    /**
     * Holder idiom: the instance is built when Holder is first initialised on the first
     * getInstance call, and class initialisation makes that creation happen once across threads.
     */
    static class Holder {
        static AppShareManager manager = new AppShareManager();
    }
}
