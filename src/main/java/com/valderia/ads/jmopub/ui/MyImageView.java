/*
 * Shows a remote image in an ImageView. setImageURL fetches and decodes the bytes on a background
 * thread through ThreadUtil, then posts the bitmap to the main thread, where views may be changed.
 * Each call starts its own download, and whichever download finishes later sets the image last.
 */
package com.valderia.ads.jmopub.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valderia.ads.common.LManager;
import com.valderia.core.utils.app.ThreadUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The end card of the self-served video (id re_img): shows an image fetched from a URL.
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Downloads and decodes the image off the main thread, then shows it; a failure leaves the view
     * empty.
     */
    public void setImageURL(final String url) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Ten-second connect and read timeouts, so a stalled server ends up in the
                    // catch rather than holding the thread indefinitely.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Declared final so that the main-thread Runnable can capture it.
                    final Bitmap bitmap;
                    try (InputStream in = conn.getInputStream()) {
                        // decodeStream returns null for bytes it cannot decode. The view then
                        // keeps its current content.
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    if (bitmap != null) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure, such as a malformed URL, a network error or an error status, is
                    // only logged. disconnect in finally still releases the connection.
                    LManager.elog("MyImageView load failed:" + url + " " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
