package com.valderia.core.utils.img;

import android.content.Context;

/**
 * Hands out the one image downloader, so every caller sees the same cache.
 */
public class ImageDownloaderFactory {

    private static final ImageDownloaderFactory INSTANCE = new ImageDownloaderFactory();

    private ImageDownloader downloader;

    public static ImageDownloaderFactory getInstance() {
        return INSTANCE;
    }

    public synchronized ImageDownloader create(Context context) {
        if (downloader == null) {
            downloader = new ImageDownloader(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return downloader;
    }
}
