package com.valderia.core.utils.img;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images into the app's cache dir ("image_cache/", one file per bean, named by the
 * MD5 of mid + "_" + url) and keeps the set of beans whose file is there.
 */
public class ImageDownloader {

    /** Told once a download call has finished all its beans. */
    public interface Callback {
        void onFinish(Set<ImageDownloadBean> cached);
    }

    private final File cacheDir;

    private final Set<ImageDownloadBean> cacheSet = Collections.synchronizedSet(new HashSet<ImageDownloadBean>());

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    ImageDownloader(Context context) {
        cacheDir = new File(context.getCacheDir(), "image_cache");
    }

    /**
     * Marks the beans whose file is already cached (and not empty) as cached and takes them out of
     * the list, so the list keeps only what still has to be downloaded. Empty files are deleted.
     */
    public void checkImageCacheValidity(List<ImageDownloadBean> beans) {
        if (beans == null) {
            return;
        }
        for (Iterator<ImageDownloadBean> it = beans.iterator(); it.hasNext(); ) {
            ImageDownloadBean bean = it.next();
            File file = fileOf(bean);
            if (file.isFile() && file.length() > 0) {
                cacheSet.add(bean);
                it.remove();
            } else if (file.exists()) {
                file.delete();
            }
        }
    }

    /** Downloads the beans not yet cached, one after another on a background thread. */
    public void download(List<ImageDownloadBean> beans, final Callback callback) {
        final List<ImageDownloadBean> todo = beans == null ? new ArrayList<ImageDownloadBean>() : new ArrayList<>(beans);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (ImageDownloadBean bean : todo) {
                    if (!cacheSet.contains(bean) && fetch(bean)) {
                        cacheSet.add(bean);
                    }
                }
                if (callback != null) {
                    callback.onFinish(getImageCacheSet());
                }
            }
        });
    }

    /** Path of the bean's cached file, or null when it isn't cached. */
    public String getImageCache(ImageDownloadBean bean) {
        File file = fileOf(bean);
        if (cacheSet.contains(bean) && file.isFile()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /** A copy of the beans whose image is cached. */
    public Set<ImageDownloadBean> getImageCacheSet() {
        synchronized (cacheSet) {
            return new HashSet<>(cacheSet);
        }
    }

    private File fileOf(ImageDownloadBean bean) {
        return new File(cacheDir, MD5Util.getMD5String(bean.mid + "_" + bean.url));
    }

    private boolean fetch(ImageDownloadBean bean) {
        if (bean.url == null || bean.url.length() == 0) {
            return false;
        }
        File file = fileOf(bean);
        File tmp = new File(cacheDir, file.getName() + ".tmp");
        HttpURLConnection conn = null;
        try {
            if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
                return false;
            }
            conn = (HttpURLConnection) new URL(bean.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return tmp.length() > 0 && tmp.renameTo(file);
        } catch (IOException e) {
            LogUtil.e("ImageDownloader", "download failed: " + bean.url + " " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            tmp.delete();
        }
    }
}
