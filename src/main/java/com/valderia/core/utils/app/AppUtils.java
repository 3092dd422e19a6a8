/*
 * Classifies the build from SDK config values read through SDKConfigManager, such as the region,
 * the distributor channel and the SDK hosts, and rewrites primary-host SDK URLs onto the backup
 * host. It also wraps package, process and locale queries. Lifecycle listeners live in one static
 * list. A single Application callback, registered lazily by the first addActivityLifeListener call
 * that finds an Application, fans every activity event out to that list.
 */
package com.valderia.core.utils.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide helpers: the application context, package facts, channel checks read from the SDK
 * config (distributor and keys), the CN primary/backup SDK host mapping, and activity lifecycle
 * listeners.
 * <p>
 * Config keys read here: "game_region" (absent or "CN" means a CN game), "sdk_host" and
 * "sdk_backup_host" (the CN backup host that requests to sdk_host switch to on retry).
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * Copy-on-write, so each dispatch loop walks a snapshot. Adding or removing a listener from
     * another thread, or from inside a callback, can't throw ConcurrentModificationException, but
     * a listener removed mid-dispatch may still get the current event.
     */
    private static final CopyOnWriteArrayList<OnActivityLifeChangeListener> lifeListeners = new CopyOnWriteArrayList<>();
    /**
     * Set only after a successful registration, so an attempt that found no Application is tried
     * again on the next add; volatile makes the early return in the synchronized method see the
     * latest value.
     */
    private static volatile boolean lifecycleRegistered = false;

    /**
     * The Application context.
     */
    public static Context getApp() {
        return ApplicationContextHolder.get();
    }

    /**
     * A CN game unless the config's "game_region" names another region.
     */
    public static boolean isCNGame(Context context) {
        String region = SDKConfigManager.getInstance().getStringConfig("game_region", context);
        // Blank counts as CN, and the comparison trims and ignores case: " cn " gives true, "US"
        // gives false.
        return StringUtil.isBlank(region) || "CN".equalsIgnoreCase(region.trim());
    }

    private static String getDistributor(Context context) {
        String distributor = SDKConfigManager.getInstance().getFinalDistributor(context);
        // Mapping a null distributor to "" lets the channel checks call toLowerCase without a null
        // test; every channel check is then false.
        return distributor == null ? "" : distributor;
    }

    /**
     * The channel served through the market-group channel SDK (distributor HUAWEI_CN).
     */
    public static boolean isMarketGroupChannel() {
        // An exact, case-sensitive match on the distributor read from the application context,
        // unlike the substring checks that follow.
        return "HUAWEI_CN".equals(getDistributor(getApp()));
    }

    public static boolean isTapTapChannel(Context context) {
        // A substring match after lower-casing, so any casing and any prefix or suffix around the
        // name matches; Locale.ROOT keeps locale-specific case rules, such as the Turkish dotless
        // i, from changing the result.
        return getDistributor(context).toLowerCase(Locale.ROOT).contains("taptap");
    }

    public static boolean isBaiduChannel(Context context) {
        return getDistributor(context).toLowerCase(Locale.ROOT).contains("baidu");
    }

    /**
     * A Google Play build: the distributor names Google.
     */
    public static boolean isWDGooglePackage(Context context) {
        return getDistributor(context).toLowerCase(Locale.ROOT).contains("google");
    }

    public static boolean isDebugApp(Context context) {
        if (context == null) {
            return false;
        }
        // FLAG_DEBUGGABLE mirrors the manifest's android:debuggable; a null context reports false
        // instead of throwing.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        // loadLabel falls back to the package name when the app declares no label.
        return context.getApplicationInfo().loadLabel(pm).toString();
    }

    public static int getVersionCode(Context context) {
        // The int versionCode; 0 when the package info can't be found.
        PackageInfo info = PackageUtil.getPackageInfo(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = PackageUtil.getPackageInfo(context, context.getPackageName());
        return info == null ? "" : info.versionName;
    }

    private static String getSdkHost() {
        // Read from config on every call and not cached, so the URL checks below see config
        // changes at once.
        return SDKConfigManager.getInstance().getStringConfig("sdk_host", getApp());
    }

    private static String getBackupSdkHost() {
        return SDKConfigManager.getInstance().getStringConfig("sdk_backup_host", getApp());
    }

    /**
     * A CN game's URL on the primary SDK host, when a backup host is configured.
     */
    public static boolean isCNSDKUrl(String url) {
        String host = getSdkHost();
        // Both hosts must be configured: without a backup host there is nothing to switch to, so
        // no URL counts as a CN SDK URL then.
        return url != null && !StringUtil.isBlank(host) && !StringUtil.isBlank(getBackupSdkHost())
                && isCNGame(getApp()) && url.startsWith(host);
    }

    /**
     * A URL on the backup SDK host.
     */
    public static boolean isCNBackupSDKUrl(String url) {
        String backup = getBackupSdkHost();
        // No region check here, unlike isCNSDKUrl, so a backup-host URL is recognised whatever
        // "game_region" says.
        return url != null && !StringUtil.isBlank(backup) && url.startsWith(backup);
    }

    /**
     * The same URL on the backup SDK host; other URLs come back unchanged.
     */
    public static String getBackUpCNSDKUrl(String url) {
        // Null and non-matching URLs are returned as given.
        if (!isCNSDKUrl(url)) {
            return url;
        }
        return getBackupSdkHost() + url.substring(getSdkHost().length());
    }

    public static boolean isClassPresent(String className) {
        try {
            // forName also runs the class's static initialiser; catching Throwable makes linkage
            // or initialiser errors count as "absent" too.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Whether the announcement/update module is in the build.
     */
    public static boolean isSupportUpdateModule() {
        return isClassPresent("com.valderia.announcement.service.AnnouncementProviderService");
    }

    /**
     * Whether Baidu's OCPC action SDK is in the build.
     */
    public static boolean isSupportBaiduOcpcSDK() {
        return isClassPresent("com.baidu.mobads.action.BaiduAction");
    }

    /**
     * Closes every activity of the task and ends the process.
     */
    public static void forceCloseApp(Activity activity) {
        if (activity != null) {
            // finishAffinity finishes this activity and those below it in the task with the same
            // affinity; with a null activity the process is killed directly.
            activity.finishAffinity();
        }
        // Ends this process at once, so code after this call does not run.
        Process.killProcess(Process.myPid());
    }

    /**
     * Sets the locale named by language (for example "en", "zh-CN" or "zh_TW") on the activity's
     * and the application's resources. Blank keeps the current one.
     */
    @SuppressWarnings("deprecation")
    public static void switchLanguage(Activity activity, String language) {
        if (activity == null || StringUtil.isBlank(language)) {
            return;
        }
        // forLanguageTag expects BCP 47 hyphens, so "zh_TW" becomes "zh-TW", which is language zh
        // and region TW.
        Locale locale = Locale.forLanguageTag(language.trim().replace('_', '-'));
        updateLocale(activity.getResources(), locale);
        // The activity and the application can hold separate Resources; updating only the activity
        // would leave strings loaded through the application context in the old language. Views
        // already inflated are not reloaded.
        updateLocale(activity.getApplicationContext().getResources(), locale);
    }

    @SuppressWarnings("deprecation")
    private static void updateLocale(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        // Returns early when the locale is already set, so an unchanged language costs no
        // configuration update.
        if (locale.equals(config.locale)) {
            return;
        }
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Whether this process is in the foreground.
     */
    public static boolean isFront() {
        Context context = getApp();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or process list reports not-foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                // Only IMPORTANCE_FOREGROUND counts; visible or foreground-service importance
                // reports false.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        // From API 28, Application.getProcessName names the current process directly; the main
        // process is named after the package, while secondary processes carry a ":suffix".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return packageName.equals(Application.getProcessName());
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            // With no process list, this assumes the main process, so main-only setup still runs;
            // isFront defaults the other way.
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return packageName.equals(info.processName);
            }
        }
        // Also assumes the main process when this pid is not in the list.
        return true;
    }

    /**
     * The listener gets the lifecycle events of every activity from now on, until removed.
     */
    public static void addActivityLifeListener(OnActivityLifeChangeListener listener) {
        // Registration is tried before adding; if it fails for lack of an Application, the
        // listener is still stored and gets events once a later add succeeds in registering.
        registerLifecycleCallbacks();
        // Null is ignored, and a listener already present (by equals) is not added again, so it
        // gets each event once.
        if (listener != null && !lifeListeners.contains(listener)) {
            lifeListeners.add(listener);
        }
    }

    public static void removeActivityLifeListener(OnActivityLifeChangeListener listener) {
        // Removing a null or absent listener changes nothing.
        lifeListeners.remove(listener);
    }

    private static synchronized void registerLifecycleCallbacks() {
        if (lifecycleRegistered) {
            return;
        }
        Context context = getApp();
        // getApplicationContext lets a non-Application context held by ApplicationContextHolder
        // still resolve to the Application.
        Context appContext = context == null ? null : context.getApplicationContext();
        if (!(appContext instanceof Application)) {
            LogUtil.e(TAG, "no Application to register lifecycle callbacks on");
            return;
        }
        ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                for (OnActivityLifeChangeListener l : lifeListeners) {
                    l.onActivityCreated(activity, savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                for (OnActivityLifeChangeListener l : lifeListeners) {
                    l.onActivityStarted(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (OnActivityLifeChangeListener l : lifeListeners) {
                    l.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (OnActivityLifeChangeListener l : lifeListeners) {
                    l.onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                for (OnActivityLifeChangeListener l : lifeListeners) {
                    l.onActivityStopped(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                for (OnActivityLifeChangeListener l : lifeListeners) {
                    l.onActivitySaveInstanceState(activity, outState);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (OnActivityLifeChangeListener l : lifeListeners) {
                    l.onActivityDestroyed(activity);
                }
            }
        });
        lifecycleRegistered = true;
    }

    /**
     * Activity lifecycle events, as Application.ActivityLifecycleCallbacks delivers them.
     */
    public interface OnActivityLifeChangeListener {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle outState);

        void onActivityDestroyed(Activity activity);
    }
}
