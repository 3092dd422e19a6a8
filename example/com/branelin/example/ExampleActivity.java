/*
 * Starts the SDK from the game's main activity and forwards the activity lifecycle to
 * BranelinSDKCore. onCreate registers the activity with the core, then calls SDKInit. The init
 * callback writes its outcome to the static initAnswer, which a test can poll from another thread.
 */
package com.branelin.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;

/**
 * The game's main Activity: starts the SDK and forwards its lifecycle to it.
 */
public class ExampleActivity extends Activity {

    /** The game's content version, handed to SDKInit. */
    public static final String GAME_CONTENT_VERSION = "1.0.0";

    /** What SDKInit answered: "success", or the error; null while init runs. */
    public static volatile String initAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before SDKInit, so the core already holds this activity as the current one when
        // init starts.
        BranelinSDKCore.getInstance().onActivityCreate(this, savedInstanceState);
        BranelinSDKCore.getInstance().SDKInit(this, new BranelinSDKConfiguration(GAME_CONTENT_VERSION), new BranelinSDKCallback<BranelinSDKInitResult>() {
            @Override
            public void success(BranelinSDKInitResult result) {
                // initAnswer is volatile, so a thread polling it sees this write without extra
                // locking.
                initAnswer = "success";
            }

            @Override
            public void failure(BranelinSDKError error) {
                initAnswer = "failure: " + error;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded after super.onResume, once the activity is in the resumed state.
        BranelinSDKCore.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        // Forwarded before super.onPause, so the SDK's pause task runs while the activity is still
        // resumed.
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
        // Forwarded before super.onDestroy, so the core can drop its reference to this activity
        // while the activity is still valid.
        BranelinSDKCore.getInstance().onActivityDestroy(this);
        super.onDestroy();
    }
}
