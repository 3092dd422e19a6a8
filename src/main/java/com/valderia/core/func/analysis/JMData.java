/*
 * Events logged from any thread go into an in-memory queue, and one daemon worker thread ships
 * them. onEvent copies the global params into each event when it is logged, so later
 * setGlobalParam calls do not touch events already queued. scheduleFlush asks the worker to post,
 * but only once init has stored a configuration. Nothing is sent before init, whose task first
 * sets timeOffset from the server and then flushes whatever queued up earlier. Foreground time is
 * tracked separately by onResume and onPause and read with getOnlineTime.
 */
package com.valderia.core.func.analysis;

import android.content.Context;
import android.os.SystemClock;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.MD5Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Event analytics. Events are queued from the start and, once init has run, posted in batches on
 * a background thread to the configured post URL:
 * POST postUrl, header sign = MD5(body + postMaskKey), body
 * {"game_id": "...", "events": [{"event": "name", "time": serverMillis, "params": {...}}]}.
 * Global params are merged into each event's params (the event's own values win). A 2xx answer
 * drops the batch; otherwise it is sent again with the next flush. The server time is read once at
 * init with GET timeUrl, answer {"time": millis}.
 */
public class JMData {

    private static final String TAG = "JMData";

    private static final Map<String, Object> globalParams = new LinkedHashMap<>();
    private static final List<JSONObject> queue = new ArrayList<>();

    /**
     * One thread runs syncTime and every flush in the order submitted, so two batches are never
     * posted at once and the first flush after init already sees the synced offset; as a daemon it
     * does not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "JMData");
            t.setDaemon(true);
            return t;
        }
    });

    private static volatile JMConfiguration configuration;
    /** Server time minus local time, in ms. */
    private static volatile long timeOffset;

    /**
     * Guarded by the class lock through the synchronized methods; resumedAt is 0 while paused,
     * meaning no foreground span is open.
     */
    private static long onlineMillis;
    private static long resumedAt;

    public static void init(Context context, JMConfiguration config) {
        configuration = config;
        // syncTime runs before flush in the same task, so events queued before init get the
        // server-adjusted time in their first post.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                syncTime();
                flush();
            }
        });
    }

    public static void onEvent(String eventName, Map<String, ?> params) {
        JSONObject event = new JSONObject();
        try {
            JSONObject eventParams = new JSONObject();
            synchronized (globalParams) {
                putAll(eventParams, globalParams);
            }
            if (params != null) {
                putAll(eventParams, params);
            }
            event.put("event", eventName);
            // Local time is stored; flush adds timeOffset when it builds the body, so the offset
            // measured at init also applies to events logged before init.
            event.put("time", System.currentTimeMillis());
            event.put("params", eventParams);
        } catch (Exception e) {
            LogUtil.e(TAG, "onEvent " + eventName + " failed: " + e);
            return;
        }
        synchronized (queue) {
            queue.add(event);
        }
        // Before init this returns without scheduling, and the event waits in the queue for init's
        // flush.
        scheduleFlush();
    }

    public static void setGlobalParam(String key, Object value) {
        synchronized (globalParams) {
            globalParams.put(key, value);
        }
    }

    public static void removeGlobalParam(String key) {
        synchronized (globalParams) {
            globalParams.remove(key);
        }
    }

    public static synchronized void onResume() {
        // A repeated onResume is ignored, so an open span is not restarted and its time lost.
        if (resumedAt == 0) {
            resumedAt = SystemClock.elapsedRealtime();
        }
    }

    public static synchronized void onPause() {
        if (resumedAt != 0) {
            onlineMillis += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = 0;
        }
        // Pausing triggers a post, which also carries any events put back after an earlier failed
        // post.
        scheduleFlush();
    }

    /**
     * Seconds spent in the foreground in this process, counted between onResume and onPause.
     */
    public static synchronized long getOnlineTime() {
        long millis = onlineMillis;
        if (resumedAt != 0) {
            millis += SystemClock.elapsedRealtime() - resumedAt;
        }
        // Integer division truncates, e.g. 2,999 ms gives 2 s.
        return millis / 1000;
    }

    private static void putAll(JSONObject target, Map<String, ?> values) throws Exception {
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            Object value = entry.getValue();
            Object wrapped = JSONObject.wrap(value);
            // JSONObject.wrap returns null for a type it cannot convert, and such a value is
            // stored as its String.valueOf text; a null value goes to put as null, which removes
            // the key, including a global param of the same name.
            target.put(String.valueOf(entry.getKey()), wrapped != null || value == null ? wrapped : String.valueOf(value));
        }
    }

    private static void scheduleFlush() {
        if (configuration == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        });
    }

    private static void syncTime() {
        JMConfiguration config = configuration;
        if (config == null || config.timeUrl == null) {
            return;
        }
        try {
            HttpURLConnection conn = open(config.timeUrl);
            try {
                conn.setRequestMethod("GET");
                // A non-2xx answer or a failure leaves timeOffset as it was (0 if never synced),
                // so events keep device time.
                if (conn.getResponseCode() / 100 == 2) {
                    long serverTime = new JSONObject(read(conn.getInputStream())).getLong("time");
                    timeOffset = serverTime - System.currentTimeMillis();
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "time sync failed: " + e);
        }
    }

    /** Runs on the executor only. */
    private static void flush() {
        JMConfiguration config = configuration;
        if (config == null || config.postUrl == null) {
            return;
        }
        List<JSONObject> batch;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            // The batch leaves the queue under the lock, so events logged during the network call
            // go into the emptied queue and are not posted twice.
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        boolean sent = false;
        try {
            JSONArray events = new JSONArray();
            for (JSONObject event : batch) {
                // Each event is copied, so the queued object keeps its local time and a batch put
                // back after a failure does not get the offset added twice.
                JSONObject copy = new JSONObject(event.toString());
                copy.put("time", event.getLong("time") + timeOffset);
                events.put(copy);
            }
            JSONObject body = new JSONObject();
            body.put("game_id", config.gameId);
            body.put("events", events);
            String bodyText = body.toString();

            HttpURLConnection conn = open(config.postUrl);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The signature covers the exact body text followed by the mask key; a null key signs
            // the body alone.
            conn.setRequestProperty("sign", MD5Util.getMD5String(bodyText + (config.postMaskKey == null ? "" : config.postMaskKey)));
            try {
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bodyText.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
                int code = conn.getResponseCode();
                // e.g. 204 / 100 = 2 counts as sent; 301 or 500 do not.
                sent = code / 100 == 2;
                LogUtil.d(TAG, "posted " + batch.size() + " events, answer " + code);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "post failed: " + e);
        }
        if (!sent) {
            synchronized (queue) {
                // Put back at the front so the failed events stay ahead of those logged meanwhile
                // and keep their order; they go out with the next flush triggered by an event or a
                // pause.
                queue.addAll(0, batch);
            }
        }
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 15 s each for connect and read; a stuck request holds the single worker thread, delaying
        // every later flush.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        return conn;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
