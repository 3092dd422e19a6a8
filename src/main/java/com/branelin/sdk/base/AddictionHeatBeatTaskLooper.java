/*
 * Heartbeat loop for minors at night. Each tick measures the time since the previous tick. Only
 * when the player's age is 18 or less and the local time is past 20:59 does it post that time to
 * the server and store the returned heartbeat info. Every path, including a failed post, schedules
 * the next tick through innerLoop.
 */
package com.branelin.sdk.base;

import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdAddictionHeartBeat;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddictionHeatBeatTaskLooper extends BaseTaskLooper {

    private long lastAccumulate;
    /**
     * Set from BranelinSDKRealnameHeartBeat.getTotalTime_ms after each successful post; it is not
     * summed here.
     */
    private long totalTime;//总计在线时间 单位 ms

    /**
     * Starts with zero times and NORMAL status, so callers get a value before the first reply.
     */
    private BranelinSDKRealnameHeartBeat heartBeatInfo = new BranelinSDKRealnameHeartBeat(0L, 0L, BranelinSDKRealnameHeartBeat.Status.NORMAL);

    public AddictionHeatBeatTaskLooper(int intervalseconds) {
        super(intervalseconds);
    }

    private boolean overAddictionTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        boolean result = false;
        try {
            // Formatting to HH:mm and parsing back keeps only the time of day, on the same base
            // date that parsing "20:59" gives. The two therefore compare as clock times: 21:00 is
            // after and gives true, while 20:59 itself and 00:30 give false.
            Date curDate = sdf.parse(sdf.format(new Date()));//当前时间
            Calendar calb = Calendar.getInstance();
            calb.setTime(curDate);
            Date endTime = sdf.parse("20:59");
            Calendar caleb = Calendar.getInstance();
            caleb.setTime(endTime);
            result = calb.after(caleb);
            LogUtil.d("AddictionPrevention 当前时间--" + calb + "--结束时间--" + caleb);
        } catch (ParseException e) {
            // A parse failure leaves the result false, so no post is made on this tick.
            e.printStackTrace();
        }
        return result;
    }

    public BranelinSDKRealnameHeartBeat getHeartBeatInfo() {
        return heartBeatInfo;
    }

    public long getTotalTime() {
        return totalTime;
    }

    @Override
    protected void loopTask() {
        long current = System.currentTimeMillis();
        long diff = current - lastAccumulate;
        // The interval is used up even when nothing is posted, so time spent before 21:00, or by
        // players over 18, is never sent later.
        lastAccumulate = current;
        LogUtil.d("AddictionPrevention---handle heart beat:" + diff);
        boolean isOverTime = overAddictionTime();
        int realAge = BranelinSDKRealNameManager.getInstance().getAge();
        LogUtil.d("AddictionPrevention--age:" + realAge);
        LogUtil.d("AddictionPrevention--大于21点:" + isOverTime);
        // The age is read from the real-name manager on every tick, so a change there takes effect
        // on the next tick.
        if (realAge <= 18 && isOverTime) {
            LogUtil.d("AddictionPrevention--请求heatbeat");
            CmdAddictionHeartBeat addictionHeartBeat = new CmdAddictionHeartBeat();

            addictionHeartBeat.postOnlineTime(diff, new CmdAddictionHeartBeat.CmdAddictionHeartBeatListener() {
                @Override
                public void onFail(BranelinSDKError errorInfo) {
                    innerLoop();
                }

                @Override
                public void onSuccess(BranelinSDKRealnameHeartBeat heartBeatInfo) {
                    AddictionHeatBeatTaskLooper.this.heartBeatInfo = heartBeatInfo;
                    totalTime = BranelinSDKRealnameHeartBeat.getTotalTime_ms();
                    innerLoop();
                }
            });
        } else {
            innerLoop();
            LogUtil.d("AddictionPrevention--不请求heatbeat");
        }
    }

    @Override
    public boolean startLoop() {
        boolean result = super.startLoop();
        if (result) {
            // Set after the base class queues the first tick, which runs later on the main thread.
            // When started from the main thread, the first diff is therefore near 0 and later ones
            // are near intervalseconds × 1000 ms.
            lastAccumulate = System.currentTimeMillis();
        }
        return result;
    }
}
