/*
 * Keeps update configuration current while the app runs. A once-a-minute time-tick broadcast and
 * every activity resume trigger a check of whether the server-aligned calendar day has changed
 * since the config was fetched. Once startUpdateTimer supplies an UpdateTimerInfo, each tick also
 * checks whether the active interval has closed or the pending one has opened. Any of these
 * triggers fetches the online config and passes it to ApkUpdateDelegate.checkUpdate on the main
 * thread. init must run before anything else, because it sets the context and application that
 * every later step reads.
 */
package com.valderia.apkupdate.service;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;

import com.valderia.apkupdate.inner.ApkUpdateDelegate;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.service.InitConfigManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 更新定时器：检测天数变化以及子功能区间的开放时间、关闭时间是否已到，
 * 满足条件时重新拉取线上配置并重新检测更新
 */

public class UpdateTimerManager {
    private static final String TAG = "UpdateTimer";
    /**
     * Eagerly created single instance shared by the receiver, the lifecycle callbacks and all
     * callers.
     */
    private static final UpdateTimerManager instance = new UpdateTimerManager();

    /**
     * Held weakly, so each check first reads it and does nothing when the context has been
     * collected.
     */
    private WeakReference<Context> contextRef;
    private Application application;
    /**
     * Gates the per-tick interval check; the date check runs on every tick regardless.
     */
    private boolean isStartTimer;//是否已经启动了定时器
    private UpdateTimerInfo mUpdaterTimerInfo;
    private BroadcastReceiver dateChangeReceiver;

    private UpdateTimerManager() {
    }

    public static UpdateTimerManager getInstance() {
        return instance;
    }

    /**
     * Unregistering first means repeated init calls leave one set of lifecycle callbacks
     * registered, not several. Each call replaces the weakly held context.
     */
    public void init(Context context) {
        contextRef = new WeakReference<>(context);
        application = (Application) context.getApplicationContext();
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        //注册时间广播（每分钟检测天数变化及定时器）
        registerDateChangeListener();
    }

    private void registerDateChangeListener() {
        // The null guard keeps the tick receiver from being registered again when init runs more
        // than once.
        if (dateChangeReceiver == null) {
            dateChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    checkDateChanged();
                    //检测是否需要触发更新定时器
                    if (isStartTimer) {
                        checkUpdateTimer();
                    }
                }
            };
            // ACTION_TIME_TICK fires once a minute and is delivered only to receivers registered
            // at runtime, which is why it is registered here on the application.
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
            application.registerReceiver(dateChangeReceiver, intentFilter);
        }
    }


    /**
     * Only onActivityResumed does work, so a day change is also caught when the app returns to the
     * foreground between ticks.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    LogUtil.d(TAG, "应用回到前台，检测时间是否改变");
                    //应用切换到前台后，检测是否天数变化
                    checkDateChanged();
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };


    /**
     * Estimates the current server time as the config timestamp plus the elapsedRealtime that has
     * passed beyond getDeviceBootToNowTime. Because elapsedRealtime is monotonic, device clock
     * changes do not affect the estimate. Both values are treated as milliseconds by format.
     */
    private void checkDateChanged() {
        long configRealTime = Long.parseLong(BranelinSDKCore.getInstance().getTimestamp());
        long nowRealTime = Long.parseLong(BranelinSDKCore.getInstance().getTimestamp()) +
                (SystemClock.elapsedRealtime() - BranelinSDKCore.getInstance().getDeviceBootToNowTime());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // A fixed GMT+8 zone puts the day boundary at midnight GMT+8 whatever the device zone is,
        // so all devices reload on the same day change.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String configDate = dateFormat.format(configRealTime);//配置中的时间
        String nowDate = dateFormat.format(nowRealTime);//目前服务器时间
        LogUtil.d(TAG, "当前服务器时间为:" + nowDate);
        LogUtil.d(TAG, "上次拉取配置时间为:" + configDate);
        // Comparing "yyyy-MM-dd" strings means a reload happens once the two instants fall on
        // different GMT+8 days, even if they are one minute apart.
        if (!nowDate.equals(configDate)) {
            Context context = contextRef.get();
            if (context != null) {
                //说明天数有变化,重新拉取配置
                loadOnlineConfig(context);
            }
        }
    }

    //进行开放时间和关闭时间检测来实现定时器的功能
    public void startUpdateTimer(UpdateTimerInfo updateTimerInfo) {
        // Passing null for either interval in the info makes the tick check skip that interval.
        mUpdaterTimerInfo = updateTimerInfo;
        isStartTimer = true;
    }

    /**
     * Only pauses the tick check; the last UpdateTimerInfo is kept and is still used for the
     * callback on later reloads.
     */
    public void stopUpdateTimer() {
        isStartTimer = false;
    }

    private void checkUpdateTimer() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        // Same server-time estimate as checkDateChanged, in milliseconds; the interval times are
        // in seconds, hence the factor of 1000 below, so getTime() of 100 gives a threshold of
        // 100000 ms.
        long nowRealTime = Long.parseLong(BranelinSDKCore.getInstance().getTimestamp()) +
                (SystemClock.elapsedRealtime() - BranelinSDKCore.getInstance().getDeviceBootToNowTime());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String nowTime = dateFormat.format(nowRealTime);
        LogUtil.d(TAG, "check update server time:" + nowTime);
        // A current interval takes precedence, and the pending interval's open time is checked
        // only when no interval is in effect.
        if (mUpdaterTimerInfo.getCurrUpdateInfoV2() != null) {
            //说明存在正在生效的子区间,需要检测关闭时间
            if (nowRealTime >= mUpdaterTimerInfo.getCurrUpdateInfoV2().getCloseTimeConfig().getTime() * 1000L) {
                //说明当前时间到了关闭时间,重新拉取配置
                loadOnlineConfig(context);
            }
        } else {
            if (mUpdaterTimerInfo.getInActiveUpdateInfoV2() != null) {
                //即将生效的子功能区间,检测开启时间
                if (nowRealTime >= mUpdaterTimerInfo.getInActiveUpdateInfoV2().getOpenTimeConfig().getTime() * 1000L) {
                    //说明当前时间到了开启时间,重新拉取配置
                    loadOnlineConfig(context);
                }
            }
        }
    }

    /**
     * The config callback may arrive off the main thread, so checkUpdate is posted to the main
     * thread. The timer info is read when that runnable runs, not when the request starts, and a
     * failed fetch does nothing until the next trigger.
     */
    private void loadOnlineConfig(final Context context) {
        LogUtil.d(TAG, "正在拉取线上配置");
        InitConfigManager.getInstance().getOnlineConfig(context, new InitConfigManager.OnGetOnlineConfigListener() {
            @Override
            public void onGetConfigSuccess(final String data) {
                LogUtil.d(TAG, "线上配置拉取成功");
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ApkUpdateDelegate.getInstance().checkUpdate(context, data, mUpdaterTimerInfo == null ? null : mUpdaterTimerInfo.getUpdateCheckCallback());
                    }
                });
            }

            @Override
            public void onGetConfigFailed(BranelinSDKError error) {

            }
        });
    }
}
