// Stand-in for the TapTap SDK v4 (com.taptap.sdk:tap-core), which Maven Central does not serve
// with its login module: keeps the context and options that sign-in uses.
package com.taptap.sdk.core;

import android.content.Context;

public class TapTapSdk {
    private static Context context;
    private static TapTapSdkOptions options;

    public static void init(Context ctx, TapTapSdkOptions sdkOptions) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        options = sdkOptions;
    }

    /** The context given to init, or null before init. */
    public static Context getContext() {
        return context;
    }

    /** The options given to init, or null before init. */
    public static TapTapSdkOptions getOptions() {
        return options;
    }
}
