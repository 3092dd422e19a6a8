/*
 * Drives one bf for an ad and passes remaining milliseconds, held in c, to a b_2 callback on the
 * main thread. The event method starts a bf with the current c when a c_2 arrives and none is
 * running, and cancels and clears it on a y3 so a later c_2 can start a new one. Messages handled
 * by g clamp c before reporting it.
 */
package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tapsdk.tapad.model.entities.AdInfo;

public final class af {
    public bf b;
    public boolean d = false;
    public boolean e = true;
    /**
     * True from when a bf is started until a y3 event cancels it; it blocks a second c_2 from
     * starting another.
     */
    public boolean f = false;
    // 主线程上收敛剩余时间并通知回调
    public final Handler g = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Values of 1000 or less become 0 and are stored back: c of 1500 is reported as 1500,
            // c of 800 or 1000 as 0.
            af.this.c = af.this.c > 1000L ? af.this.c : 0L;
            af.this.a.a(af.this.c);
        }
    };
    public final b_2 a;
    public long c;

    public final void a(d_2 event) {
        if (event instanceof c_2) {
            AdInfo adInfo = ((c_2) event).a;
            // 仅在未开始时启动倒计时
            if (!f) {
                // The new bf receives whatever c holds at this moment.
                b = new bf(this, c, adInfo);
                b.start();
                f = true;
            }
        } else if (event instanceof y3) {
            if (b != null) {
                b.cancel();
                b = null;
                f = false;
            }
        }
    }

    public af(b_2 callback) {
        this.a = callback;
        c = l3.a();
    }

    public interface b_2 {
        void a();

        void a(long left);
    }

    public static final class c_2 extends d_2 {
        public final AdInfo a;

        public c_2(AdInfo adInfo) {
            this.a = adInfo;
        }
    }
}
