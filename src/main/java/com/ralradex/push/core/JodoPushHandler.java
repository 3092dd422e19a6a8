package com.ralradex.push.core;

import com.ralradex.push.core.base.BasePushReceiver;
import com.ralradex.push.core.base.IPushLogger;
import com.ralradex.push.core.internal.DefaultJodoPushLogger;
import com.ralradex.push.core.internal.DefaultPushReceiver;

/**
 * Holds the logger and the notification receiver that the push module calls. The platforms call
 * getPushReceiver(), which forwards to callPushReceiver; getLogger() writes to callLogger when set.
 */
public class JodoPushHandler {

    /** The logger set by the app; null logs through LogUtil. */
    public IPushLogger callLogger;
    /** The receiver the default receiver forwards to (set by AdditionPushManager.setPushReceiver). */
    public BasePushReceiver callPushReceiver;

    private final IPushLogger logger = new DefaultJodoPushLogger(this);
    private final BasePushReceiver pushReceiver = new DefaultPushReceiver(this, logger);

    private static final JodoPushHandler instance = new JodoPushHandler();

    private JodoPushHandler() {
    }

    public static JodoPushHandler getInstance() {
        return instance;
    }

    public IPushLogger getLogger() {
        return logger;
    }

    public BasePushReceiver getPushReceiver() {
        return pushReceiver;
    }
}
