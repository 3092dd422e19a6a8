/*
 * Keeps a queue of payment ids and, for each one, asks the server whether it has a purchase event
 * to report, then forwards any returned purchase to OceanLog, GDTActionManager and
 * KsMonitorManager. checkPurchaseEvent and checkReportPayEvent add ids and call scheduleRetry,
 * which posts message 1 on a main-looper Handler. That handler drains the queue on a background
 * thread and reposts itself with growing delays while ids remain. Separately, getSystemConfig
 * fetches the SDK config once and caches the raw JSON, which getConfigInfo parses into a
 * ConfigInfo. All state is static and shared by every caller.
 */
package com.branelin.addition_event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Callback;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.network.routers.PayEventRequest;
import com.valderia.core.network.routers.SystemConfigRequest;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.bean.ConfigInfo;
import com.branelin.addition_event.gdt.GDTActionManager;
import com.branelin.addition_event.kuaishou.KsMonitorManager;
import com.branelin.addition_event.ocean.OceanLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonEventManager {

    private static final String TAG = "addition_event";

    private CommonEventManager() {
    }

    /**
     * Delays between drain attempts, in seconds, picked by retryIndex. When the index passes the
     * end it is clamped to the last entry, so a queue that keeps failing is retried every 300
     * seconds.
     */
    private static final long[] RETRY_DELAYS_SECONDS = {2, 5, 10, 20, 30, 60, 2 * 60, 3 * 60, 5 * 60};
    /**
     * FIFO of ids still to be checked. Each add, peek and remove locks this list itself, while
     * drainLock only stops two drain loops from running at once.
     */
    private static final LinkedList<String> pendingPaymentIds = new LinkedList<>();
    private static final Object drainLock = new Object();
    /**
     * Index of the next delay in RETRY_DELAYS_SECONDS. scheduleRetry resets it to 0, and each
     * reschedule after a drain moves it one step further.
     */
    private static int retryIndex = 0;

    /**
     * Written by the request callback and read by the drain loop right after syncEnqueue returns,
     * so the loop depends on the callback having run by then.
     */
    private static boolean systemLogLoaded = false;
    private static String systemLogData = null;

    /**
     * Raw data string of the getSDKConfig response. Once it is non-null, getSystemConfig reuses it
     * and sends no more requests.
     */
    private static String configJson = null;

    /**
     * The main looper is used only for timing; the queue work itself always moves to a background
     * thread.
     */
    private static final Handler retryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only one used. scheduleRetry removes a pending 1 before posting, so
            // a fresh id does not wait behind a long backoff.
            if (msg.what == 1) {
                ThreadUtil.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // A drain triggered while another is still running waits here until that
                        // one finishes.
                        synchronized (drainLock) {
                        try {
                            // The head id is read, not removed, so an id whose request fails stays
                            // first in line for the next attempt.
                            while (!pendingPaymentIds.isEmpty()) {
                                String paymentId = "";
                                synchronized (pendingPaymentIds) {
                                    paymentId = pendingPaymentIds.getFirst();
                                }
                                // A null or empty id (checkPurchaseEvent accepts either) is
                                // dropped without any request.
                                if (TextUtils.isEmpty(paymentId)) {
                                    synchronized (pendingPaymentIds) {
                                        pendingPaymentIds.remove(paymentId);
                                    }
                                    continue;
                                }
                                String requestBody = buildDryRunRequestBody(paymentId);
                                ModuleAnalysis.logCustomEvent("request_system_log_start", null);
                                // Cleared before each request so that a true left over from the
                                // previous id cannot pass the check below.
                                systemLogLoaded = false;
                                systemLogData = null;
                                Call<SDKServerResponse> call = CoreUrlManager.getAttribute().create(PayEventRequest.class).getSystemLogs(HeaderManager.getInstance().getHeaderSign(requestBody), requestBody);
                                SDKRetrofitHelper.getInstance().syncEnqueue(call, new com.valderia.core.network.retrofit2.Callback<SDKServerResponse>() {
                                    @Override
                                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                                        systemLogLoaded = false;
                                        LogUtil.e(TAG, "send toutio events error:" + t);
                                    }

                                    @Override
                                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                                        systemLogData = response.body().getData();
                                        systemLogLoaded = true;
                                    }
                                });
                                // A failed request stops the loop, leaving this id and all later
                                // ones queued; the code after the loop schedules the next attempt.
                                if (!systemLogLoaded) {
                                    break;
                                }
                                LogUtil.d(TAG, "get system log data:" + systemLogData);
                                Map<String, Object> paramsEnd = new HashMap<String, Object>();
                                // Blank data means the server has nothing to report for this id.
                                // The id is still removed below, so it is not requested again.
                                if (StringUtil.isBlank(systemLogData)) {
                                    paramsEnd.put("has_event", false);
                                    ModuleAnalysis.logCustomEvent("request_system_log_end", paramsEnd);
                                } else {
                                    paramsEnd.put("has_event", true);
                                    ModuleAnalysis.logCustomEvent("request_system_log_end", paramsEnd);
                                    // Data that cannot be read is skipped, so the id still leaves the
                                    // queue below and later ids are reported.
                                    try {
                                        JSONObject object = new JSONObject(systemLogData);
                                        String itemType = object.getString("itemType");
                                        String itemName = object.getString("itemName");
                                        String itemId = object.getString("itemId");
                                        String paymentMethod = object.getString("paymentMethod");
                                        String currency = object.getString("currency");
                                        // minorAmount is in hundredths, and each receiver gets it
                                        // differently. For 1999, OceanLog gets 19 (integer
                                        // division) with the currency fixed to "¥", GDT gets 1999,
                                        // and Kuaishou gets 19.99. OceanLog is called only when it
                                        // does not report payments automatically itself.
                                        int minorAmount = object.getInt("minorAmount");
                                        //向OceanLog上报
                                        if (!OceanLog.getInstance().isAutoReportPay()) {
                                            OceanLog.getInstance().onPurchase(itemType, itemName, itemId, 1, paymentMethod, "¥", true, minorAmount / 100);
                                        }
                                        //向广点通上报
                                        GDTActionManager.reportPurchase(itemType, itemName, itemId, 1, paymentMethod, currency, minorAmount, true);
                                        //向快手上报
                                        KsMonitorManager.getInstance().reportPurchase(itemType, itemName, itemId, 1, paymentMethod, currency, true, minorAmount / 100.0);
                                    } catch (JSONException e) {
                                        LogUtil.e(TAG, "system log data cannot be read:" + e);
                                    }
                                }
                                synchronized (pendingPaymentIds) {
                                    // The id is removed only after every report call has returned.
                                    // Only the first equal entry is removed, so a duplicate id is
                                    // requested and reported again.
                                    pendingPaymentIds.remove(paymentId);
                                    // The listener hears of the removal inside the same lock as
                                    // the list change, mirroring onAddPaymentId in
                                    // checkPurchaseEvent.
                                    final MarketManager.OnPaymentIdOpListener paymentIdOpListener = MarketManager.getPaymentIdOpListener();
                                    if (paymentIdOpListener != null) {
                                        paymentIdOpListener.onRemovePaymentId(paymentId);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any other exception also ends the loop, and the ids still queued are
                            // retried by the code below.
                            LogUtil.e(TAG, "send toutio events error:" + e);
                        }
                        // When ids remain, the Handler reposts itself. scheduleRetry leaves the
                        // index at 1, so later attempts wait 5, 10, 20 seconds and so on. Once the
                        // index reaches 9 it is clamped to 8 and stays at 300 seconds until
                        // scheduleRetry runs again.
                        if (!pendingPaymentIds.isEmpty()) {
                            if (retryIndex >= RETRY_DELAYS_SECONDS.length) {
                                retryIndex = RETRY_DELAYS_SECONDS.length - 1;
                            }
                            sendEmptyMessageDelayed(1, RETRY_DELAYS_SECONDS[retryIndex] * 1000);
                            retryIndex++;
                        } else {
                            LogUtil.d("CommonEventManager", "当前没有要上报的支付数据");
                        }
                        }
                    }
                });
            }
        }
    };

    /**
     * Builds the dryRunPayEvent request, which asks whether the server holds a purchase for
     * paymentId. A failing put is swallowed, and whatever fields were already set are still
     * returned.
     */
    private static String buildDryRunRequestBody(String paymentId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "dryRunPayEvent");
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("type", "android");
            paramsObject.put("gameId", SDKConfigManager.getInstance().getStringConfig("game_id", AppUtils.getApp()));
            paramsObject.put("pnVersion", PackageUtil.getAppVersionCode(AppUtils.getApp()));
            paramsObject.put("paymentId", paymentId);
            paramsObject.put("pn", ApplicationContextHolder.get().getPackageName());
            paramsObject.put("adTag", SDKConfigManager.getInstance().getFinalDistributor(AppUtils.getApp()));
            jsonObject.put("params", paramsObject);
        } catch (Exception e) {
        }
        return jsonObject.toString();
    }

    public interface OnGetConfigCallback {
        void onGetConfig(ConfigInfo configInfo);
    }

    /**
     * Turns the cached configJson into a ConfigInfo. A missing key reads as false through
     * optBoolean. Any exception during parsing, such as nothing fetched yet, gives null.
     */
    public static ConfigInfo getConfigInfo() {
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            boolean init = jsonObject.optBoolean("init");
            boolean autoReportPay = jsonObject.optBoolean("autoReportPay");
            boolean initGDTSDK = jsonObject.optBoolean("initGDTSDK");
            boolean initTouTiaoSDK = jsonObject.optBoolean("initTouTiaoSDK");
            boolean initKSSDK = jsonObject.optBoolean("initKSSDK");
            final ConfigInfo info = new ConfigInfo();
            info.setInit(init);
            info.setInitGDTSDK(initGDTSDK);
            info.setInitTouTiaoSDK(initTouTiaoSDK);
            // The server's autoReportPay flag is stored under the AutoReportPayWithToutiao setter.
            info.setAutoReportPayWithToutiao(autoReportPay);
            info.setInitKSSDK(initKSSDK);
            return info;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Runs on a background thread, and the listener is called on that thread too. With a cached
     * config it returns the parsed copy at once, without sending the start and end analytics
     * events. Otherwise it fetches, caches and parses the config, then reports the flags.
     */
    public static void getSystemConfig(final OnGetConfigCallback listener) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    if (configJson != null) {
                        if (listener != null) {
                            listener.onGetConfig(getConfigInfo());
                        }
                        return;
                    }
                    final String requestBody = buildSystemConfigRequestBody();
                    ModuleAnalysis.logCustomEvent("request_system_config_start", null);
                    // Cleared so that a request that fails on every try leaves it null, which
                    // makes getConfigInfo return null.
                    configJson = null;
                    Call<SDKServerResponse> call = CoreUrlManager.getAttribute().create(SystemConfigRequest.class).getSystemConfig(HeaderManager.getInstance().getHeaderSign(requestBody), requestBody);
                    // The request is retried up to the count given at the end of this call, with
                    // no wait between tries (onRetryDelay returns 0). Only a successful response
                    // fills configJson.
                    SDKRetrofitHelper.getInstance().syncEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                        @Override
                        public long onRetryDelay(int retryCount) {
                            return 0;
                        }

                        @Override
                        public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                            configJson = response.body().getData();
                        }

                        @Override
                        public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        }

                        @Override
                        public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

                        }
                    }, 3);
                    LogUtil.d(TAG, "get config data:" + configJson);
                    ConfigInfo info = getConfigInfo();
                    // With no usable config, the end event is skipped, but the listener is still
                    // called below with null.
                    if (info != null) {
                        Map<String, Object> paramsEvent = new HashMap<>();
                        paramsEvent.put("is_init", info.isInit());
                        paramsEvent.put("is_auto_report_pay", info.isAutoReportPayWithToutiao());
                        paramsEvent.put("is_init_gdt_sdk", info.isInitGDTSDK());
                        paramsEvent.put("is_init_toutiao_sdk", info.isInitTouTiaoSDK());
                        paramsEvent.put("is_init_ks_sdk", info.isInitKSSDK());
                        ModuleAnalysis.logCustomEvent("request_system_config_end", paramsEvent);
                    }
                    if (listener != null) {
                        listener.onGetConfig(info);
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Queues one id, notifying the payment-id listener under the queue lock. Duplicates are kept
     * and each copy is checked separately. The call then restarts the backoff so a drain runs 2
     * seconds later.
     */
    public static void checkPurchaseEvent(String paymentId) {
        synchronized (pendingPaymentIds) {
            pendingPaymentIds.add(paymentId);
            final MarketManager.OnPaymentIdOpListener paymentIdOpListener = MarketManager.getPaymentIdOpListener();
            if (paymentIdOpListener != null) {
                paymentIdOpListener.onAddPaymentId(paymentId);
            }
        }
        scheduleRetry();
    }

    /**
     * Batch form of checkPurchaseEvent. It does not notify the payment-id listener, and a null or
     * empty list neither queues anything nor schedules a drain.
     */
    public static void checkReportPayEvent(List<String> uuids) {
        if (uuids == null || uuids.isEmpty()) {
            return;
        }
        synchronized (pendingPaymentIds) {
            pendingPaymentIds.addAll(uuids);
        }
        scheduleRetry();
    }

    /**
     * Seconds since the epoch of the first call, saved in preferences. -1 marks "not saved yet":
     * the first call stores the current time, and later calls return that same value.
     */
    private static long getInitFirstTime() {
        long time = PreferencesUtil.getLong(ApplicationContextHolder.get(), "ocean_init_first_time", -1);
        if (time < 0) {
            time = System.currentTimeMillis() / 1000;
            PreferencesUtil.putLong(ApplicationContextHolder.get(), "ocean_init_first_time", time);
        }
        return time;
    }

    /**
     * Builds the getSDKConfig request. The params object is attached before it is filled, and the
     * later puts still appear in the output because the outer object holds a reference to it, not
     * a copy.
     */
    private static String buildSystemConfigRequestBody() {
        JSONObject object = new JSONObject();
        JSONObject paramsContent = new JSONObject();
        long initTime = getInitFirstTime();
        try {
            object.put("method", "getSDKConfig");
            object.put("params", paramsContent);
            paramsContent.put("pn", ApplicationContextHolder.get().getPackageName());
            paramsContent.put("puid", Puid.getPuid(ApplicationContextHolder.get()));
            paramsContent.put("timestamp", System.currentTimeMillis() / 1000);
            paramsContent.put("gameId", SDKConfigManager.getInstance().getStringConfig("game_id", ApplicationContextHolder.get()));
            paramsContent.put("os", "android");
            paramsContent.put("initTime", initTime);
            paramsContent.put("adTag", SDKConfigManager.getInstance().getFinalDistributor(ApplicationContextHolder.get()));
            paramsContent.put("pnVersion", PackageUtil.getAppVersionCode(AppUtils.getApp()));
        } catch (JSONException e) {
        }
        return object.toString();
    }

    /**
     * Restarts the backoff: it drops any pending drain, posts one for 2 seconds later, and leaves
     * retryIndex at 1 so a drain that still has ids left reschedules after 5 seconds.
     */
    private static void scheduleRetry() {
        retryIndex = 0;
        retryHandler.removeMessages(1);
        retryHandler.sendEmptyMessageDelayed(1, RETRY_DELAYS_SECONDS[retryIndex] * 1000);
        retryIndex++;
    }

}
