package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import com.branelin.core.BranelinSDKCore;

/** A Cocos game's main Activity (the engine's package), handing its creation to the SDK. */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BranelinSDKCore.getInstance().onActivityCreate(this, savedInstanceState);
    }
}
