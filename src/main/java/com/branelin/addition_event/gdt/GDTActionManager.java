/*
 * Forwards game events (login, register, purchase, role creation, tutorial, mall view, level-ups,
 * user id) to the GDT action SDK. It does so only when MarketManager supplies a non-empty action
 * set id and secret key and CommonEventManager's config has its GDT init flag set. Every public
 * call does its work in a runnable handed to ThreadUtil.runOnMainThread. While deferEvents is
 * true, each call is stored as a GDTEvents entry in pendingEvents instead of being sent. initSDK
 * starts the SDK, or, when unconfigured, ends deferral and drops the queue; notifyReportEvent ends
 * deferral, starts reporting, sends START_APP and replays the queue in order.
 */
package com.branelin.addition_event.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;
import com.branelin.addition_event.CommonEventManager;
import com.branelin.addition_event.MarketManager;
import com.branelin.addition_event.bean.ConfigInfo;
import com.branelin.addition_event.bean.GDTConfigInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广点通归因SDK管理工具
 */
public class GDTActionManager {
    /**
     * Private, so the class is used only through its static methods.
     */
    private GDTActionManager() {
    }

    /**
     * Starts true, so events that arrive before notifyReportEvent (or before an unconfigured
     * initSDK) are queued; it is only ever set to false, never back to true.
     */
    private static boolean deferEvents = true;
    /**
     * Deferred calls in arrival order; entries are added, replayed and cleared only inside the
     * main-thread runnables.
     */
    private static List<GDTEvents> pendingEvents = new ArrayList<>();
    /**
     * Set directly on the caller's thread by setUserUniqueId; reportUpdateLevel needs it non-empty
     * and builds its stored-level key from it.
     */
    private static String userUniqueId = "";
    /**
     * Activity last passed to notifyReportEvent, held weakly; reportStartApp reports only for this
     * same instance.
     */
    private static WeakReference<Activity> currentActivity = null;

    /**
     * 根据配置获取到广点通渠道类型
     */
    private static ChannelType resolveChannelType(String configDistributor) {
        // Checks run in order and stop at the first match, so a distributor such as "gdt_toutiao"
        // gives CHANNEL_TENCENT, and a string with none of the four substrings stays
        // CHANNEL_OTHERS. The argument must be non-null, as contains is called on it directly.
        ChannelType channelType = ChannelType.CHANNEL_OTHERS;
        if (configDistributor.contains("gdt")) {
            channelType = ChannelType.CHANNEL_TENCENT;
        } else if (configDistributor.contains("kuaishou")) {
            channelType = ChannelType.CHANNEL_KUAISHOU;
        } else if (configDistributor.contains("toutiao")) {
            channelType = ChannelType.CHANNEL_BYTEDANCE;
        } else if (configDistributor.contains("baidu")) {
            channelType = ChannelType.CHANNEL_BAIDU;
        }
        return channelType;
    }

    /**
     * Returns null when MarketManager has no GDT config; initSDK passes the value on only after
     * isConfigured has found it non-empty.
     */
    private static String getActionSetId() {
        GDTConfigInfo gdtConfigInfo = MarketManager.getGdtConfigInfo();
        if (gdtConfigInfo == null) {
            return null;
        }
        return gdtConfigInfo.getActionSetId();
    }

    /**
     * 初始化广点通归因SDK
     */
    public static void initSDK() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Unconfigured means nothing can ever be reported, so deferral ends and queued
                // events are dropped; later calls then stop at their own isConfigured check.
                if (!isConfigured()) {
                    LogUtil.d("GDTAction", "参数未设置，不支持初始化广点通归因SDK");
                    deferEvents = false;
                    pendingEvents.clear();
                    return;
                }
                ModuleAnalysis.logCustomEvent("gdtSDK_int", null);
                LogUtil.d("GDTAction", "正在初始化广点通归因SDK");
                // The final distributor string both picks the channel type and is passed unchanged
                // as the last argument to GDTAction.init.
                String configDistributor = SDKConfigManager.getInstance().getFinalDistributor(AppUtils.getApp());
                ChannelType channelType = resolveChannelType(configDistributor);
                GDTAction.init(AppUtils.getApp(), getActionSetId(), getSecretKey(), channelType, configDistributor);
            }
        });
    }

    private static String getSecretKey() {
        GDTConfigInfo gdtConfigInfo = MarketManager.getGdtConfigInfo();
        if (gdtConfigInfo == null) {
            return null;
        }
        return gdtConfigInfo.getSecretKey();
    }

    /**
     * Both values must be non-empty; TextUtils.isEmpty treats null and "" alike, so a missing
     * config, a null field or an empty field all yield false.
     */
    private static boolean isConfigured() {
        GDTConfigInfo gdtConfigInfo = MarketManager.getGdtConfigInfo();
        if (gdtConfigInfo == null) {
            return false;
        }

        String actionSetId = gdtConfigInfo.getActionSetId();
        String secretKey = gdtConfigInfo.getSecretKey();
        return !TextUtils.isEmpty(actionSetId) && !TextUtils.isEmpty(secretKey);
    }

    /**
     * Reporting also needs CommonEventManager's ConfigInfo to exist with initGDTSDK true; a
     * configured but disabled setup makes every report call return silently.
     */
    private static boolean isGdtReportEnabled() {
        if (!isConfigured()) {
            return false;
        }

        ConfigInfo configInfo = CommonEventManager.getConfigInfo();
        if (configInfo == null) {
            return false;
        }
        return configInfo.isInitGDTSDK();
    }

    /**
     * 执行上报事件，并补报之前缓存的事件
     *
     * @param appContext 当前上下文，为Activity时用于上报START_APP事件
     */
    public static void notifyReportEvent(final Context appContext) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Cleared first so the report methods called during replay take their direct path
                // instead of adding to the list being iterated.
                deferEvents = false;
                if (!isConfigured()) {
                    return;
                }
                if (isGdtReportEnabled()) {
                    LogUtil.d("GDTAction", "允许上报广点通事件");
                    // GDTAction.start() runs on every notifyReportEvent call, before START_APP and
                    // the replayed events.
                    GDTAction.start();
                    Activity activity = null;
                    // A non-Activity context leaves activity null and currentActivity unchanged.
                    if (appContext instanceof Activity) {
                        activity = (Activity) appContext;
                        currentActivity = new WeakReference<>(activity);
                    }
                    //执行START_APP事件上报
                    if (activity == MarketManager.getResumeActivity()) {
                        reportStartApp(activity);
                    }
                    // Each name and parameter key here must match what the report method stored
                    // when it queued the event, including the "crateRole" spelling; entries with
                    // other names are skipped.
                    for (GDTEvents event : pendingEvents) {
                        String eventName = event.eventName;
                        Map<String, Object> map = event.params;
                        if ("set_unique_id".equals(eventName)) {
                            // Replaying setUserUniqueId also reassigns userUniqueId, so level
                            // updates queued after it use this id.
                            setUserUniqueId((String) map.get("userId"));
                        } else if ("user_register".equals(eventName)) {
                            reportRegister((String) map.get("method"), (Boolean) map.get("isRegisterSuccess"));
                        } else if ("user_login".equals(eventName)) {
                            reportLogin((String) map.get("method"), (Boolean) map.get("isLoginSuccess"));
                        } else if ("purchase".equals(eventName)) {
                            //  购买事件
                            String type, name, id, channel, currency;
                            int number, value;
                            boolean success;
                            // The numbers and flags were autoboxed when queued, so these casts
                            // unbox Integer and Boolean back to primitives.
                            type = (String) map.get("type");
                            name = (String) map.get("name");
                            id = (String) map.get("id");
                            number = (int) map.get("number");
                            channel = (String) map.get("channel");
                            currency = (String) map.get("currency");
                            value = (int) map.get("value");
                            success = (boolean) map.get("success");
                            reportPurchase(type, name, id, number, channel, currency, value, success);
                        } else if ("crateRole".equals(eventName)) {
                            String roleName;
                            roleName = (String) map.get("roleName");
                            reportCreateRole(roleName);
                        } else if ("finishGuide".equals(eventName)) {
                            // finishGuide and showMall were queued with null params, so map is not
                            // read for them.
                            reportTutorialFinish();
                        } else if ("showMall".equals(eventName)) {
                            reportShowMall();
                        } else if ("updateLevel".equals(eventName)) {
                            String roleId;
                            int level;
                            level = (int) map.get("level");
                            roleId = (String) map.get("roleId");
                            reportUpdateLevel(roleId, level);
                        }

                    }
                }
                // Reached whether or not reporting is enabled, so a configured but disabled setup
                // discards the queue.
                pendingEvents.clear();
            }
        });

    }

    /**
     * 上报角色事件
     */
    public static void reportCreateRole(final String roleName) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // While deferred, the call is stored under "crateRole" with its roleName and
                // replayed later by notifyReportEvent.
                if (deferEvents) {
                    Map<String, Object> eventParams = new HashMap<>();
                    eventParams.put("roleName", roleName);
                    pendingEvents.add(new GDTEvents("crateRole", eventParams));
                    return;
                }
                // Once deferral has ended, an unconfigured setup drops the event instead of
                // queuing it.
                if (!isConfigured()) {
                    return;
                }
                if (isGdtReportEnabled()) {
                    LogUtil.d("GDTAction", "上报创角事件");
                    ActionUtils.onCreateRole(roleName);
                }
            }
        });
    }

    /**
     * 上报登录事件
     */
    public static void reportLogin(final String method, final boolean isLoginSuccess) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (deferEvents) {
                    Map<String, Object> eventParams = new HashMap<>();
                    eventParams.put("method", method);
                    // Stored boxed as a Boolean; notifyReportEvent casts it back when replaying.
                    eventParams.put("isLoginSuccess", isLoginSuccess);
                    pendingEvents.add(new GDTEvents("user_login", eventParams));
                    return;
                }
                if (!isConfigured()) {
                    return;
                }
                if (isGdtReportEnabled()) {
                    LogUtil.d("GDTAction", "上报登录事件: method = " + method + " isLoginSuccess = " + isLoginSuccess);
                    ActionUtils.onLogin(
                            method,   // 登录方法
                            isLoginSuccess);  // 是否登录成功
                }
            }
        });

    }

    /**
     * 上报购买事件
     */
    public static void reportPurchase(final String contentType, final String contentName, final String contentId, final int contentNum,
                                      final String purchasePayChanel, final String currencyType, final int currencyValue, final boolean isSuccess) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // All eight arguments are queued under short keys that notifyReportEvent reads
                // back by the same names.
                if (deferEvents) {
                    Map<String, Object> eventParams = new HashMap<>();
                    eventParams.put("type", contentType);
                    eventParams.put("name", contentName);
                    eventParams.put("id", contentId);
                    eventParams.put("number", contentNum);
                    eventParams.put("channel", purchasePayChanel);
                    eventParams.put("currency", currencyType);
                    eventParams.put("value", currencyValue);
                    eventParams.put("success", isSuccess);
                    pendingEvents.add(new GDTEvents("purchase", eventParams));
                    return;
                }
                if (!isConfigured()) {
                    return;
                }
                if (isGdtReportEnabled()) {
                    LogUtil.d("GDTAction", "上报购买事件");
                    ActionUtils.onPurchase(
                            contentType,  // 商品分类
                            contentName,  // 商品名称
                            contentId,    // 商品ID
                            contentNum,   // 商品数量
                            purchasePayChanel,  // 支付渠道
                            currencyType, // 货币类型
                            currencyValue, // 货币数量
                            isSuccess); // 是否购买成功

                    // After the SDK call, the same purchase values are also logged to
                    // ModuleAnalysis as a gdtSDK_Purchase custom event, under their own key names.
                    Map<String, Object> criteria = new HashMap<>();
                    criteria.put("is_success", isSuccess);
                    criteria.put("content_type", contentType);
                    criteria.put("content_name", contentName);
                    criteria.put("content_id", contentId);
                    criteria.put("content_num", contentNum);
                    criteria.put("pay_channel", purchasePayChanel);
                    criteria.put("currency", currencyType);
                    criteria.put("currency_amount", currencyValue);
                    ModuleAnalysis.logCustomEvent("gdtSDK_Purchase", criteria);
                }
            }
        });
    }

    /**
     * 上报注册事件
     */
    public static void reportRegister(final String method, final boolean isRegisterSuccess) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (deferEvents) {
                    Map<String, Object> eventParams = new HashMap<>();
                    eventParams.put("method", method);
                    eventParams.put("isRegisterSuccess", isRegisterSuccess);
                    pendingEvents.add(new GDTEvents("user_register", eventParams));
                    return;
                }
                if (!isConfigured()) {
                    return;
                }
                if (isGdtReportEnabled()) {
                    LogUtil.d("GDTAction", "上报注册事件: method = " + method + " isRegisterSuccess = " + isRegisterSuccess);
                    ActionUtils.onRegister(
                            method,              // 注册方法
                            isRegisterSuccess);  // 是否注册成功

                    // Mirrors the register call into a gdtSDK_Register custom event for
                    // ModuleAnalysis.
                    Map<String, Object> criteria = new HashMap<>();
                    criteria.put("method", method);
                    criteria.put("is_success", isRegisterSuccess);
                    ModuleAnalysis.logCustomEvent("gdtSDK_Register", criteria);
                }
            }
        });


    }

    /**
     * 上报商城展示事件
     */
    public static void reportShowMall() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (deferEvents) {
                    // No arguments to keep, so params is null.
                    pendingEvents.add(new GDTEvents("showMall", null));
                    return;
                }
                if (!isConfigured()) {
                    return;
                }
                if (isGdtReportEnabled()) {
                    LogUtil.d("GDTAction", "上报展示商城事件");
                    // Sends the same fixed category, name and id on every call, since the method
                    // takes no arguments.
                    ActionUtils.onViewContent(
                            "商城",    // 商品分类
                            "商城",    // 商品名称
                            "1");  // 商品ID
                }
            }
        });

    }

    /**
     * 上报START_APP事件
     */
    public static void reportStartApp(final Activity activity) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Not queued while deferred: notifyReportEvent sends START_APP itself once
                // deferral ends, so a call made earlier is dropped.
                if (deferEvents) {
                    return;
                }
                if (!isConfigured()) {
                    return;
                }
                if (isGdtReportEnabled()) {
                    // Requires notifyReportEvent to have stored an Activity earlier, and this call
                    // to pass that same instance.
                    if (currentActivity == null) {
                        return;
                    }
                    if (currentActivity.get() != activity) {
                        return;
                    }
                    LogUtil.d("GDTAction", "上报START_APP事件");
                    GDTAction.logAction("START_APP");
                }
            }
        });


    }

    /**
     * 上报教程完成事件
     */
    public static void reportTutorialFinish() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (deferEvents) {
                    // Queued with null params, as there is nothing to replay but the event name.
                    pendingEvents.add(new GDTEvents("finishGuide", null));
                    return;
                }
                if (!isConfigured()) {
                    return;
                }
                if (isGdtReportEnabled()) {
                    LogUtil.d("GDTAction", "上报新手教程完成事件");
                    GDTAction.logAction("TUTORIAL_FINISH");
                }
            }
        });

    }

    /**
     * 上报等级事件
     */
    public static void reportUpdateLevel(final String roleId, final int level) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The level is stored boxed and the roleId as given, under the keys
                // notifyReportEvent reads back.
                if (deferEvents) {
                    Map<String, Object> eventParams = new HashMap<>();
                    eventParams.put("level", level);
                    eventParams.put("roleId", roleId);
                    pendingEvents.add(new GDTEvents("updateLevel", eventParams));
                    return;
                }
                if (!isConfigured()) {
                    return;
                }
                if (isGdtReportEnabled()) {
                    // Level updates need setUserUniqueId to have run first, because the stored
                    // level is keyed by user id and role id; without it the update is dropped, not
                    // queued.
                    if (TextUtils.isEmpty(userUniqueId)) {
                        //需要在设置唯一id后调用上报等级
                        return;
                    }
                    // Reads the last stored level for this user and role, defaulting to -1, so the
                    // first update of any level 0 or above is reported. Example: stored 5, level 7
                    // gives 7 > 5, so onUpdateLevel(7) is sent and 7 is stored.
                    int localLevel = PreferencesUtil.getInt(AppUtils.getApp(), userUniqueId + "_" + roleId + "_gdt_action_user_level", -1);
                    if (level > localLevel) {
                        LogUtil.d("GDTAction", "上报游戏等级提升");
                        ActionUtils.onUpdateLevel(level);
                    }
                    // Runs whether or not the level was reported, so the stored value always
                    // becomes the latest level passed in, even a lower one.
                    PreferencesUtil.putInt(AppUtils.getApp(), userUniqueId + "_" + roleId + "_gdt_action_user_level", level);
                }
            }
        });
    }

    /**
     * 设置唯一id
     *
     * @param userId 用户id
     */
    public static void setUserUniqueId(final String userId) {
        // Assigned at once on the calling thread, before the runnable, so reportUpdateLevel sees
        // the id even while events are still deferred.
        userUniqueId = userId;
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (deferEvents) {
                    Map<String, Object> eventParams = new HashMap<>();
                    eventParams.put("userId", userId);
                    pendingEvents.add(new GDTEvents("set_unique_id", eventParams));
                    return;
                }
                if (!isConfigured()) {
                    return;
                }
                if (isGdtReportEnabled()) {
                    // A null or empty id is not passed to the SDK, although it has already
                    // replaced userUniqueId.
                    if (TextUtils.isEmpty(userId)) {
                        return;
                    }
                    LogUtil.d("GDTAction", "设置用户id:" + userId);
                    GDTAction.setUserUniqueId(userId);
                }
            }
        });

    }

    /**
     * Record of one deferred call: the event name that notifyReportEvent dispatches on, and its
     * arguments keyed by name, or null when there are none.
     */
    static class GDTEvents {
        private String eventName;
        private Map<String, Object> params;

        public GDTEvents(String eventName, Map<String, Object> params) {
            this.eventName = eventName;
            this.params = params;
        }
    }
}
