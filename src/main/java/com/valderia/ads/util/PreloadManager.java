package com.valderia.ads.util;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.valderia.ads.common.LManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads ad videos ahead of their show into the video cache (ProxyVideoCacheManager), so they
 * play from the device.
 */
public class PreloadManager {

    /** A video counts as preloaded once this many bytes of it are on the device. */
    private static final long PRELOAD_LENGTH = 512 * 1024;

    private static PreloadManager instance;

    private final HttpProxyCacheServer proxy;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<String> running = Collections.synchronizedSet(new HashSet<String>());

    private PreloadManager(Context context) {
        proxy = ProxyVideoCacheManager.getProxy(context.getApplicationContext());
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreloadManager(context);
        }
        return instance;
    }

    /**
     * Starts downloading url into the cache, unless it is cached or already downloading.
     */
    public void addPreloadTask(final String url) {
        if (url == null || proxy.getCacheFile(url).exists() || !running.add(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url);
                } catch (Exception e) {
                    LManager.elog("PreloadManager preload failed:" + url + " " + e);
                } finally {
                    running.remove(url);
                }
            }
        });
    }

    private void download(String url) throws Exception {
        File temp = proxy.getTempCacheFile(url);
        temp.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("http " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        } finally {
            conn.disconnect();
        }
        if (!temp.renameTo(proxy.getCacheFile(url))) {
            throw new java.io.IOException("cannot keep " + temp);
        }
        LManager.ilog("PreloadManager preloaded:" + url);
    }

    /**
     * True once the whole video is cached, or, when no preload of it is running, enough of it is
     * downloaded to start playing.
     */
    public boolean isPreloaded(String url) {
        if (url == null) {
            return false;
        }
        return proxy.getCacheFile(url).exists()
                || (!running.contains(url) && proxy.getTempCacheFile(url).length() >= PRELOAD_LENGTH);
    }

    /**
     * The URL the player should open: the cached copy when there is one, else the source.
     */
    public String getPlayUrl(String url) {
        return url == null ? null : proxy.getProxyUrl(url);
    }
}
