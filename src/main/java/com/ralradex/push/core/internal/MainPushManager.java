/*
 * Coordinates push setup from registration to backend init. register stores the caller's device
 * id, cgi and callback, reports notification permission and asks AdditionPushManager to register
 * platforms. When a platform reports success to the receiver installed by
 * initAdditionPushCallback, initSdk sends CmdSdkInit. On success it sets a Bearer Authorization
 * header, marks the SDK initialized, flushes aliases and tags queued before that, saves the
 * returned device id and, for platforms other than "fcm", registers the "self" provider for
 * pass-through under a 5-second timeout. setAlias and setTags send at once only after
 * initialization and queue otherwise.
 */
package com.ralradex.push.core.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralradex.push.core.BaseJodoPushProvider;
import com.ralradex.push.core.JodoInitCallback;
import com.ralradex.push.core.JodoPushError;
import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.JodoPushMessage;
import com.ralradex.push.core.JodoPushPlatform;
import com.ralradex.push.core.JodoPushRegisterType;
import com.ralradex.push.core.base.BasePushReceiver;
import com.ralradex.push.core.base.IPushPassThroughReceiver;
import com.ralradex.push.core.network.commond.CmdPassThroughInit;
import com.ralradex.push.core.network.commond.CmdSdkInit;
import com.ralradex.push.core.network.commond.CmdSetAlias;
import com.ralradex.push.core.network.commond.CmdSetTags;
import com.ralradex.push.core.network.commond.info.SdkInitInfo;
import com.ralradex.push.core.utils.NotificationUtils;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.io.PreferencesUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * @brief 主要用于推送SDK的初始化、消息回调的注册、用户别名的设置和用户标签的设置
 */
public class MainPushManager {

    /**
     * Set by register or setJodoInitCallback and may be null, so every call site checks it before
     * notifying.
     */
    private JodoInitCallback initCallback;

    //推送sdk的初始化状态
    private static volatile boolean sdkInitialized = false;

    /**
     * Supplied by register, sent in CmdSdkInit and attached to the analytics events.
     */
    private String openDeviceId;
    //推送使用的设备id
    private String curDeviceId;

    /**
     * Supplied by register, forwarded to CmdSdkInit and reported in push_sdk_init.
     */
    private String cgi;

    //passthrough初始化超时上报
    private final Runnable passThroughTimeoutTask =new Runnable() {
        public void run() {
            JodoPushHandler.getInstance().getLogger().logInfo(AdditionPushManager.TAG,"push_passthrough_init_timeout");
            JMData.onEvent("push_passthrough_init_timeout", new HashMap<String, String>() {{
                // openDeviceId is read when the task runs, not when it is posted.
                put("open_device_id", openDeviceId);
            }});
        }
    };
    //标签队列，当还没初始化时暂存标签到队列中，待sdk初始化完成后上报
    private final Queue<String> pendingTags = new ConcurrentLinkedQueue<>();
    //别名队列，当还没初始化时暂存别名到队列中，待sdk初始化完成后上报
    private final Queue<String> pendingAliases = new ConcurrentLinkedQueue<>();
    /**
     * Runs the timeout on the main thread. removeCallbacks only works with this same handler and
     * the same Runnable instance, which is why the task is a final field.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * sdk初始化完成后，将标签、别名发送到后台
     */
    private void flushPending() {
        //依次上报别名
        for (Iterator<String> aliasIterator = pendingAliases.iterator(); aliasIterator.hasNext(); ) {
            String alias = aliasIterator.next();
            setAlias(alias);
            aliasIterator.remove();
        }
        //依次上报标签
        if(pendingTags.size()>0) {
            // All queued tags go out as one request. The LinkedHashSet drops duplicates and keeps
            // first-seen order, so queued a, b, a becomes [a, b].
            Set<String> success = new LinkedHashSet<>(pendingTags);
            setTags(success);
            pendingTags.clear();
        }
    }

    //上报用户的通知权限
    private void reportAuthorization(final Context context) {
        // Reports 1 when the user has notifications enabled and 0 otherwise.
        JMData.onEvent("push_authorization", new HashMap<String, Integer>() {{
            int status = NotificationUtils.isUserNotificationEnable(context) ? 1 : 0;
            put("status", status);
        }});
    }

    /**
     * 初始化推送sdk
     */
    private void initSdk(final Context context, final String platformName, final String regId) {
        // Uses the openDeviceId and cgi stored by register together with the platform name and
        // registration id from the platform receiver.
        new CmdSdkInit().init(context, this.openDeviceId,this.cgi, platformName,regId,
                new CmdSdkInit.CmdSdkInitListener() {
            @Override
            public void onFail(JodoPushError error) {
                JodoPushHandler.getInstance().getLogger().logError(AdditionPushManager.TAG, "sdk init fail：" + error, null);
                JMData.onEvent("push_configuration_failed", new HashMap<String, String>() {{
                    put("reg_id", regId);
                    put("open_device_id", openDeviceId);
                    put("errMsg", "init failed:" + error.toString());
                }});
                if (null != initCallback) {
                    initCallback.onFail(error);
                }
            }

            @Override
            public void onSucceed(final SdkInitInfo info) {
                JodoPushHandler.getInstance().getLogger().logInfo(AdditionPushManager.TAG, "sdk init platform:" +platformName);
                JodoPushHandler.getInstance().getLogger().logInfo(AdditionPushManager.TAG, "sdk init success：" + info);
                // Requests after this carry the access token from the init response.
                HeaderManager.getInstance().putHeader("Authorization", "Bearer " + info.getAccessToken());
                // Must be set before flushPending so setAlias and setTags take their sending
                // branch instead of queueing again.
                sdkInitialized = true;
                // 发送pending
                flushPending();
                // For any platform except "fcm", a pass-through channel is also opened through the
                // "self" provider. It gets the keep-alive URL from the init response and the
                // current platform name.
                if (!"fcm".equals(platformName)) {
                    BaseJodoPushProvider selfProvider = AdditionPushManager.getInstance()
                            .getPlatformProvider("self");
                    if (selfProvider != null) {
                        selfProvider.register(context, JodoPushRegisterType.passThrough, new HashMap<String,String>(){{
                            put("keep_alive_url", info.getUrl());
                            put("cur_platform",platformName);
                        }});
                        //注册self，注册成功时取消超时任务
                        mainHandler.postDelayed(passThroughTimeoutTask, 5000);
                    }else {
                         // Error 1005 means no "self" provider was found. Execution continues
                         // below, so the same callback also receives onSuccess.
                         if (null != initCallback) {
                             initCallback.onFail(new JodoPushError(1005, "请检查jodo-push-self库是否集成了"));
                         }
                    }
                }

                JMData.onEvent("push_sdk_init", new HashMap<String, String>() {{
                    put("reg_id", regId);
                    put("push_device_id", info.getDeviceId());
                    put("open_device_id", openDeviceId);
                    put("cgi", cgi);
                }});
                // Saved before onSuccess so the callback receives the new device id.
                saveDeviceId(info.getDeviceId());
                if (null != initCallback) {
                    initCallback.onSuccess(curDeviceId);
                }
            }
        });
    }
    /**
     * Keeps the id in memory and persists it under "jodo_push_device_id" so loadDeviceId can
     * restore it on the next start. The preference write is skipped when no application context is
     * available.
     */
    private void saveDeviceId(String deviceId){
        curDeviceId = deviceId;
        Context context = ApplicationContextHolder.get();
        if(context != null){
            PreferencesUtil.putString(context, "jodo_push_device_id", deviceId);
        }
    }

    /**
     * passThrough 通频连接
     */
    private void initPassThrough(String platformName, final String regId) {
        // The outcome is only logged and reported; initCallback is not notified either way.
        new CmdPassThroughInit().init(platformName, regId, new CmdPassThroughInit.CmdPassThroughInitListener() {
            @Override
            public void onFail(JodoPushError error) {
                JodoPushHandler.getInstance().getLogger().logError(AdditionPushManager.TAG, "sdk pt init fail：" + error, null);
                JMData.onEvent("push_configuration_failed", new HashMap<String, String>() {

                    {
                        put("reg_id", regId);
                        put("open_device_id", openDeviceId);
                        put("errMsg", "passthrough failed:" + error.toString());
                    }
                });
            }

            @Override
            public void onSucceed(String info) {
                JodoPushHandler.getInstance().getLogger().logInfo(AdditionPushManager.TAG, "sdk pt init success");
            }
        });
    }
    private void loadDeviceId(){
        Context context = ApplicationContextHolder.get();
        if(context != null){
            curDeviceId = PreferencesUtil.getString(context, "jodo_push_device_id");
        }
    }
    /**
     * Restores the last saved push device id so getCurDeviceId has a value before the next
     * successful init.
     */
    private MainPushManager() {
        loadDeviceId();
    }

    public static MainPushManager getInstance() {
        return Instance.instance;
    }

    /**
     * Holder idiom: the JVM creates the single instance lazily and thread-safely on the first
     * getInstance call.
     */
    private static class Instance {
        static MainPushManager instance = new MainPushManager();
    }

    public String getCgi() {
        return cgi;
    }

    public String getCurDeviceId() {
        return curDeviceId;
    }

    /**
     * Installs the two receivers that drive the rest of the flow. PushCoreInitProvider.initService
     * calls this before any registration.
     */
    public void initAdditionPushCallback() {
        //统一注册消息点击的处理
        AdditionPushManager.getInstance().setPushReceiver(new BasePushReceiver() {

            @Override
            public void onNotificationMessageClicked(Context context, JodoPushMessage message, String taskId) {
                // Notification clicks are forwarded with the "ui" source; pass-through messages
                // below use "pt".
                ActionHelper.getInstance().onSendAction(context, message, "ui", taskId);
            }

            @Override
            public void onRegisterSucceed(Context context, JodoPushPlatform platform) {
                // A successful platform registration is what starts the backend init.
                MainPushManager.this.initSdk(context,platform.getPlatformName(),platform.getRegId());
            }
        });
        //统一注册透传消息的处理
        AdditionPushManager.getInstance().setPassThroughReceiver(new IPushPassThroughReceiver() {
            @Override
            public void onReceiveMessage(Context context, JodoPushMessage message, String taskId) {
                ActionHelper.getInstance().onSendAction(context, message, "pt", taskId);
            }

            @Override
            public void onRegisterSucceed(Context context, JodoPushPlatform platform) {
                // Cancels the 5-second timeout first, then opens the pass-through connection for
                // the registered platform.
                MainPushManager.this.mainHandler.removeCallbacks(passThroughTimeoutTask);
                MainPushManager.this.initPassThrough(platform.getPlatformName(), platform.getRegId());
            }


        });
    }

    public void onPushMessageHandleSuccess(String taskId, boolean isPassThrough) {
        // isPassThrough picks the event name: true reports push_passthrough_handle_success, false
        // reports push_notification_handle_success.
        JMData.onEvent(isPassThrough ? "push_passthrough_handle_success" : "push_notification_handle_success", new HashMap<String, String>() {{
            put("push_device_id", curDeviceId);
            put("task_id", taskId);
        }});
    }

    /**
     * 注册推送
     */
    public void register(final Context context, String cgi,final String openDeviceId, final JodoInitCallback initCallback) {
        // After a successful init this returns with no effect. Before it, each call overwrites the
        // ids and the callback.
        if (sdkInitialized) {
            return;
        }
        this.openDeviceId = openDeviceId;
        this.cgi = cgi;
        this.initCallback = initCallback;
        // The application context is used for the permission check and platform registration.
        reportAuthorization(context.getApplicationContext());
        AdditionPushManager.getInstance().registerPlatform(context.getApplicationContext());
    }

    /**
     * 设置别名
     */
    public void setAlias(final String alias) {
        if (sdkInitialized) {
            new CmdSetAlias().setAlias(alias, new CmdSetAlias.CmdSetAliasCallback() {
                @Override
                public void onFail(JodoPushError error) {
                    JodoPushHandler.getInstance().getLogger().logError(AdditionPushManager.TAG, "set alias fail：" + alias + " " + error, null);
                }

                @Override
                public void onSuccess() {
                    JMData.onEvent("push_set_alias", new HashMap<String, String>() {
                        {
                            put("alias_name", alias);
                        }
                    });
                }
            });

        } else {
            // Held until initSdk succeeds, then sent by flushPending.
            pendingAliases.offer(alias);
        }
    }

    /**
     * Replaces only the callback; the stored ids and the init state are unchanged.
     */
    public void setJodoInitCallback(JodoInitCallback initCallback) {
        this.initCallback = initCallback;
    }

    /**
     * 设置标签
     */
    public void setTags(final Set<String> tags) {
        if (sdkInitialized) {
            // Tags are serialized with Set.toString, so a LinkedHashSet of a and b is sent as "[a,
            // b]".
            new CmdSetTags().setTags(tags.toString(), new CmdSetTags.CmdSetTagsCallback() {
                @Override
                public void onFail(JodoPushError error) {
                    JodoPushHandler.getInstance().getLogger().logError(AdditionPushManager.TAG, "set tags fail：" + tags + " " + error, null);
                }

                @Override
                public void onSuccess() {
                    JMData.onEvent("push_set_tags", new HashMap<String, String>() {
                        {

                            put("tags_name", tags.toString());
                        }
                    });
                }
            });
        } else {
            // Tags are queued one by one; duplicates are merged when flushPending builds its set.
            for (String tag : tags) {
                pendingTags.offer(tag);
            }
        }
    }

}
