/*
 * A bound client gets the ILogContentInterface stub. Its sendLogContent appends text to one
 * in-memory buffer, and registerCallback stores a single listener. finishCollectLog and
 * checkPermissionWithCrash write the buffer out and report onSuccess or onFail, then onFinish. The
 * service goes foreground in onCreate with an ongoing notification. That notification's action
 * delivers ACTION_STOP to onStartCommand, which only tells the callback onStopCollectLog and
 * leaves the client to finish the collection. Binder calls can arrive on different threads, hence
 * the lock on content and the volatile callback.
 */
package com.valderia.core.func.test_tool.component;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.valderia.aidl.ILogContentCallback;
import com.valderia.aidl.ILogContentInterface;
import com.valderia.core.func.test_tool.inner.JDTestHelperDelegate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Foreground service that gathers the log text JDTestHelperDelegate sends and, when the collection
 * ends, writes it to a file in Downloads/arerepus. Its notification has a "stop" action that ends
 * the collection from outside the game.
 */
public class LogMonitorService extends Service {
    private static final String TAG = "test_tool";
    private static final String CHANNEL_ID = "branelin_log_monitor";
    private static final int NOTIFICATION_ID = 0x10C;
    private static final String ACTION_STOP = "com.valderia.core.func.test_tool.STOP_COLLECT_LOG";

    /**
     * Grows with each sendLogContent until a write empties it; it lives only in memory, so text
     * not yet written is lost if the service is destroyed.
     */
    private final StringBuilder content = new StringBuilder();
    private volatile ILogContentCallback callback;

    private final ILogContentInterface.Stub binder = new ILogContentInterface.Stub() {
        @Override
        public void sendLogContent(String text) {
            synchronized (content) {
                content.append(text);
            }
        }

        @Override
        public void registerCallback(ILogContentCallback cb) {
            // Only the latest registration is kept; a new one replaces the previous callback.
            callback = cb;
        }

        @Override
        public void checkPermissionWithCrash() throws RemoteException {
            // Below M the permission is granted at install time.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                finishCollectLog();
            } else {
                // Read once into a local so a concurrent registerCallback cannot swap it between
                // onFail and onFinish.
                ILogContentCallback cb = callback;
                if (cb != null) {
                    cb.onFail("no storage permission");
                    cb.onFinish();
                }
            }
        }

        @Override
        public void finishCollectLog() throws RemoteException {
            // writeLogFile empties the buffer before trying to save, so after a failed save the
            // text is not kept for another attempt.
            String failure = writeLogFile();
            ILogContentCallback cb = callback;
            if (cb != null) {
                if (failure == null) {
                    cb.onSuccess();
                } else {
                    cb.onFail(failure);
                }
                cb.onFinish();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the notification's stop action is handled; any other start, including a null
        // intent, just returns.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            ILogContentCallback cb = callback;
            if (cb != null) {
                try {
                    cb.onStopCollectLog();
                } catch (RemoteException e) {
                    Log.e(TAG, "onStopCollectLog error:" + e);
                }
            }
        }
        // Not sticky: a service killed by the system is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    /** Writes what was collected and empties the buffer; returns null on success, else the reason. */
    private String writeLogFile() {
        String text;
        synchronized (content) {
            text = content.toString();
            content.setLength(0);
        }
        File dir = new File(JDTestHelperDelegate.getInstance().getLogPath());
        // mkdirs also creates missing parent folders; the returned reason names the folder.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "cannot create " + dir;
        }
        // Names have one-second precision, so two saves within the same second use the same name
        // and FileOutputStream overwrites the first file.
        String name = "log_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".txt";
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            Log.i(TAG, "log saved: " + file);
            return null;
        } catch (IOException e) {
            Log.e(TAG, "log save error:" + e);
            return e.toString();
        }
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        // From O a notification needs a channel; creating one whose id already exists does not add
        // a duplicate, so each onCreate can call this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Log", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE is added from M on, since newer targets require every PendingIntent
            // to declare its mutability.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent stop = PendingIntent.getService(this, 0,
                new Intent(this, LogMonitorService.class).setAction(ACTION_STOP), flags);
        // Falls back to a platform icon when the app declares none, because a notification needs a
        // small icon.
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.stat_notify_sync;
        return builder.setSmallIcon(icon)
                .setContentTitle("Collecting log")
                .setContentText(JDTestHelperDelegate.getInstance().getLogPath())
                .setOngoing(true)
                .addAction(android.R.drawable.ic_menu_save, "Stop and save", stop)
                .build();
    }
}
