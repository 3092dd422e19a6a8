/*
 * Relays Kuaishou monitoring events (app activation, page resume and pause, registration, payment)
 * to TurboAgent once the Kuaishou config and the remote switch allow it. Register and pay calls
 * made while pendingMode is true are stored in pendingEvents. initSDK initializes the SDK once,
 * reports activation, and then calls flushPendingEvents, which replays the queue through the same
 * public report methods. Every public entry point posts its work with ThreadUtil.runOnMainThread,
 * so the flags, the queue and resumedActivity are read and written from those posted tasks.
 */
package com.branelin.addition_event.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.addition_event.CommonEventManager;
import com.branelin.addition_event.MarketManager;
import com.branelin.addition_event.bean.ConfigInfo;
import com.branelin.addition_event.bean.KSConfigInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsMonitorManager {

    /**
     * Single instance, created eagerly; the private constructor keeps other code from creating
     * more.
     */
    private static final KsMonitorManager instance = new KsMonitorManager();

    /**
     * Set only in initSDK, right after TurboAgent.init, and never reset.
     */
    private boolean initialized = false;
    /**
     * Makes TurboAgent.onAppActive fire at most once, however often onAppActive is called.
     */
    private boolean appActiveSent = false;
    /**
     * The Activity last recorded by notifyReportEvent, or taken from MarketManager during the
     * flush. Page pause and resume are reported only for this exact instance. It is held weakly so
     * that a long-lived singleton does not keep a finished Activity alive.
     */
    private WeakReference<Activity> resumedActivity;
    /**
     * 事件等待快手初始化，待初始化成功后上传
     */
    private boolean pendingMode=true;
    /**
     * Register and pay events queued while pendingMode is true. Each holds the map its report
     * method built, so the keys read back in flushPendingEvents must match the keys put in
     * reportPurchase and reportRegister.
     */
    private final List<KsEvents> pendingEvents = new ArrayList<>();

    private KsMonitorManager() {
    }

    private void flushPendingEvents() {
        // Nothing is replayed before TurboAgent.init has run; the queue is kept for a later call.
        if (!initialized){
            return;
        }
        // pendingMode only changes from true to false, and only here, so the replay happens once.
        // Clearing it first lets the replayed report calls send directly instead of queueing
        // again.
        if (pendingMode) {
            pendingMode = false;

            //发送之前先触发页面恢复
            Activity activity = MarketManager.getResumeActivity();
            // If notifyReportEvent never supplied an Activity, the one MarketManager reports as
            // resumed is adopted so that the resume check below can pass.
            if (resumedActivity == null && activity != null) {
                resumedActivity = new WeakReference<>(activity);
            }

            // A page resume is emitted before the events are replayed. onPageResume checks
            // initialized and the tracked Activity again when its posted task runs.
            if (activity != null && isResumedActivity(activity)) {
                this.onPageResume(activity);
            }

            // The loop works on a copy, and the queue is cleared at once; the report calls only
            // post new tasks, and those no longer queue because pendingMode is now false.
            List<KsEvents> cacheList = new ArrayList<>(pendingEvents);
            pendingEvents.clear();
            for (KsEvents event:cacheList){
                String eventName = event.eventName;
                Map<String, Object> params = event.params;
                // Only "register" and "pay" are replayed; an entry with any other name is dropped.
                if ("register".equals(eventName)) {
                    String method = (String) params.get("method");
                    // The unboxing casts rely on the types the report methods stored: Boolean for
                    // is_success, Integer for content_num and Double for amount.
                    boolean isSuccess = (boolean) params.get("is_success");
                    reportRegister(method, isSuccess);
                } else if ("pay".equals(eventName)) {
                    String contentType = (String) params.get("content_type");
                    String contentName = (String) params.get("content_name");
                    String contentId = (String) params.get("content_id");
                    int contentNum = (int) params.get("content_num");
                    String chargeChannel = (String) params.get("pay_channel");
                    String currency = (String) params.get("currency");
                    double currencyAmount = (double) params.get("amount");
                    boolean isSuccess = (boolean) params.get("is_success");
                    reportPurchase(contentType, contentName, contentId, contentNum, chargeChannel, currency, isSuccess, currencyAmount);
                }
            }
        }
    }

    private boolean isResumedActivity(Activity activity) {
        // Compares by identity. It is true only for the same Activity object while it is still
        // referenced; a cleared weak reference yields null and fails.
        return resumedActivity != null && resumedActivity.get() == activity;
    }

    /**
     * Returns null when there is no Kuaishou config. initSDK calls this only after
     * isSupportKsMonitor has confirmed a non-empty id and name.
     */
    private String getKsAppId(){
        KSConfigInfo ksConfigInfo = MarketManager.getKsConfigInfo();
        if (ksConfigInfo == null) {
            LogUtil.d("KsMonitorManager","getAppId->获取快手配置为空");
            return null;
        }
        return ksConfigInfo.getAppId();
    }

    private String getKsAppName(){
        KSConfigInfo ksConfigInfo = MarketManager.getKsConfigInfo();
        if (ksConfigInfo == null) {
            LogUtil.d("KsMonitorManager","getAppName->获取快手配置为空");
            return null;
        }
        return ksConfigInfo.getAppName();
    }

    public static KsMonitorManager getInstance() {
        return instance;
    }

    /**
     * 初始化SDK,需要的外部参数：
     * appid
     * appname
     * <p>
     * 在获取到外部参数后SDK才会被初始化
     */
    public void initSDK() {
        // Posted to the main thread, so this check-and-init sequence runs on the same thread as
        // every other task that touches initialized.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isSupportKsMonitor()) {
                    LogUtil.d("KsMonitorManager","快手监测SDK初始化条件未满足");
                    return;
                }
                // TurboAgent.init runs at most once; later calls go straight to the flush.
                if (!initialized) {
                    ModuleAnalysis.logCustomEvent("ksSDK_init", null);
                    LogUtil.d("KsMonitorManager", "正在初始化快手监测SDK");
                    // 初始化
                    TurboAgent.init(TurboConfig.TurboConfigBuilder.create(AppUtils.getApp())
                            .setAppId(getKsAppId())// 设置快手 turbo 平台应用的 ID，如广点通等其他平台 ID 不是这里
                            .setAppName(getKsAppName())// 快手 turbo 应用名
                            .setEnableDebug(AppUtils.isDebugApp(AppUtils.getApp()))// 调试包开启 SDK 调试模式
                            .build());

                    // Set before onAppActive is called, because its posted task checks initialized
                    // when it runs.
                    initialized = true;
                    onAppActive();
                }
                // On the first pass after initialization this replays the queue. After that
                // pendingMode is false and the call does nothing.
                flushPendingEvents();
            }
        });

    }

    /**
     * 判断是否支持快手广告监测
     *
     * @return true支持    false不支持
     */
    public boolean isSupportKsMonitor() {
        KSConfigInfo ksConfigInfo = MarketManager.getKsConfigInfo();
        if (ksConfigInfo == null) {
            LogUtil.d("KsMonitorManager", "快手配置为空，不支持快手监测SDK");
            return false;
        }
        // Both the id and the name must be non-empty; an empty string counts the same as null.
        if (TextUtils.isEmpty(ksConfigInfo.getAppId()) || TextUtils.isEmpty(ksConfigInfo.getAppName())) {
            LogUtil.d("KsMonitorManager", "快手配置的AppId或AppName为空，不支持快手监测SDK");
            return false;
        }
        // Even with a complete Kuaishou config, the remote isInitKSSDK switch decides, and a
        // missing remote config disables support.
        ConfigInfo configInfo = CommonEventManager.getConfigInfo();
        if (configInfo != null) {
            LogUtil.d("KsMonitorManager", "快手在线配置开关为:" + configInfo.isInitKSSDK());
            return configInfo.isInitKSSDK();
        } else {
            LogUtil.d("KsMonitorManager", "在线配置为空，不支持快手监测SDK");
            return false;
        }
    }

    /**
     * 记录当前页面，满足条件时初始化SDK或上报缓存的事件
     */
    public void notifyReportEvent(Context context) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Only an Activity context updates the tracked page; any other context leaves the
                // previous one in place.
                if (context instanceof Activity) {
                    resumedActivity = new WeakReference<>((Activity) context);
                }

                if (!isSupportKsMonitor()) {
                    LogUtil.d("KsMonitorManager", "快手监测SDK上报条件未满足");
                    return;
                }

                // The first qualifying call initializes the SDK, and initSDK flushes on its own.
                // Later calls only flush.
                if (!initialized) {
                    initSDK();
                    return;
                }
                flushPendingEvents();
            }
        });
    }

    /**
     * 激活应用
     */
    public void onAppActive() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (initialized && !appActiveSent) {
                    appActiveSent = true;
                    LogUtil.d("KsMonitorManager", "上报快手应用激活");
                    TurboAgent.onAppActive();
                }
            }
        });
    }

    /**
     * 页面暂停
     */
    public void onPagePause(final Activity pageActivity) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Pause is reported only for the Activity currently tracked, so a pause from any
                // other screen is ignored.
                if (initialized && pageActivity != null && isResumedActivity(pageActivity)) {
                    LogUtil.d("KsMonitorManager", "上报快手页面暂停:" + pageActivity.getClass().getSimpleName());
                    TurboAgent.onPagePause(pageActivity);//暂停
                }
            }
        });
    }

    /**
     * 页面恢复
     */
    public void onPageResume(final Activity pageActivity) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (initialized && pageActivity != null && isResumedActivity(pageActivity)) {
                    LogUtil.d("KsMonitorManager", "上报快手页面恢复:" + pageActivity.getClass().getSimpleName());
                    TurboAgent.onPageResume(pageActivity);
                }
            }
        });
    }

    /**
     * 上报支付事件
     */
    public void reportPurchase(final String contentType, final String contentName, final String contentId, final int contentNum,
                               final String payChannel, final String currency, final boolean isSuccess, final double amount) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> mapParam = new HashMap<String, Object>();
                mapParam.put("is_success", isSuccess);//true/false
                mapParam.put("content_type", contentType);
                mapParam.put("content_name", contentName);
                mapParam.put("content_id", contentId);
                mapParam.put("content_num", contentNum);
                mapParam.put("pay_channel", payChannel);
                mapParam.put("currency",currency);
                mapParam.put("amount",amount);

                // While pendingMode is true nothing is sent. For example, a purchase made before
                // initialization is stored here and sent again once flushPendingEvents runs after
                // TurboAgent.init.
                if (pendingMode){
                    pendingEvents.add(new KsEvents("pay",mapParam));
                    return;
                }

                if (!initialized){
                    return;
                }

                LogUtil.d("KsMonitorManager", "上报快手支付事件");
                ModuleAnalysis.logCustomEvent("ksSDK_Purchase", mapParam);
                // Every purchase, failed or not, is logged to ModuleAnalysis, but only a
                // successful one passes its amount to TurboAgent.onPay. For example, amount 6.0
                // with isSuccess false is logged and not paid.
                if (isSuccess) {
                    TurboAgent.onPay(amount);
                }
            }
        });
    }

    /**
     * 上报注册事件
     */
    public void reportRegister(final String method, final boolean isSuccess) {

        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> mapParam = new HashMap<String, Object>();
                mapParam.put("method", method);
                mapParam.put("is_success", isSuccess);

                if (pendingMode){
                    pendingEvents.add(new KsEvents("register",mapParam));
                    return;
                }

                if (!initialized){
                    return;
                }

                LogUtil.d("KsMonitorManager", "上报快手注册事件");
                ModuleAnalysis.logCustomEvent("ksSDK_Register", mapParam);
                // Likewise, only successful registrations reach TurboAgent.onRegister.
                if (isSuccess) {
                    TurboAgent.onRegister();
                }
            }
        });
    }

    /**
     * A queued event: eventName selects the replay branch in flushPendingEvents, and params holds
     * the boxed arguments.
     */
    static class KsEvents {
        private final String eventName;
        private final Map<String, Object> params;

        KsEvents(String eventName, Map<String, Object> params) {
            this.eventName = eventName;
            this.params = params;
        }
    }
}
