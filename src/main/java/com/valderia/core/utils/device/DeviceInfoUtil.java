package com.valderia.core.utils.device;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * Device facts sent along with requests.
 */
public class DeviceInfoUtil {

    /**
     * The system WebView's default User-Agent; the JVM's "http.agent" when the WebView can't
     * give one (no WebView installed, or a null context).
     */
    public static String getUserAgent(Context context) {
        if (context != null) {
            try {
                return WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
                // no WebView provider on this device
            }
        }
        return System.getProperty("http.agent", "");
    }
}
