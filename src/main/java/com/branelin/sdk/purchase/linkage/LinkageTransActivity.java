/*
 * Reads the extra JSON saved by an earlier launchLinkage call, replays the launch with
 * linkageTrans set so that JSON is not rewritten, and then closes itself.
 */
package com.branelin.sdk.purchase.linkage;

import android.app.Activity;
import android.os.Bundle;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;

public class LinkageTransActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String extraJson = PreferencesUtil.getString(this, "launch_extra_json");
        LogUtil.i("LinkageTransActivity---onCreate:"+extraJson);
        LinkagePurchaseManager.getInstance().launchLinkage(this, extraJson, true);
        // Finishes immediately; the activity exists only to trigger the replay.
        finish();
    }
}
