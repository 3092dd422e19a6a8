/*
 * Funnels the four public variants into show, which ignores a null context and null or empty text,
 * then builds the Toast with the application context. It runs at once when called on the main
 * looper and is otherwise posted to it. The center variants differ only by setting CENTER gravity.
 */
package com.valderia.core.utils.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts shown from any thread: bottom (the system's default place) or screen center,
 * short or long (the "L" variants).
 */
public class ToastUtil {

    /**
     * Bound to the main looper at class load, so posts from any worker thread run on the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void bottom(String msg, Context context) {
        show(msg, context, false, Toast.LENGTH_SHORT);
    }

    public static void bottomL(String msg, Context context) {
        show(msg, context, false, Toast.LENGTH_LONG);
    }

    public static void center(String msg, Context context) {
        show(msg, context, true, Toast.LENGTH_SHORT);
    }

    public static void centerL(String msg, Context context) {
        show(msg, context, true, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, Context context, final boolean center, final int duration) {
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        // The posted runnable keeps only this context, not the caller's Activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(appContext, msg, duration);
                if (center) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        };
        // On the main thread the toast is shown inline, without waiting for a message-loop turn.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
