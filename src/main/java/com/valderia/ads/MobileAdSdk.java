/*
 * Static entry point to the ads SDK. It reports the SDK version, initializes the native loader
 * with a context and exposes the single loader that ad classes fetch and report through.
 */
package com.valderia.ads;

import android.content.Context;

import com.IPublic;
import com.valderia.ads.jmopub.internal.JDAdNativeLoader;

public class MobileAdSdk implements IPublic {
    public static String getVersion() {
        return "1.0.9";
    }

    public static void init(Context context) {
        JDAdNativeLoader.init(context);
    }

    /**
     * Filled from getInstance when the class loads, not by init, so getLoader returns the same
     * object whether or not init has run.
     */
    private static final JDAdNativeLoader loader = JDAdNativeLoader.getInstance();

    public static JDAdNativeLoader getLoader() {
        return loader;
    }
}
