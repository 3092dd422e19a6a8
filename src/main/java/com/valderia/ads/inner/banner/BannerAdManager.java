/*
 * Keeps one banner ad on screen as an overlay window above the current activity, holding all of
 * its state in static fields. onFinished stores the listener class name and params. showBanner
 * stores the position, builds new window params from the activity, creates the listener by
 * reflection and asks it to load with the banner placement id. attachToWindow wraps a view in a
 * container, records it and adds it to the window on the main thread. dismissBanner clears the
 * showing flag, then on the main thread empties and removes each recorded container.
 * attachToWindow needs showBanner to have run first, because it reads the window manager and
 * params that showBanner creates.
 */
package com.valderia.ads.inner.banner;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.valderia.ads.common.AdsCallbackManager;
import com.valderia.ads.common.CustomEventADListener;
import com.valderia.ads.common.LManager;
import com.valderia.ads.inner.JDAdMasterManager;
import com.valderia.ads.inner.Reflection;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ThreadUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Static holder for one banner overlay shared across the process. All state here is static; only
 * the set of containers is synchronized.
 */
public class BannerAdManager {

    /**
     * Set only when showBanner loads the listener without throwing, and cleared at the start of
     * dismissBanner. While it is true showBanner returns early; while it is false dismissBanner
     * returns early.
     */
    private static boolean showing;
    /**
     * Read by attachToWindow: 0 puts the banner at bottom center, and any other value puts it at
     * top center.
     */
    private static int position;
    /**
     * Name of the listener class, stored by onFinished. While it is null, both showBanner and
     * dismissBanner return early.
     */
    private static String className;
    /**
     * Only the banner_placementId entry is read from this map.
     */
    private static Map<String, String> adParams;
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;
    /**
     * Every container added by attachToWindow since the last dismissal. The code locks on the set
     * itself, because adds happen on the caller's thread while removal runs on the main thread.
     */
    private static Set<FrameLayout> layouts = new HashSet<>();
    /**
     * Replaced on each successful showBanner; onInvalidate is called once for each container
     * removed from the window.
     */
    private static CustomEventADListener adListener;

    /**
     * Each call adds one more container and replaces none, so two calls before a dismissal put two
     * overlays on screen.
     */
    public static void attachToWindow(final View view) {
        // Written into the shared window params before the add; for example, after showBanner(1)
        // the container goes to top center.
        if (position == 0) {
            layoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER;
        } else {
            layoutParams.gravity = Gravity.TOP|Gravity.CENTER;
        }
        // The ad view fills the container's width and takes its own height, matching the window's
        // full-width, wrap-height size.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The container is built on the activity currently held by the JDAdMasterManager instance.
        final FrameLayout layout = new FrameLayout(JDAdMasterManager.getInstance().activityWeakReferenceSet.get());
        layout.addView(view, params);
        // Recorded under the set's lock so that the loop in dismissBanner, which holds the same
        // lock, sees it and is never changed while it iterates.
        synchronized (layouts) {
            layouts.add(layout);
        }
        // Only the window attach is posted to the main thread; the container is recorded on the
        // caller's thread.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(layout, layoutParams);
            }
        });
    }

    /**
     * Does nothing unless a show succeeded and the activity, class name, params and listener are
     * all still present.
     */
    public static void dismissBanner() {
        if (JDAdMasterManager.getInstance().activityWeakReferenceSet == null
                || JDAdMasterManager.getInstance().activityWeakReferenceSet.get() == null ||
                className == null || adParams == null|| !showing || adListener == null) {
            return;
        }
        // Cleared before the removal is posted, so a second call made before the posted task runs
        // returns early and cannot queue a second removal.
        showing = false;
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (layouts) {
                for (FrameLayout layout : layouts) {
                    layout.removeAllViews();
                    // Only attached containers are removed from the window; detached ones are just
                    // emptied. The close report and onInvalidate run once per removed container,
                    // so two attached containers mean two of each.
                    if (ViewCompat.isAttachedToWindow(layout)) {
                        windowManager.removeView(layout);
                        LManager.EraSuperClosePlayAd("banner", AdsCallbackManager.bannerAdInfo.getAdUnitId(), AdsCallbackManager.bannerAdInfo);
                        adListener.onInvalidate();
                    }
                }
                // Emptied after the loop, so the next show starts with no containers recorded.
                layouts.clear();
                }
                AppUtils.isClassPresent("com.valderia.mediation.TapSellBanner");
            }
        });
    }

    /**
     * Only stores the class name and params; nothing loads until showBanner.
     */
    public static void onFinished(Activity activity, String className, Map<String, String> params) {
        BannerAdManager.className = className;
        adParams = params;
    }

    /**
     * The position is stored before the guard, so even a call that returns early, for example
     * while a banner is showing, changes where the next attach places it.
     */
    public static void showBanner(int placePos) {
        BannerAdManager.position = placePos;
        if (JDAdMasterManager.getInstance().activityWeakReferenceSet == null
                || JDAdMasterManager.getInstance().activityWeakReferenceSet.get() == null
                || className == null || adParams == null || showing) {
            return;
        }
        Activity activity = JDAdMasterManager.getInstance().activityWeakReferenceSet.get();
        // The window manager and its params are made anew from the current activity on each show,
        // so a banner never gets the window token of an earlier activity.
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = 2;
        layoutParams.format = 1;
        // The overlay never takes focus, and touches outside it go to the windows behind it, so
        // the activity stays usable.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                             WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // If creating or loading the listener throws, the trace is printed and showing stays
        // false, so a later call tries again.
        try {
            adListener = Reflection.instantiateClassWithEmptyConstructor(className, CustomEventADListener.class);
            adListener.loadCustomEvent(activity, new HashMap<String, String>() {
                {
                    // Only the banner placement id is passed on; if the params lack it, a null
                    // value is put.
                    put("banner_placementId", adParams.get("banner_placementId"));
                }
            });
            showing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
