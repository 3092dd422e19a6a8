/*
 * Forwards the system's once-a-minute ACTION_TIME_TICK broadcast to registered listeners. init
 * must be called with the Application before any listener is notified. Listeners added earlier are
 * kept but only called after that. List changes are posted to the main thread, and receivers
 * registered without a handler also run there, so the list is used from one thread. Calling init
 * twice registers two receivers, and each listener is then called twice per tick.
 */
package com.branelin.sdk.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valderia.core.utils.app.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class TimeManager {
    private final static TimeManager sInstance = new TimeManager();
    /**
     * Kept free of duplicates by registerChangeListener. It is read and changed only on the main
     * thread.
     */
    private final List<OnTimeChangeListener> mTimeChangeListeners = new ArrayList<>();

    private TimeManager() {
    }

    private void callBackTimeChange() {
        for (OnTimeChangeListener listener : mTimeChangeListeners) {
            // Null entries are skipped, although the register method already refuses null.
            if (listener != null) {
                listener.onTimeChange();
            }
        }
    }

    public static TimeManager getInstance() {
        return sInstance;
    }

    private void registerTimeChangeReceiver(Application application) {
        BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callBackTimeChange();
            }
        };
        // ACTION_TIME_TICK reaches only receivers registered in code, which is why it is
        // registered here at runtime.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        application.registerReceiver(timeChangeReceiver, intentFilter);
    }

    public void init(Application application) {
        registerTimeChangeReceiver(application);
    }

    /**
     * A null listener is ignored, and adding one already present changes nothing. The add runs
     * later on the main thread, so a tick arriving before it runs is missed.
     */
    public void registerChangeListener(final OnTimeChangeListener listener) {
        if (listener == null) {
            return;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!mTimeChangeListeners.contains(listener)) {
                    mTimeChangeListeners.add(listener);
                }
            }
        });
    }

    /**
     * Removal is posted to the main thread as well, so a tick already queued ahead of it can still
     * call the listener.
     */
    public void unRegisterChangeListener(final OnTimeChangeListener listener) {
        if (listener == null) {
            return;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mTimeChangeListeners.remove(listener);
            }
        });
    }

    public interface OnTimeChangeListener {
        void onTimeChange();
    }

}
