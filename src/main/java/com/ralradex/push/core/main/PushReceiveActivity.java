/*
 * Handles a tapped notification. It reports a click event with the current push device id and
 * finishes itself at once. It then builds a JodoPushMessage from the intent data URI's query
 * parameters or, when there is no URI, from the extras, and passes it to the push receiver's
 * onNotificationMessageClicked.
 */
package com.ralradex.push.core.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.JodoPushMessage;
import com.ralradex.push.core.base.IPushLogger;
import com.ralradex.push.core.internal.MainPushManager;
import com.ralradex.push.core.utils.StringUtils;
import com.valderia.core.func.analysis.JMData;

import java.util.HashMap;

/**
 * @brief 用于消息被点击、处理协议跳转
 */
public class PushReceiveActivity extends Activity {


    private final String tag = "PushReceiveActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JMData.onEvent("push_notification_clicked_init", new HashMap<String, String>() {
            {
                put("push_device_id", MainPushManager.getInstance().getCurDeviceId());
            }
        });

        Intent intent = getIntent();
        Uri uri = intent.getData();
        Bundle bundle = intent.getExtras();

        JodoPushHandler.getInstance().getLogger().logInfo(tag, "onCreate");

        //点击通知之后关闭activity
        finish();

        if (uri!=null) {
            JodoPushHandler.getInstance().getLogger().logInfo(tag, "receive data:" + uri);
            JodoPushHandler.getInstance().getLogger().logInfo("receive", "receive url:" + uri);
            JodoPushMessage message = new JodoPushMessage();
            message.setPlatform(uri.getQueryParameter("platform"));
            String payload = uri.getQueryParameter("payload");
            // From the URI, the payload is set only when it is not blank; the extras path below
            // sets it even when it is null.
            if (!StringUtils.isBlank(payload)) {
                message.setPayload(payload);
            }
            String taskId = uri.getQueryParameter("taskId");
            message.setTaskId(taskId);
            // This activity is passed as the context, with the task id read from the "taskId"
            // query parameter.
            JodoPushHandler.getInstance().getPushReceiver().onNotificationMessageClicked(this, message, taskId);
        }else {
            // 无uri时从extras中读取消息
            IPushLogger logger = JodoPushHandler.getInstance().getLogger();
            if (bundle != null) {
                logger.logInfo(tag, "receive extra:" + bundle);
                JodoPushMessage message = new JodoPushMessage();
                message.setPlatform(bundle.getString("platform"));
                message.setPayload(bundle.getString("payload"));
                // Extras use the key "task_id", while the URI path reads "taskId".
                String taskId = bundle.getString("task_id");
                message.setTaskId(taskId);
                JodoPushHandler.getInstance().getPushReceiver().onNotificationMessageClicked(this, message, taskId);
            }else {
                logger.logInfo(tag, "getIntent is null");
            }
        }
    }

}
