/*
 * Deprecated loop that posts the time since the previous tick on every tick, with no age or clock
 * check, and keeps the total the server returns. Either reply schedules the next tick, so a failed
 * post does not stop the loop.
 */
package com.branelin.sdk.base;

import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdHeartBeat;

@Deprecated
public class HeartBeatTaskLooper extends BaseTaskLooper {

  private long lastAccumulate;
  private long totalTime;//总计在线时间

  public HeartBeatTaskLooper(int intervalseconds) {
    super(intervalseconds);
  }

  public long getTotalTime() {
    return totalTime;
  }

  @Override
  protected void loopTask() {
    long current = System.currentTimeMillis();
    // The first tick after startLoop gives a diff near 0, because startLoop sets lastAccumulate
    // just before the queued tick runs.
    long diff = current - lastAccumulate;
    lastAccumulate = current;
    LogUtil.d("AddictionPrevention---handle heart beat:" + diff);
    CmdHeartBeat addictionHeartBeat = new CmdHeartBeat();
    addictionHeartBeat.postOnlineTime(diff, new CmdHeartBeat.CmdHeartBeatListener() {
      @Override
      public void onFail(BranelinSDKError errorInfo) {
        innerLoop();
      }

      @Override
      public void onSuccess(long totalTime) {
        HeartBeatTaskLooper.this.totalTime = totalTime;
        innerLoop();
      }
    });
  }

  @Override
  public boolean startLoop() {
    boolean result = super.startLoop();
    if(result) {
      LogUtil.d("AddictionPrevention---start loop");
      lastAccumulate = System.currentTimeMillis();
    }
    return result;
  }
}
