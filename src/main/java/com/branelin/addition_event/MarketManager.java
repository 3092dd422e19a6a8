/*
 * Sends game marketing events (register, login, purchases, ad shows, level-ups) to whichever
 * attribution SDK the build is configured for. It also keeps a retrying queue for purchases that
 * need a server check first. isSupportBaiduOcpcSDK and isSupportOcean read SDKConfigManager on
 * each call and pick the branch; several report methods also call GDTActionManager and
 * KsMonitorManager. checkPurchaseEvent or checkReportPayEvent put payment IDs in
 * pendingPaymentIds, scheduleReport posts message 1 to a main-looper Handler, and the handler
 * drains the queue on a background thread with one synchronous request per ID. While IDs remain,
 * it posts itself again with growing delays.
 */
package com.branelin.addition_event;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.attribute.SEAttributeSDK;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Callback;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.network.routers.PayEventRequest;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.bean.ConfigInfo;
import com.branelin.addition_event.bean.GDTConfigInfo;
import com.branelin.addition_event.bean.KSConfigInfo;
import com.branelin.addition_event.gdt.GDTActionManager;
import com.branelin.addition_event.kuaishou.KsMonitorManager;
import com.branelin.addition_event.ocean.OceanLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketManager {
    /**
     * FIFO of payment IDs waiting for the server check; every add or remove holds this list's own
     * monitor. Single adds from checkPurchaseEvent and removals in the drain loop are passed to
     * paymentIdOpListener.
     */
    private static final LinkedList<String> pendingPaymentIds = new LinkedList<>();
    /**
     * Held for a whole drain pass, so two background drains started by overlapping messages cannot
     * work on the same head ID at once. Adding IDs takes only the list's monitor, so callers can
     * enqueue while a drain runs.
     */
    private static final Object drainLock = new Object();
    private static OnPaymentIdOpListener paymentIdOpListener;
    /**
     * Kept weak so that the stored Activity can still be garbage-collected after it is destroyed.
     */
    private static WeakReference<Activity> resumeActivity;
    /**
     * Set by setOnlineOceanAppId; while it is empty, getOceanAppId and isSupportOcean fall back to
     * the ocean_app_id config entry.
     */
    private static String oceanAppId;
    /**
     * Points into retryDelays for the next posted drain; scheduleReport resets it and each
     * reschedule moves it forward.
     */
    private static int retryIndex = 0;//重试索引
    /**
     * Seconds, multiplied by 1000 when posted: the first drain runs after 2 s, retries wait 5, 10,
     * 20 s and so on up to 300 s, and the last entry repeats for every later retry.
     */
    private static final long[] retryDelays = new long[]{2, 5, 10, 20, 30, 60, 2 * 60, 3 * 60, 5 * 60};//重试时间
    /**
     * Written by the synchronous request callback and read just after it returns; both are reset
     * before each request so one ID's result cannot carry over to the next.
     */
    private static String systemLogData = null;
    private static boolean systemLogRequestOk = false;
    private static KSConfigInfo ksConfigInfo;//快手广告配置信息
    private static GDTConfigInfo gdtConfigInfo;//广点通广告配置信息
    /**
     * Only message 1 starts a drain and other what values are ignored; the main looper is used
     * only for timing, and the network work moves to a background thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                return;
            }
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    synchronized (drainLock) {
                    try {
                        // Each pass handles the head ID and removes it only once a result arrives;
                        // the loop ends when the queue empties or a request fails.
                        while (!pendingPaymentIds.isEmpty()) {
                            final String paymentId;
                            synchronized (pendingPaymentIds) {
                                // Reads without removing, so an ID whose request fails stays at
                                // the head for the next retry.
                                paymentId = pendingPaymentIds.getFirst();
                            }
                            if (TextUtils.isEmpty(paymentId)) {
                                //空的支付ID无法上报，移除后继续
                                synchronized (pendingPaymentIds) {
                                    // remove(Object) drops the first equal element, which is this
                                    // head because only the drain loop removes from the private
                                    // queue.
                                    pendingPaymentIds.remove(paymentId);
                                    if (paymentIdOpListener != null) {
                                        paymentIdOpListener.onRemovePaymentId(paymentId);
                                    }
                                }
                                continue;
                            }
                            // Body with method dryRunPayEvent and this ID's params, built fresh
                            // for each ID.
                            String requestStr = buildDryRunPayEvent(paymentId);

                            ModuleAnalysis.logCustomEvent("request_system_log_start", null);

                            systemLogData = null;
                            systemLogRequestOk = false;
                            //同步请求
                            Call<SDKServerResponse> systemLogs = CoreUrlManager.getAttribute().create(PayEventRequest.class).getSystemLogs(HeaderManager.getInstance().getHeaderSign(requestStr), requestStr);
                            // The flags are read right after this call, so the code relies on one
                            // of these callbacks having run before syncEnqueue returns.
                            SDKRetrofitHelper.getInstance().syncEnqueue(systemLogs, new com.valderia.core.network.retrofit2.Callback<SDKServerResponse>() {
                                @Override
                                public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                                    systemLogRequestOk = false;
                                }

                                @Override
                                public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                                    // Reaching onResponse counts as success, so the ID leaves the
                                    // queue even when the data is blank; only onFailure keeps it
                                    // queued.
                                    systemLogRequestOk = true;
                                    SDKServerResponse<String> responseBean = response.body();
                                    systemLogData = responseBean.getData();
                                }
                            });
                            // Success with data reports the purchase, success without data only
                            // logs has_event false, and both paths then remove the ID; failure
                            // breaks out and leaves the ID at the head.
                            if (systemLogRequestOk) {
                                LogUtil.d("addition_event", "get system log data:" + systemLogData);
                                Map<String, Object> map = new HashMap<>();
                                if (!StringUtil.isBlank(systemLogData)) {
                                    map.put("has_event", true);
                                    ModuleAnalysis.logCustomEvent("request_system_log_end", map);

                                    // Data that cannot be read, or that lacks minorAmount, is
                                    // skipped, so the ID still leaves the queue below and later IDs
                                    // are reported.
                                    try {
                                        JSONObject jsonObject = new JSONObject(systemLogData);
                                        // optString gives an empty string for a missing field, so
                                        // among the fields only minorAmount can make the parse
                                        // fail.
                                        String itemType = jsonObject.optString("itemType");
                                        String itemName = jsonObject.optString("itemName");
                                        String itemId = jsonObject.optString("itemId");
                                        String paymentMethod = jsonObject.optString("paymentMethod");
                                        String currency = jsonObject.optString("currency");
                                        int minorAmount = jsonObject.getInt("minorAmount");

                                        // Checked again for each ID: if the build no longer
                                        // qualifies, the data is still fetched but nothing is
                                        // reported, and the ID is still dropped.
                                        if (isSupportBaiduOcpcSDK()) {
                                            //百度支付事件上报
                                            JSONObject jsonMoney = new JSONObject();
                                            try {
                                                // Sent unchanged in minor units, e.g. 648 stays 648.
                                                jsonMoney.put("purchase_money", minorAmount);
                                            } catch (Exception e) {

                                            }
                                            BaiduAction.logAction("PURCHASE", jsonMoney);

                                            Map<String, Object> customMap = new HashMap<>();
                                            customMap.put("is_success", true);
                                            customMap.put("content_type", itemType);
                                            customMap.put("content_name", itemName);
                                            customMap.put("content_id", itemId);
                                            customMap.put("content_num", 1);
                                            customMap.put("pay_channel", paymentMethod);
                                            customMap.put("currency", "¥");//CNY
                                            // Integer division to whole major units: 648 gives 6,
                                            // and any amount below 100 gives 0.
                                            customMap.put("currency_amount", minorAmount / 100);
                                            ModuleAnalysis.logCustomEvent("baiduSDK_Purchase", customMap);
                                        }
                                    } catch (JSONException e) {
                                        LogUtil.e("addition_event", "system log data cannot be read:" + e);
                                    }
                                } else {
                                    map.put("has_event", false);
                                    ModuleAnalysis.logCustomEvent("request_system_log_end", map);
                                }
                            } else {
                                break;//当前跳出循环，下次再处理
                            }

                            synchronized (pendingPaymentIds) {
                                pendingPaymentIds.remove(paymentId);
                                if (paymentIdOpListener != null) {
                                    paymentIdOpListener.onRemovePaymentId(paymentId);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception thrown before the removal ends the pass with the current ID
                        // still queued, so the retry below picks it up.
                        LogUtil.e("addition_event", "send toutio events error:" + e);
                    }


                    // Runs after a finished loop and after a failure alike; IDs still queued lead
                    // to another drain after the next delay.
                    if (!pendingPaymentIds.isEmpty()) {
                        // Once the index passes the last slot it is set back to 8, so every later
                        // retry waits 300 s.
                        if (retryIndex >= retryDelays.length) {
                            retryIndex = retryDelays.length - 1;
                        }
                        sendEmptyMessageDelayed(1, retryDelays[retryIndex] * 1000);
                        retryIndex++;
                    } else {
                        LogUtil.d("MarketManager", "当前没有要上报的支付数据");
                    }
                    }

                }
            });
        }
    };


    /**
     * If any put throws, the exception is swallowed and the params object is never attached, which
     * leaves a body with only the method field.
     */
    private static String buildDryRunPayEvent(String paymentId) {
        JSONObject params = new JSONObject();
        try {
            params.put("method", "dryRunPayEvent");
            JSONObject attrJson = new JSONObject();
            attrJson.put("type", "android");//平台
            attrJson.put("gameId", SDKConfigManager.getInstance().getStringConfig("game_id", AppUtils.getApp()));//游戏ID
            attrJson.put("pnVersion", PackageUtil.getAppVersionCode(AppUtils.getApp()));//游戏版本号
            attrJson.put("paymentId", paymentId);//支付ID
            attrJson.put("pn", ApplicationContextHolder.get().getPackageName());
            attrJson.put("adTag", SDKConfigManager.getInstance().getFinalDistributor(AppUtils.getApp()));
            params.put("params", attrJson);
        } catch (Exception e) {

        }
        return params.toString();
    }

    private MarketManager() {
    }

    /**
     * 内部会先发送请求，如果有事件，在上报，如果失败了，内部会定时重试
     */
    public static void checkPurchaseEvent(String paymentId) {
        // Duplicates are allowed: an ID queued twice is checked twice, and each copy is removed
        // separately.
        LogUtil.d("MarketManager", "checkPurchaseEvent->paymentId:" + paymentId);
        synchronized (pendingPaymentIds) {
            pendingPaymentIds.add(paymentId);
            if (paymentIdOpListener != null) {
                paymentIdOpListener.onAddPaymentId(paymentId);
            }
        }
        // Restarts the backoff: any pending drain is cancelled and a new one runs 2 s later.
        scheduleReport();
    }


    /**
     * SDK维护监听列表，从中匹配数据
     */
    public static void checkReportPayEvent(List<String> paymentIds) {
        //如果订单列表异常倒是不做处理
        if (paymentIds == null || paymentIds.isEmpty()) {
            return;
        }
        // Only the BaiduAction build uses this queue; other builds with an Ocean ID pass the list
        // to CommonEventManager, and builds with neither do nothing. Unlike checkPurchaseEvent,
        // these IDs are not passed to the listener.
        if (isSupportBaiduOcpcSDK()) {
            synchronized (pendingPaymentIds) {//合并数据，并在稍后上报
                pendingPaymentIds.addAll(paymentIds);
            }
            scheduleReport();
        } else if (isSupportOcean()) {
            CommonEventManager.checkReportPayEvent(paymentIds);
        }

    }

    /**
     * Logs the OAID to analytics even when blank, gives it to BaiduAction only when non-blank,
     * then sets privacy status 1 in every supported build.
     */
    public static void ensureOAIDAndSetPrivacyStatus(Context context) {
        if (!isSupportBaiduOcpcSDK()) {
            return;
        }
        String oaid = FingerInfo.getFinger(context).getOAId();
        ModuleAnalysis.logCustomEvent("baiduSDK_init_agree", null);
        Map<String, Object> map = new HashMap<>();
        map.put("oaid", oaid);
        ModuleAnalysis.logCustomEvent("baiduSDK_init_oaid", map);
        if (!StringUtil.isBlank(oaid)) {//设置设备号
            BaiduAction.setOaid(oaid);
        }
        BaiduAction.setPrivacyStatus(1);//1已同意
    }

    public static KSConfigInfo getKsConfigInfo() {
        return ksConfigInfo;
    }

    public static GDTConfigInfo getGdtConfigInfo() {
        return gdtConfigInfo;
    }

    /**
     * The online value wins; the config entry is read only while it is empty.
     */
    public static String getOceanAppId() {
        if (!TextUtils.isEmpty(oceanAppId)) {
            return oceanAppId;
        }
        return SDKConfigManager.getInstance().getStringConfig("ocean_app_id", ApplicationContextHolder.get());
    }

    public static OnPaymentIdOpListener getPaymentIdOpListener() {
        return paymentIdOpListener;
    }

    /**
     * Null when nothing was set, when null was set, or when the Activity has been
     * garbage-collected.
     */
    public static Activity getResumeActivity() {
        return null == resumeActivity ? null : resumeActivity.get();
    }

    /**
     * Removing pending messages first means repeated enqueues merge into one drain 2 s after the
     * last call; the index ends at 1, so the first reschedule waits 5 s.
     */
    private static void scheduleReport() {
        retryIndex = 0;
        handler.removeMessages(1);
        Handler mHandler = handler;
        mHandler.sendEmptyMessageDelayed(1, retryDelays[retryIndex] * 1000);
        retryIndex++;
    }

    /**
     * isSupportBaiduOcpcSDK only proves the action set ID is non-empty, so Long.parseLong still
     * throws NumberFormatException if it is not numeric.
     */
    public static void initBaiduOcpcSDK(Context context) {
        if (!isSupportBaiduOcpcSDK()) {
            return;
        }
        String baidUserActionSetId = SDKConfigManager.getInstance().getStringConfig("baidu_user_action_set_id", context);
        String baiduAppSecretKey = SDKConfigManager.getInstance().getStringConfig("baidu_app_secret_key", context);

        BaiduAction.setPrintLog(AppUtils.isDebugApp(context));
        BaiduAction.init(context.getApplicationContext(), Long.parseLong(baidUserActionSetId), baiduAppSecretKey);
        ModuleAnalysis.logCustomEvent("baiduSDK_init", null);
    }

    /**
     * Only non-BaiduAction builds start these SDKs here, and only once CommonEventManager delivers
     * the system config; the inits are then posted to the main thread.
     */
    public static void initGroupEventSDK(Context context) {
        if (!isSupportBaiduOcpcSDK()) {
            CommonEventManager.getSystemConfig(new CommonEventManager.OnGetConfigCallback() {
                @Override
                public void onGetConfig(ConfigInfo configInfo) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isSupportOcean()) {
                                OceanLog.getInstance().init(context);
                            }
                            GDTActionManager.notifyReportEvent(context);
                            KsMonitorManager.getInstance().notifyReportEvent(context);
                        }
                    });
                }
            });
        }
    }

    /**
     * Needs a matching channel, a build flag and both config values non-empty; config is read on
     * each call, so the result follows config changes.
     */
    public static boolean isSupportBaiduOcpcSDK() {
        //百度渠道且该版本支持百度ocpc
        if (!AppUtils.isBaiduChannel(AppUtils.getApp()) || !AppUtils.isSupportBaiduOcpcSDK()) {
            return false;
        }
        String baidUserActionSetId = SDKConfigManager.getInstance().getStringConfig("baidu_user_action_set_id", AppUtils.getApp());
        String baiduAppSecretKey = SDKConfigManager.getInstance().getStringConfig("baidu_app_secret_key", AppUtils.getApp());
        return !TextUtils.isEmpty(baidUserActionSetId) && !TextUtils.isEmpty(baiduAppSecretKey);
    }


    /**
     * Same lookup as getOceanAppId, reduced to whether a non-empty ID exists.
     */
    public static boolean isSupportOcean() {
        String sdkOceanAppId = oceanAppId;
        if (TextUtils.isEmpty(sdkOceanAppId)) {
            sdkOceanAppId = SDKConfigManager.getInstance().getStringConfig("ocean_app_id", ApplicationContextHolder.get());
        }
        return !TextUtils.isEmpty(sdkOceanAppId);
    }

    /**
     * Ad show events go only to OceanLog; in a BaiduAction build the call does nothing.
     */
    public static void reportAdShow(String clientId, String adId, String adMedia, HashMap<String, Object> dataMap) {
        if (isSupportBaiduOcpcSDK()) {
        } else if (isSupportOcean()) {
            OceanLog.getInstance().onAdShow(clientId, adId, adMedia, dataMap);
        }
    }

    public static void reportAdShowEnd(String clientId, String adId, String adMedia, String showEndReason, HashMap<String, Object> dataMap) {
        if (isSupportBaiduOcpcSDK()) {
        } else if (isSupportOcean()) {
            OceanLog.getInstance().onAdShowEnd(clientId, adId, adMedia, showEndReason, dataMap);
        }
    }

    public static void reportCreateRole(String roleName) {
        GDTActionManager.reportCreateRole(roleName);
    }

    public static void reportFinishGuide() {
        //完成引导
        GDTActionManager.reportTutorialFinish();
    }

    public static void reportLogin(String loginClientName, boolean success) {
        GDTActionManager.reportLogin(loginClientName, success);
    }

    /**
     * amount is in minor units: BaiduAction gets it unchanged, while analytics and OceanLog get
     * amount / 100 truncated, e.g. 999 becomes 9.
     */
    public static void reportPurchase(String paymentId, String itemType, String itemName, String itemId, int itemQuantity, String paymentMethod, String currency, boolean isSuccess, long amount) {
        if (isSupportBaiduOcpcSDK()) {
            if (isSuccess) {
                // In dry-run mode the purchase is queued for the server check instead of being
                // reported at once; failed purchases are never reported in this build.
                if (SEAttributeSDK.getInstance().isBaiduDryRun()) {
                    checkPurchaseEvent(paymentId);
                } else {

                    //不做校验，立即上报
                    JSONObject jsonMoney = new JSONObject();
                    try {
                        jsonMoney.put("purchase_money", amount);
                    } catch (Exception e) {

                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("is_success", true);
                    map.put("content_type", itemType);
                    map.put("content_name", itemName);
                    map.put("content_id", itemId);
                    map.put("content_num", itemQuantity);
                    map.put("pay_channel", paymentMethod);
                    map.put("currency", currency);
                    map.put("currency_amount", amount / 100);
                    ModuleAnalysis.logCustomEvent("baiduSDK_Purchase", map);

                    BaiduAction.logAction("PURCHASE", jsonMoney);
                }
            }
        } else {
            if (isSupportOcean()) {
                // When OceanLog reports purchases itself, failed purchases are reported too and no
                // server check is made.
                if (OceanLog.getInstance().isAutoReportPay()) {
                    //ocean渠道 不做校验，立即上报
                    OceanLog.getInstance().onPurchase(itemType, itemName, itemId, itemQuantity, paymentMethod, currency, isSuccess, (int) (amount / 100));
                    return;
                }
                if (!isSuccess) {//总不上报支付失败事件
                    return;
                }
            }
            // Reached for every purchase in builds with no Ocean ID, and in Ocean builds only for
            // successful ones.
            CommonEventManager.checkPurchaseEvent(paymentId);
        }

    }

    /**
     * In a BaiduAction build, REGISTER is logged even when success is false; other builds report
     * to OceanLog when configured and always to GDTActionManager and KsMonitorManager.
     */
    public static void reportRegister(String registerMethod, boolean success) {

        if (isSupportBaiduOcpcSDK()) {
            Map<String, Object> map = new HashMap<>();
            map.put("method", registerMethod);
            map.put("is_success", success);
            ModuleAnalysis.logCustomEvent("baiduSDK_Register", map);
            BaiduAction.logAction("REGISTER");
        } else {
            if (isSupportOcean()) {
                OceanLog.getInstance().onRegister(registerMethod, success);
            }

            GDTActionManager.reportRegister(registerMethod, success);
            KsMonitorManager.getInstance().reportRegister(registerMethod, success);
        }

    }

    public static void reportShowMall() {
        GDTActionManager.reportShowMall();
    }


    public static void reportUpdateLevel(String userLevel, int oldUserLevel) {
        GDTActionManager.reportUpdateLevel(userLevel, oldUserLevel);
    }

    public static void setGdtConfigInfo(GDTConfigInfo info) {
        gdtConfigInfo = info;
    }

    public static void setKSConfigInfo(KSConfigInfo info) {
        ksConfigInfo = info;
    }

    public static void setOnPaymentIdOpListener(OnPaymentIdOpListener listener) {
        paymentIdOpListener = listener;
    }

    public static void setOnlineOceanAppId(String onlineOceanAppId) {
        oceanAppId = onlineOceanAppId;
    }

    /**
     * Passing null clears the reference, so getResumeActivity returns null.
     */
    public static void setResumeActivity(Activity activity) {
        if (activity == null) {
            resumeActivity = null;
        } else {
            resumeActivity = new WeakReference<>(activity);
        }
    }

    /**
     * The register time is stored under a key that starts with the user ID, e.g. u1 gives
     * u1_ocean_user_register_time; GDTActionManager gets the ID in every build.
     */
    public static void setUserUniqueID(String userUniqueID, long registerTime) {
        if (!isSupportBaiduOcpcSDK() && isSupportOcean()) {
            LogUtil.d("MarketManager", "setUserUniqueID->userUniqueID:" + userUniqueID);
            LogUtil.d("MarketManager", "setUserUniqueID->registerTime:" + registerTime);

            AppLog.setUserUniqueID(userUniqueID);
            PreferencesUtil.putLong(ApplicationContextHolder.get(), userUniqueID + "_ocean_user_register_time", registerTime);
        }

        GDTActionManager.setUserUniqueId(userUniqueID);//更新gdt用户ID


    }

    /**
     * Callbacks run while the queue's monitor is held: adds on the caller's thread, removals on
     * the drain's background thread.
     */
    public interface OnPaymentIdOpListener {
        void onAddPaymentId(String paymentId);

        void onRemovePaymentId(String paymentId);
    }
}
