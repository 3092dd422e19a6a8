package com.valderia.core.config;

import android.content.Context;

/**
 * Holds the application context for the whole SDK. The SDK's start sets it; until then get()
 * asks the framework for the current application.
 */
public class ApplicationContextHolder {

    private static volatile Context context;

    /**
     * Keeps the application context of the given one, so no Activity is held.
     */
    public static void set(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    /**
     * Returns null only when nothing was set and the process has no application yet.
     */
    public static Context get() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                }
            } catch (Throwable ignore) {
            }
        }
        return context;
    }
}
