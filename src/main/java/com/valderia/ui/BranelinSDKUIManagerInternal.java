/*
 * Keeps one BaseView per activity, creating the adapter view only for CN games, and remembers the
 * most recently looked-up view as the current one. Destroying an activity tears down and forgets
 * that activity's view. It also builds classes by name through a constructor that takes an
 * Activity.
 */
package com.valderia.ui;

import android.app.Activity;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.ui.chn.BaseViewAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class BranelinSDKUIManagerInternal implements IPublic {
    private final Map<Activity, BaseView> baseViewMap = new HashMap<>();

    private BaseView baseView;

    private BranelinSDKUIManagerInternal() {
    }

    public static BranelinSDKUIManagerInternal getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns null on any failure: a missing class, no (Activity) constructor, or an exception
     * thrown inside the constructor, in which case the cause is logged.
     */
    public static Object reflectClass(String className, Activity activity) {
        try {
            return Class.forName(className).getConstructor(Activity.class).newInstance(activity);
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            LogUtil.e("reflect class Exception:" + e.getCause());
        } catch (Exception e) {
            LogUtil.e("reflect class Exception:" + e);
            e.printStackTrace();
        }
        return null;
    }

    public BaseView getBaseView() {
        return baseView;
    }

    public BaseView getBaseView(Activity activity) {
        // Every call overwrites the current view, even on a cache hit, so the no-argument
        // getBaseView returns the view of the last activity passed here.
        baseView = baseViewMap.get(activity);
        if (baseView == null) {
            if (AppUtils.isCNGame(activity)) {
                baseView = new BaseViewAdapter(activity);
            }
            // For non-CN games a null is stored; the next lookup still gets null from the map and
            // repeats the check.
            baseViewMap.put(activity, baseView);
        }
        return baseView;
    }

    public void onActivityDestroyed(Activity activity) {
        BaseView baseView = baseViewMap.get(activity);
        if (baseView != null) {
            // onDestroyed runs only if the view still belongs to this activity; the map entry is
            // removed either way, and the current-view field is left as it is.
            if (baseView.instanceActivityWeakRef != null && baseView.instanceActivityWeakRef.get() == activity) {
                baseView.onDestroyed();
            }
        }
        baseViewMap.remove(activity);
    }

    private static final class InstanceHolder {
        static final BranelinSDKUIManagerInternal instance = new BranelinSDKUIManagerInternal();
    }
}
