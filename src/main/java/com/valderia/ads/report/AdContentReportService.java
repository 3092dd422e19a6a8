/*
 * Watches the activity lifecycle to remember the current front activity, and when an ad is
 * reported while one of two reward-ad activities is on top, queues a scraping task for it. init
 * must run before reportAdContent can do anything, because the activity reference is only set by
 * the callbacks that init registers. Tasks run one at a time on a single background thread, in
 * submission order.
 */
package com.valderia.ads.report;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valderia.core.utils.LogUtil;
import com.branelin.BranelinAdInfo;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdContentReportService
{
    private final static String TAG = "AdContentReport";
    private static final AdContentReportService instance = new AdContentReportService();
    /**
     * One worker, so scraping tasks never overlap and each walks its whole object graph alone.
     */
    final private ExecutorService mSingleThreadPoolService;
    /**
     * Weak so the tracked activity can still be collected after it is destroyed; it is replaced on
     * each create or resume.
     */
    private WeakReference<Activity> mCurrActivityRef;
    private boolean isInit;

    private AdContentReportService()
    {
        mSingleThreadPoolService = Executors.newSingleThreadExecutor();
    }

    public static AdContentReportService getInstance()
    {
        return instance;
    }

    /**
     * 是否属于激励广告图页面
     *
     * @param activity 当前Activity
     * @return true标识属于激励广告界面，false标识不属于
     */
    private boolean isRewardActivity(Activity activity)
    {
        if (activity == null)
        {
            return false;
        }

        // Exact name comparison, so a subclass of either activity does not match.
        final String activityName = activity.getClass().getName();

        return activityName.equals("com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity") //穿山甲激励广告图页面
                || activityName.equals("com.qq.e.ads.PortraitADActivity"); //广点通激励广告图页面
    }

    public void init(Application application)
    {
        LogUtil.i("AdContentReportService init");
        // Guards against registering a second set of callbacks; the log line above still runs on
        // every call.
        if (isInit)
        {
            return;
        }

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {
                LogUtil.d(TAG, "onActivityCreated->activityName:" + activity.getClass().getName());
                // Both created and resumed update the reference, so it follows whichever activity
                // most recently came to the front.
                mCurrActivityRef = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity)
            {
            }

            @Override
            public void onActivityResumed(Activity activity)
            {
                mCurrActivityRef = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity)
            {
            }

            @Override
            public void onActivityStopped(Activity activity)
            {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState)
            {
            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {
            }
        });

        isInit = true;
    }

    public void reportAdContent(BranelinAdInfo adInfo)
    {
        // Null until the first activity is created or resumed after init, so reports before that
        // are dropped.
        if (mCurrActivityRef == null)
        {
            return;
        }

        //先检测是否为穿山甲、广点通激励广告
        if (isRewardActivity(mCurrActivityRef.get()))
        {
            // The task gets the same WeakReference instance rather than the activity, so if the
            // activity is collected before the task runs, the task logs and exits.
            mSingleThreadPoolService.execute(new GetAdContentThread(mCurrActivityRef, adInfo));
        }
    }
}
