/*
 * Repeats loopTask on the main thread using a Handler and message 0. startLoop queues an immediate
 * tick, and each subclass must call innerLoop when its work finishes to queue the next tick after
 * the interval. If a cycle never calls innerLoop, the loop stops without any error.
 */
package com.branelin.sdk.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class BaseTaskLooper {

    private boolean isLoop;
    private InnerHandler myHandler;
    private long intervalTime;//间隔毫秒数

    BaseTaskLooper(int intervalseconds) {
        this.intervalTime = intervalseconds * 1000;
        myHandler = new InnerHandler(this);
    }

    //真正的执行代码
    protected abstract void loopTask();

    void innerLoop() {
        // Skipping when a tick is already queued keeps at most one pending tick, even if innerLoop
        // runs twice; after stopLoop it schedules nothing.
        if (!isLoop || myHandler.hasMessages(0)) {
            return;
        }
        myHandler.sendEmptyMessageDelayed(0, intervalTime);
    }

    public boolean startLoop() {
        // Dropping queued ticks first means repeated starts do not stack extra ticks.
        myHandler.removeCallbacksAndMessages(null);
        isLoop = true;
        myHandler.sendEmptyMessage(0);
        return true;
    }

    public void stopLoop() {
        isLoop = false;
        myHandler.removeCallbacksAndMessages(null);
    }

    private static class InnerHandler extends Handler {
        /**
         * Weak, so a queued message does not keep the looper alive; if the looper has been
         * collected, the tick is ignored.
         */
        private WeakReference<BaseTaskLooper> ref;

        InnerHandler(BaseTaskLooper looper) {
            super(Looper.getMainLooper());
            this.ref = new WeakReference<>(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseTaskLooper looper = ref.get();
            if (looper != null) {
                looper.loopTask();
            }
        }
    }

}
