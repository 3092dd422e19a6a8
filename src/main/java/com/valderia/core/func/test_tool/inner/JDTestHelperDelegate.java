/*
 * Routes the app's log lines to a bound log service and drives one collection session from start
 * to finish, as a single shared instance. startCollectLog turns verbose file logging on and
 * registers activity callbacks; each resume records the current activity and, if notifications are
 * enabled, starts and binds the service and installs a crash handler. Lines written before the
 * binder arrives wait in pendingLogs and are sent, in order, ahead of the next line once it has
 * arrived. On a crash the buffered lines and the stack trace are sent before the previous handler
 * runs. Stopping goes through checkStoragePermission to finishCollect, and the service's onFinish
 * callback then unbinds and stops it.
 */
package com.valderia.core.func.test_tool.inner;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.valderia.aidl.ILogContentCallback;
import com.valderia.aidl.ILogContentInterface;
import com.valderia.core.R;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.test_tool.JDTestHelper;
import com.valderia.core.func.test_tool.panel.LogPanelController;
import com.valderia.core.func.test_tool.component.LogMonitorService;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.NotificationUtils;
import com.valderia.core.utils.ui.ToastUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import branelin.androidx.core.app.NotificationManagerCompat;

public class JDTestHelperDelegate {
    /**
     * Fixed once, when the single instance is built: the public Downloads directory plus one
     * subfolder. Nothing here writes to it; it is only handed out by getLogPath.
     */
    private final String logPath = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            + File.separator + "arerepus";
    /**
     * The handler that was installed before crashHandler replaced it. crashHandler passes every
     * crash on to it, so the platform's normal crash handling still runs after the log is sent.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private volatile boolean firstRun = true;
    /**
     * Starts at -2 and is touched only by setCollectState, which reacts solely to a stored value
     * of 0.
     */
    private volatile int collectState = -2;

    /**
     * Runs on whichever thread crashed. Buffered lines go out first, then a marker line, then the
     * full trace, so the crash appears after everything logged before it. On API below Q the
     * service is asked to check permission itself; on Q and above finishCollect is called
     * directly. Any failure while sending is only logged, so the chained handler below is still
     * reached.
     */
    private final Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            LogUtil.e("test_tool", "uncaughtException:" + e);
            // The flush runs only when logService is already set, because flushPendingLogs sleeps
            // until it is, and that would hold the crashing thread.
            if (logService != null) {
                flushPendingLogs();
            }
            try {
                logService.sendLogContent("\n------begin of crash------\n");
                logService.sendLogContent(stackTraceToString(e));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    logService.checkPermissionWithCrash();
                } else {
                    finishCollect(getCurrentActivity().getApplicationContext());
                }
            } catch (Exception ex) {
                LogUtil.e("test_tool", "uncaughtException error:" + ex);
            }

            if (defaultExceptionHandler != null) {
                defaultExceptionHandler.uncaughtException(t, e);
            }
        }
    };
    /**
     * True until the system notification settings have been opened once. The first resume with
     * notifications off opens the settings and clears this flag; every later resume with
     * notifications still off shows a toast.
     */
    private boolean notificationSettingOpened = true;
    /**
     * Once connected, the binder is wrapped as logService, which lets writeLog stop queueing, and
     * a callback is registered so the service can report back.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            JDTestHelperDelegate.this.isBound = true;
            logService = ILogContentInterface.Stub.asInterface(service);
            try {
                // Both onSuccess and onFail only tell the panel that the log was handled.
                // onStopCollectLog runs the same stop path as a local call, and onFinish unbinds
                // and stops the service.
                logService.registerCallback(new ILogContentCallback.Stub() {

                    @Override
                    public void onSuccess() throws RemoteException {
                        LogPanelController.onLogHandled();
                    }

                    @Override
                    public void onFail(String msg) throws RemoteException {
                        LogPanelController.onLogHandled();
                    }

                    @Override
                    public void onStopCollectLog() throws RemoteException {
                        stopCollectLog();
                        LogPanelController.onCollectStopped();
                    }

                    @Override
                    public void onFinish() throws RemoteException {
                        stopLogService();
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the bound flag is cleared, so the next stopLogService skips unbindService.
            // logService keeps its last proxy.
            JDTestHelperDelegate.this.isBound = false;
        }
    };
    /**
     * Class names of created activities that have not yet been destroyed, shared by all instances.
     * A class created twice appears twice, and each destroy removes one entry, so currentActivity
     * is cleared only when the last one is gone.
     */
    private static final List<String> activityNames = new ArrayList<>();
    private static Activity currentActivity;
    private volatile boolean isBound;
    private volatile ILogContentInterface logService;
    /**
     * CopyOnWriteArraySet lets the send loops remove entries while iterating, since each loop
     * walks a snapshot, and it keeps insertion order. Being a set, identical strings merge: two
     * writeLog("a", false) calls made before binding leave one "\na" queued, so only one is sent.
     */
    private final Set<String> pendingLogs = new CopyOnWriteArraySet<>();
    /**
     * SimpleDateFormat is not thread-safe, so formatNow locks on it. The pattern uses underscores
     * in the time part, not colons.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss_SSS", Locale.getDefault());

    /**
     * unbindService is called only while bound, because unbinding a connection that is not
     * registered throws. Any exception here is printed and swallowed, so stopService is still
     * attempted unless the unbind itself failed.
     */
    private void stopLogService() {
        try {
            Log.i("test_tool", "release---close service---isBound:" + isBound);
            if (isBound) {
                ApplicationContextHolder.get().unbindService(serviceConnection);
            }
            ApplicationContextHolder.get()
                    .stopService(new Intent(ApplicationContextHolder.get(), LogMonitorService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * startLogService calls this on every resume. The identity check keeps crashHandler from
     * saving itself as the previous handler, which would make it call itself without end.
     */
    private void registerCrashHandler() {
        if (Thread.getDefaultUncaughtExceptionHandler() == crashHandler) {
            return;
        }
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    /**
     * Lowers the log level and turns file logging off, then switches the SDK's debug log off by
     * reflection. If that class or method is absent, the exception is caught and stopping goes on.
     * The service's onStopCollectLog callback reaches here too.
     */
    public void stopCollectLog() {
        try {
            LogUtil.setLevel(2);
            LogUtil.setLogInFile(false);
            boolean show = false;
            Class cla = Class.forName("com.branelin.BraneLinSDK");
            cla.getMethod("showDebugLog", boolean.class).invoke(null, show);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("test_tool", "stopCollectLogNow---error:" + e);
        }
        Log.i("test_tool", "stopCollectLogNow");
        // The current activity serves as the context, because the permission request needs an
        // activity.
        checkStoragePermission(getCurrentActivity());
    }

    /**
     * Private, so getInstance's holder is the only source of the instance.
     */
    private JDTestHelperDelegate() {

    }

    /**
     * From Android O on, the service must be started as a foreground service. BIND_AUTO_CREATE
     * keeps it alive while bound. This runs on each resume, so start and bind are repeated each
     * time.
     */
    private void startLogService(Context context) {
        Intent intent = new Intent(context, LogMonitorService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        registerCrashHandler();
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The context must be the Application, since it is cast to one. Each call registers a new set
     * of lifecycle callbacks, so calling it twice doubles the logging and the service starts.
     */
    public void startCollectLog(Context context) {
        LogUtil.setLevel(0);
        LogUtil.setLogInFile(true);
        try {
            boolean show = true;
            Class cla = Class.forName("com.branelin.BraneLinSDK");
            cla.getMethod("showDebugLog", boolean.class).invoke(null, show);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityNames.add(activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtil.d("test_tool", "JDTestHelper---onActivityStarted:" + activity.getClass().getName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
                LogUtil.d("test_tool", "JDTestHelper---onActivityResumed:" + activity.getClass().getName());
                // The service runs in the foreground and needs notifications, so it is started
                // only when notifications are enabled.
                if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    startLogService(context);
                } else {
                    if (notificationSettingOpened) {
                        notificationSettingOpened = false;
                        NotificationUtils.openSystemNotificationSetting(context);
                    } else {
                        ToastUtil.center(context.getResources().getString(R.string.mobile_log_handle_open_notification), context);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.d("test_tool", "JDTestHelper---onActivityPaused:" + activity.getClass().getName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.d("test_tool", "JDTestHelper---onActivityStopped:" + activity.getClass().getName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.d("test_tool", "JDTestHelper---onActivityDestroyed:" + activity.getClass().getName());
                activityNames.remove(activity.getClass().getName());
                if (activityNames.size() == 0) {
                    currentActivity = null;
                }
            }
        });
    }

    /**
     * Needs logService to be set. Only a RemoteException is caught and shown as a toast; the
     * service is expected to answer through the onFinish callback, which stops it.
     */
    public void finishCollect(Context context) {
        try {
            Log.i("test_tool", "finishCollectByRemote");
            logService.finishCollectLog();
        } catch (RemoteException e) {
            ToastUtil.bottom(
                    JDTestHelperDelegate.class.getName() + "---stopCollectAndExecuteWrite---error:" + e,
                    context.getApplicationContext());
        }
    }

    /**
     * The check runs against the previous state, before the new one is stored. For example,
     * setCollectState(0) followed by setCollectState(1) starts the storage check on the second
     * call.
     */
    public void setCollectState(int state) {
        if (collectState == 0) {
            checkStoragePermission(getCurrentActivity());
        }
        firstRun = false;
        collectState = state;
    }

    public String getLogPath() {
        return logPath;
    }

    private void flushPendingLogs() {

        try {
            // Polls once a second until the service is bound. The crash handler calls this only
            // once it is bound, so the crashing thread is not held here. Interruption is swallowed
            // and the loop continues.
            while (logService == null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Each entry is removed only after it has been sent. If a send throws, the entries not
            // yet sent stay queued and the error appears as a toast.
            for (String pd : pendingLogs) {
                logService.sendLogContent(pd);
                pendingLogs.remove(pd);
            }
        } catch (Exception e) {
            ToastUtil.bottom(
                    JDTestHelperDelegate.class.getName() + "---executeWrite---error:" + e,
                    ApplicationContextHolder.get());
        }
    }

    /**
     * The holder class is loaded on first use, so the instance is created lazily, and the JVM's
     * class initialisation makes that thread-safe.
     */
    public static JDTestHelperDelegate getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static JDTestHelperDelegate instance = new JDTestHelperDelegate();
    }


    /**
     * With prop true a timestamp is added: writeLog("x", true) sends "\n" + formatNow() + ": x";
     * with false it sends "\nx". While unbound the line is queued. Once bound, the queue is
     * drained first so the earlier lines arrive before this one.
     */
    public void writeLog(String log, boolean prop) {
        String info = "\n" + (prop ? (formatNow() + ": " + log) : log);

        if (logService == null) {
            pendingLogs.add(info);
        } else {
            try {
                for (String pd : pendingLogs) {
                    logService.sendLogContent(pd);
                    pendingLogs.remove(pd);
                }
                Log.i("test_tool", "executeWrite---sendLogContent");
                logService.sendLogContent(info);
            } catch (RemoteException e) {
                ToastUtil.bottom(
                        JDTestHelperDelegate.class.getName() + "---executeWrite---error:" + info,
                        ApplicationContextHolder.get());
            }
        }
    }

    /**
     * On API above Q, no runtime permission is requested and collection finishes at once. At Q or
     * below, WRITE_EXTERNAL_STORAGE is requested first. Granting leads to finishCollect;
     * cancelling shows a tip, marks the log handled and shows the panel again, without finishing.
     */
    private void checkStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            finishCollect(context.getApplicationContext());
        } else {
            PermissionPurposeBean permissionPurposeBean = new PermissionPurposeBean(
                    context.getResources().getString(R.string.mobile_permission_for_save_log),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
            PermissionFactory.create(context, new PermissionPurposeBean[]{permissionPurposeBean})
                    .askPermission(context, new IPermRequestCallBackExt() {
                        @Override
                        public void onFinishPermissionAsk() {
                            finishCollect(context.getApplicationContext());
                        }

                        @Override
                        public void onCancel() {
                            ToastUtil.center(
                                    context.getResources().getString(R.string.mobile_log_handle_no_permission_tip),
                                    context.getApplicationContext());
                            LogPanelController.onLogHandled();
                            JDTestHelper.showPanel();
                        }
                    });
        }
    }

    private String formatNow() {
        synchronized (timeFormat) {
            return timeFormat.format(new Date());
        }
    }

    /**
     * Same queued form as writeLog without a timestamp. The "%s" format turns a null msg into the
     * text "null".
     */
    private void addPendingLog(String msg) {
        String info = "\n" + String.format("%s", msg);
        pendingLogs.add(info);
    }

    /**
     * 将  Throwable 转换为  String 类型
     *
     * @param throwable 异常
     * @return 异常的 String 描述
     */
    private String stackTraceToString(Throwable throwable) {
        // The trace is printed into an in-memory writer, so causes and suppressed exceptions are
        // included. The finally block closes the writer even if printing fails.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            throwable.printStackTrace(printWriter);
            return stringWriter.toString();
        } finally {
            printWriter.close();
        }
    }
}
