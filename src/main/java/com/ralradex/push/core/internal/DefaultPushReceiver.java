/*
 * Forwards push callbacks from the platform channels to the app's receiver held in
 * handler.callPushReceiver, and logs an error instead when none is set. After the app's click
 * callback returns, a notification click also reports an analytics event. Registration success is
 * handled once per process: the static platform field records the first platform, and later calls
 * return early.
 */
package com.ralradex.push.core.internal;

import android.content.Context;
import android.os.Looper;

import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.JodoPushMessage;
import com.ralradex.push.core.JodoPushPlatform;
import com.ralradex.push.core.base.BasePushReceiver;
import com.ralradex.push.core.base.IPushLogger;
import com.valderia.core.func.analysis.JMData;

import java.util.HashMap;

public class DefaultPushReceiver extends BasePushReceiver {

    /**
     * Static, so it is shared by all instances. This class never clears it, so only the first
     * successful platform reaches the app's receiver.
     */
    static JodoPushPlatform platform; // 消息来源
    public static String TAG = "JodoPush";

    private final IPushLogger logger;
    private JodoPushHandler handler;

    public DefaultPushReceiver(JodoPushHandler handler, IPushLogger log) {
        this.handler = handler;
        this.logger = log;
    }


    @Override
    public void onNotificationMessageArrived(Context context, JodoPushMessage jodoPushMessage) {
        logger.logInfo(TAG,"onNotificationMessageArrived " + jodoPushMessage.toString());
        // The receiver is read on each callback, so one set after construction is used. When it is
        // missing, an Exception is created only so that its stack trace is logged.
        BasePushReceiver receiver = handler.callPushReceiver;
        if (receiver == null) {
            Exception e = new Exception("必须设置 setPushReceiver() 才能正常工作");
            logger.logError(TAG, e.getMessage(), e);
        } else {
            receiver.onNotificationMessageArrived(context, jodoPushMessage);
        }
    }


    @Override
    public void onNotificationMessageClicked(Context context, final com.ralradex.push.core.JodoPushMessage jodoPushMessage, final String taskId) {
        logger.logInfo(TAG, "onNotificationMessageClicked " + jodoPushMessage.toString());
        BasePushReceiver receiver = handler.callPushReceiver;
        if (receiver == null) {
            Exception e = new Exception("必须设置 setPushReceiver() 才能正常工作");
            logger.logError(TAG, e.getMessage(), e);
        } else {
            receiver.onNotificationMessageClicked(context, jodoPushMessage, taskId);
            // The event is sent only when a receiver exists, after its callback returns. task_id
            // may be null.
            JMData.onEvent("push_notification_clicked", new HashMap<String, String>() {{
                put("push_device_id", MainPushManager.getInstance().getCurDeviceId());
                put("task_id", taskId);
            }});
        }
    }

    @Override
    public void onRegisterSucceed(final Context context, final JodoPushPlatform platform) {
        if (this.platform != null) {
            // 如果当前已有消息商通道，直接中断
            logger.logInfo(TAG, "已经响应onRegisterSucceed,不再重复调用");
            return;
        }
        // This is set before the receiver null check. If no receiver is set, the first
        // registration is still used up and later ones are skipped.
        DefaultPushReceiver.this.platform = platform; // 生效(和“已经响应onRegisterSucceed,不再重复调用”对应)
        logger.logInfo(AdditionPushManager.TAG, "厂商通道注册成功（通知栏）：" + platform + "---线程：" + Thread.currentThread().getName());

        final BasePushReceiver receiver = handler.callPushReceiver;
        if (receiver == null) {
            Exception e = new Exception("必须设置 setPushReceiver() 才能正常工作");
            logger.logError(TAG, e.getMessage(), e);
            return;
        }
        // On the main thread the app's callback runs on a new thread so its work does not block
        // the UI. On any other thread it runs inline.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    receiver.onRegisterSucceed(context, platform);
                } // run
            }).start(); // new Thread
        } else {
            receiver.onRegisterSucceed(context, platform);
        }
    }

}
