// Stand-in for TopOn/AnyThink (com.anythink, served only by TopOn's own repository):
// auto-loaded rewarded videos (no ad network behind them). init loads each placement once the
// SDK has started; show plays a ready one through at once (start, end, reward, close) and loads
// the next. All answers come on the main thread.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the placement ids marked ready in one set and their load listeners in a map, both guarded
 * by the set's lock. show takes the mark off at once, so a second show before the posted reload
 * has run gets the "no ad ready" failure. load checks whether the SDK has started only when its
 * posted task runs.
 */
public final class ATRewardVideoAutoAd {

    /** Firm id of the ads served here (as an own "adx" network). */
    private static final int FIRM_ID = 66;

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> ready = new HashSet<>();
    private static final Map<String, ATRewardVideoAutoLoadListener> loadListeners = new HashMap<>();

    private ATRewardVideoAutoAd() {
    }

    public static void init(Activity activity, String[] placementIds, ATRewardVideoAutoLoadListener listener) {
        if (placementIds == null) {
            return;
        }
        for (String id : placementIds) {
            synchronized (ready) {
                loadListeners.put(id, listener);
            }
            load(id);
        }
    }

    private static void load(final String placementId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ATRewardVideoAutoLoadListener listener;
                synchronized (ready) {
                    listener = loadListeners.get(placementId);
                }
                if (!ATSDK.isStarted()) {
                    if (listener != null) {
                        listener.onRewardVideoAutoLoadFail(placementId, new AdError("2002", "SDK not started"));
                    }
                } else if (placementId == null || placementId.isEmpty()) {
                    if (listener != null) {
                        listener.onRewardVideoAutoLoadFail(placementId, new AdError("3001", "placement id is empty"));
                    }
                } else {
                    synchronized (ready) {
                        ready.add(placementId);
                    }
                    if (listener != null) {
                        listener.onRewardVideoAutoLoaded(placementId);
                    }
                }
            }
        });
    }

    public static boolean isAdReady(String placementId) {
        synchronized (ready) {
            return ready.contains(placementId);
        }
    }

    public static void show(final Activity activity, final String placementId, final ATRewardVideoAutoEventListener listener) {
        final boolean wasReady;
        synchronized (ready) {
            wasReady = ready.remove(placementId);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                ATAdInfo info = new ATAdInfo(FIRM_ID, placementId, 0.0);
                if (!wasReady || activity == null) {
                    listener.onRewardedVideoAdPlayFailed(new AdError("4001", "no ad ready"), info);
                    return;
                }
                listener.onRewardedVideoAdPlayStart(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onReward(info);
                listener.onRewardedVideoAdClosed(info);
                load(placementId);
            }
        });
    }
}
