// Stand-in for com.bytedance.ads.convert.BDConvert of ByteDance's conversion SDK (Volcengine Maven
// only, not on Maven Central): ties the ad click conversion to the AppLog instance.
package com.bytedance.ads.convert;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;

public class BDConvert {
    private static final BDConvert instance = new BDConvert();
    private AppLog appLog;

    private BDConvert() {
    }

    public static BDConvert getInstance() {
        return instance;
    }

    public void init(Context context, AppLog appLogInstance) {
        this.appLog = appLogInstance;
        Log.i("BDConvert", "init with AppLog " + (appLogInstance != null));
    }
}
