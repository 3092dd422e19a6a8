package com.branelin.example;

import android.app.Application;
import android.content.Context;

import com.branelin.core.BranelinSDKCore;

/**
 * The game's Application: hands its context to the SDK first, then lets the SDK set itself up.
 */
public class ExampleApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(BranelinSDKCore.getInstance().attachBaseContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BranelinSDKCore.getInstance().appInit(this);
    }
}
