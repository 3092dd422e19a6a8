package com.branelin.example;

import android.content.Context;

import com.branelin.core.BranelinSDKCore;
import com.branelin.sdk.service.AYZMQApp;

/**
 * The game's Application, on the SDK's own (AYZMQApp): hands its context to the SDK first, then
 * lets the SDK set itself up.
 */
public class ExampleApplication extends AYZMQApp {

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
