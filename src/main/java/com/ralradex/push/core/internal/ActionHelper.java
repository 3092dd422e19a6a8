/*
 * Routes push messages between the SDK and the host app through a broadcast. onSendAction packs a
 * command, the message and a task id into an Intent with the RECEIVE_MESSAGE action. If the first
 * resolved receiver belongs to this app, it sends the Intent as a permission-guarded broadcast;
 * otherwise it opens the app's configured or default launch activity. onJPushMessageReceive is the
 * receiving side: it reads the same three extras and dispatches by command, where "ui" means a
 * notification click and also reports a click analytics event.
 */
package com.ralradex.push.core.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.JodoPushMessage;
import com.ralradex.push.core.JodoPushMessageReceiver;
import com.ralradex.push.core.utils.ManifestUtils;
import com.ralradex.push.core.utils.StringUtils;
import com.valderia.core.func.analysis.JMData;

import java.util.HashMap;
import java.util.List;

/**
 * 广播接收者管理
 */
public class ActionHelper {
  private static ActionHelper instance;

  private ActionHelper() {}

  /**
   * Creates the single instance on the first call. The helper has no other fields, so every caller
   * shares one stateless object.
   */
  public static ActionHelper getInstance() {
    if (instance == null) {
      instance = new ActionHelper();
    }
    return instance;
  }

  /**
   * 广播接收消息
   */
  public void onJPushMessageReceive(Context context, JodoPushMessageReceiver receiver, Intent intent){
    JodoPushHandler.getInstance().getLogger().logInfo("receiver", "Receive the message action and start processing...");
    // 指令
    String cmd = intent.getStringExtra("command");
    // 任务ID
    final String taskId = intent.getStringExtra("task_id");
    // 推送消息的内容，通过透传或通知栏 传递过来的信息
    final JodoPushMessage message = (JodoPushMessage) intent.getParcelableExtra("info");

    // A missing or blank command does nothing, and neither callback runs. Any other non-blank
    // command is treated as pass-through, so "data" goes to onPassThroughMessageArrived just like
    // any value except "ui".
    if(!StringUtils.isBlank(cmd)) {
      if (cmd.equals("ui")) {
        // 点击打开
        final boolean clickResult = receiver.onNotificationClick(context, message);
        // The event records the boolean returned by the app's click handler. The anonymous HashMap
        // subclass fills its entries in an instance initializer. task_id is null if the intent
        // carried no such extra.
        JMData.onEvent("push_notification_clicked_finish", new HashMap<String, String>() {{
          put("push_device_id", MainPushManager.getInstance().getCurDeviceId());
          put("task_id", taskId);
          put("clicked_result", String.valueOf(clickResult));
        }});
      } else  {
        // 透传消息
        receiver.onPassThroughMessageArrived(context, message);
      }
    }
  }

  /**
   * 发送广播 接收消息 包括通知栏点击 及 透传
   */
  public void onSendAction(Context context, JodoPushMessage data, String command, String taskId){
    // receiver(接收和响应广播)
    //  sender(发送广播)
    Intent intent = new Intent();
    // The action string and the three extra keys must match what onJPushMessageReceive reads, or
    // the receiver gets null values.
    intent.setAction("com.ralradex.push.intent.RECEIVE_MESSAGE");
    intent.putExtra("command", command);
    intent.putExtra("info", data);
    intent.putExtra("task_id", taskId);
    PackageManager pm = context.getPackageManager();
    // 查询指定Intent的广播接收器列表
    List<ResolveInfo> resolveInfos = pm.queryBroadcastReceivers(intent, 0);
    JodoPushHandler.getInstance().getLogger().logInfo("receiver", "onSendAction");

    JodoPushHandler.getInstance().getLogger().logInfo("receiver", "Forward message action:"+command+"---message:"+data);
    JodoPushHandler.getInstance().getLogger().logInfo("receiver", "resolveInfo size:"+resolveInfos.size());

    // Only the first resolved receiver's package is checked below. If another app's receiver comes
    // first in the list, the code falls back to opening an activity even when this app also
    // declares a receiver.
    for (ResolveInfo info : resolveInfos) {
      JodoPushHandler.getInstance().getLogger().logInfo("receiver", "resolveInfo packageName:"+info.activityInfo.packageName);
    }

    // 判断是否声明了外部接收者,及声明的是否是当前应用
    if(resolveInfos.size() > 0 && resolveInfos.get(0).activityInfo.packageName.equals(context.getPackageName())) {
      // 发送广播
      // 需要接收者有权限获取，否则无法收到。权限名为 包名 + ".zz.receiver"
      context.sendBroadcast(intent, context.getPackageName() + ".zz.receiver");
      // The broadcast carries the permission package name + ".zz.receiver", so a matching receiver
      // that lacks this permission does not get it.
      JodoPushHandler.getInstance().getLogger().logInfo("receiver", "External receiver is declared:" + resolveInfos.get(0).activityInfo.name+" "+resolveInfos.get(0).activityInfo.packageName);
    } else {
      JodoPushHandler.getInstance().getLogger().logInfo("receiver", "External receiver is not declared");

      // 默认处理，打开APP配置的主Activity
      String packageClassName = ManifestUtils.getMetaData(context, "APP_ENTRANCE");
      // APP_ENTRANCE meta-data is taken as an activity class name inside this package.
      // FLAG_ACTIVITY_NEW_TASK is needed because the context here may not be an Activity.
      if(!StringUtils.isBlank(packageClassName)) {
        Intent appIntent = new Intent();
        appIntent.setClassName(context.getPackageName(), packageClassName);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(appIntent);
      } else {
        JodoPushHandler.getInstance().getLogger().logInfo("receiver", "App default entry is not configured");
        // 打开默认主Activity
        Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launcher activity. In
        // that case nothing is opened and only the earlier log line records the message.
        if(appIntent  != null){
          appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          context.startActivity(appIntent);
        }
      }
    }
  }
}
