/*
 * Default IPushLogger that prefixes each tag with AdditionPushManager.TAG and a dash. It forwards
 * to the handler's callLogger when one is set, otherwise it writes through LogUtil.
 */
package com.ralradex.push.core.internal;

import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.base.IPushLogger;
import com.valderia.core.utils.LogUtil;

/**
 * 内部默认日志实现
 */
public class DefaultJodoPushLogger implements IPushLogger{

  private JodoPushHandler handler;
  public DefaultJodoPushLogger(JodoPushHandler handler){
    this.handler = handler;
  }

  @Override
  public void logError(String tag, String msg, Throwable throwable) {
    // The contains check stops already-prefixed tags from gaining a second prefix; "receiver"
    // becomes TAG + "-receiver", and a tag that already holds TAG is left as is.
    if (!tag.contains(AdditionPushManager.TAG)) {
      tag = AdditionPushManager.TAG + "-" + tag;
    }
    // callLogger is read on every call, so a logger set after construction takes effect at once.
    if (handler.callLogger != null){
      handler.callLogger.logError(tag, msg, throwable);
    } else {
      if (throwable != null){
        LogUtil.e(tag, msg + "---error:" + throwable); // e(tag, message)
        throwable.printStackTrace();
      } else {
        LogUtil.e(tag, msg);
      }
    }
  }

  @Override
  public void logInfo(String tag, String msg) {
    if (!tag.contains(AdditionPushManager.TAG)) {
      tag = AdditionPushManager.TAG + "-" + tag;
    }
    if (handler.callLogger != null){
      handler.callLogger.logInfo(tag, msg);
    } else {
      LogUtil.i(tag, msg);
    }
  }

}
