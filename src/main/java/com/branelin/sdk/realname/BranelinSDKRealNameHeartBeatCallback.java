/*
 * A callback pair for one heartbeat: onSuccess with the parsed heartbeat, or onFail with the
 * error.
 */
package com.branelin.sdk.realname;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * Result of one anti-addiction heartbeat.
 */
public interface BranelinSDKRealNameHeartBeatCallback extends IPublic {
    void onSuccess(BranelinSDKRealnameHeartBeat heartBeat);

    void onFail(BranelinSDKError error);
}
