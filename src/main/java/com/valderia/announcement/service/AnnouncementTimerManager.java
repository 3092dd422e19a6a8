/*
 * Singleton that watches the clock and decides when to re-fetch the online config and re-run the
 * announcement update check. init registers an activity-resume hook and a TimeManager listener;
 * both call checkDateChanged, and the time listener also calls checkUpdateTimeReached while the
 * timer is active. Every trigger goes through scheduleConfigFetch, which posts message 1 to a
 * main-looper handler after a random delay; the handler fetches the config and passes it, with the
 * stored callback, to AnnouncementDelegate.checkUpdate. init may be called again: it swaps the
 * context and re-registers the lifecycle hook without duplicating the handler or the time
 * listener.
 */
package com.valderia.announcement.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.valderia.announcement.inner.AnnouncementDelegate;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.core.BranelinSDKCoreInternal;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.service.InitConfigManager;
import com.branelin.sdk.service.TimeManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * 公告更新计时器管理类
 */
public class AnnouncementTimerManager {
    private static final AnnouncementTimerManager instance = new AnnouncementTimerManager();

    private AnnouncementTimerManager() {
    }

    public static AnnouncementTimerManager getInstance() {
        return instance;
    }

    private Application application;
    private TimeManager.OnTimeChangeListener timeChangeListener;
    private Handler handler;
    private boolean timerActive;
    /**
     * Weak so the manager does not keep the caller's context alive; each use reads it afresh and
     * gives up once it has been cleared.
     */
    private WeakReference<Context> contextRef;
    /**
     * Only the resume callback does work; each activity resume re-checks whether the day has
     * changed.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            //游戏回到前台，再检测当前时间的日期与上次拉取配置是否一样
            LogUtil.d("UpdateTimer", "应用回到前台，检测时间是否改变");
            checkDateChanged();
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
    /**
     * Set by startUpdateTimer and read by checkUpdateTimeReached and the fetch handler; while it
     * is null, the handler passes a null callback to checkUpdate.
     */
    AnnouncementTimerInfo timerInfo;

    public void init(Context context) {
        this.contextRef = new WeakReference<>(context);
        application = (Application) context.getApplicationContext();
        // Unregistering first keeps repeated init calls from registering the same callbacks twice.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // The handler is built once and reused, so messages already queued survive a later init.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Message 1 fetches the online config. The fetch uses the context held by the
                    // weak reference at message time. The checkUpdate below uses that same context.
                    if (msg.what == 1) {
                        Context currentContext = contextRef.get();
                        if (currentContext == null) {
                            return;
                        }
                        InitConfigManager.getInstance().getOnlineConfig(currentContext, new InitConfigManager.OnGetOnlineConfigListener() {
                            @Override
                            public void onGetConfigSuccess(String config) {
                                LogUtil.d("UpdateTimer", "线上配置拉取成功");
                                // The re-check is posted to the main thread, whatever thread
                                // delivers the config result.
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 重新调用检查更新
                                        AnnouncementDelegate.getInstance().checkUpdate(currentContext, config, timerInfo == null ? null : timerInfo.getUpdateCheckCallback());
                                    }
                                });
                            }

                            @Override
                            public void onGetConfigFailed(BranelinSDKError error) {

                            }
                        });
                    }
                }
            };
        }
        registerTimeListener();
    }

    /**
     * Stores the configs and callback to watch and lets the time listener run
     * checkUpdateTimeReached; stopUpdateTimer only clears the flag, so the info stays stored.
     */
    public void startUpdateTimer(AnnouncementTimerInfo info) {
        timerInfo = info;
        timerActive = true;
    }

    public void stopUpdateTimer() {
        timerActive = false;
    }

    /**
     * Compares the calendar day, in GMT+8, of the stored core-SDK timestamp with the day of the
     * current estimated server time. The estimate is the stored timestamp plus elapsedRealtime
     * minus getDeviceBootToNowTime. For example, a stored 23:50 plus 20 minutes elapsed falls on
     * the next day, so a fetch is scheduled.
     */
    private void checkDateChanged() {
        long localTimestamp = Long.parseLong(BranelinSDKCoreInternal.getInstance().getTimestamp());
        long currentServerTimestamp = Long.parseLong(BranelinSDKCoreInternal.getInstance().getTimestamp()) + (SystemClock.elapsedRealtime() - BranelinSDKCoreInternal.getInstance().getDeviceBootToNowTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        String localDate = sdf.format(localTimestamp);
        String serverDate = sdf.format(currentServerTimestamp);

        LogUtil.d("UpdateTimer", "当前服务器时间为:" + serverDate);
        LogUtil.d("UpdateTimer", "上次拉取配置时间为:" + localDate);

        // 如果日期不一致，重新拉取配置
        if (!serverDate.equals(localDate)) {
            Context context = contextRef.get();
            if (context != null) {
                scheduleConfigFetch();
            }
        }
    }

    /**
     * Schedules a fetch once the watched config's window edge has passed: the close time of the
     * current config if one is set, otherwise the open time of the inactive one. It is only called
     * while timerActive is true, and that flag is set together with timerInfo.
     */
    private void checkUpdateTimeReached() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        // 计算当前服务器时间戳
        long currentServerTimestamp = Long.parseLong(BranelinSDKCoreInternal.getInstance().getTimestamp()) + (SystemClock.elapsedRealtime() - BranelinSDKCoreInternal.getInstance().getDeviceBootToNowTime());

        // 获取当前服务器日期时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        LogUtil.d("UpdateTimer", "check update server time:" + sdf.format(currentServerTimestamp));

        if (timerInfo.getCurrUpdateInfoV2() != null) {
            // 对于激活状态的配置，检查是否达到关闭时间
            if (currentServerTimestamp >= timerInfo.getCurrUpdateInfoV2().getCloseTimeConfig().getTime() * 1000L) {
                scheduleConfigFetch();
            }
        } else {
            // 对于非激活状态的配置，检查是否达到开启时间
            if (timerInfo.getInActiveUpdateInfoV2() != null && currentServerTimestamp >= timerInfo.getInActiveUpdateInfoV2().getOpenTimeConfig().getTime() * 1000L) {
                scheduleConfigFetch();
            }
        }
    }

    /**
     * Skips scheduling while message 1 is already pending, so several triggers in quick succession
     * produce a single fetch.
     */
    private void scheduleConfigFetch() {
        LogUtil.d("UpdateTimer", "正在拉取线上配置");
        if (!handler.hasMessages(1)) {
            // 生成两分钟内随机毫秒数
            Random random = new Random();
            // nextInt(120) yields 0 to 119, so the delay is a whole number of seconds under two
            // minutes; a draw of 37 gives 37000 ms.
            long randomDelay = random.nextInt((120 - 0)) * 1000L;
            LogUtil.d("UpdateTimer", "随机毫秒数:" + randomDelay);
            // 延迟randomDelay毫秒后发送拉取配置消息
            handler.sendEmptyMessageDelayed(1, randomDelay);
        }
    }


    /**
     * Creates and registers the time listener only once; later init calls find it already set and
     * skip this.
     */
    private void registerTimeListener() {
        if (timeChangeListener == null) {
            timeChangeListener = new TimeManager.OnTimeChangeListener() {
                @Override
                public void onTimeChange() {
                    checkDateChanged();
                    if (timerActive) {
                        checkUpdateTimeReached();
                    }
                }
            };
            TimeManager.getInstance().registerChangeListener(timeChangeListener);
        }
    }

}
