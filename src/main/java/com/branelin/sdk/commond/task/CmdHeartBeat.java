/*
 * Makes a new CmdAddictionHeartBeat on each call and adapts its listener to this older one.
 * Failures pass straight through. On success, the caller gets the value of the static
 * BranelinSDKRealnameHeartBeat.getTotalTime_ms, and nothing is read from the heartBeat argument.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;

/**
 * Legacy heartbeat (HeartBeatTaskLooper): the same report as CmdAddictionHeartBeat, answering
 * only the account's total online time in ms.
 */
@Deprecated
public class CmdHeartBeat {

    public interface CmdHeartBeatListener {
        void onFail(BranelinSDKError error);

        void onSuccess(long totalTime);
    }

    public void postOnlineTime(long onlineTime, final CmdHeartBeatListener listener) {
        new CmdAddictionHeartBeat().postOnlineTime(onlineTime, new CmdAddictionHeartBeat.CmdAddictionHeartBeatListener() {
            @Override
            public void onFail(BranelinSDKError error) {
                listener.onFail(error);
            }

            @Override
            public void onSuccess(BranelinSDKRealnameHeartBeat heartBeat) {
                // Reads a static value, so the caller gets whatever total the class holds at the
                // moment this callback runs.
                listener.onSuccess(BranelinSDKRealnameHeartBeat.getTotalTime_ms());
            }
        });
    }
}
