package com.gardezo;

import android.content.Intent;
import android.os.Bundle;

import com.branelin.core.BranelinSDKCore;

/**
 * A Unity game's main Activity: Unity's player activity, forwarding its lifecycle to the SDK, which
 * then answers the Unity script (the script starts the SDK through MopubUnityPlugin.init).
 */
public class UnityPlayerActivity extends com.unity3d.player.UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BranelinSDKCore.getInstance().onActivityCreate(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BranelinSDKCore.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        BranelinSDKCore.getInstance().onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BranelinSDKCore.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        BranelinSDKCore.getInstance().onActivityDestroy(this);
        super.onDestroy();
    }
}
