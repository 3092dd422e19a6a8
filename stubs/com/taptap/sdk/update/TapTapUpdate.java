// Stand-in for com.taptap.sdk.update.TapTapUpdate of the TapTap SDK (not on Maven Central): opens this
// app's page in the TapTap app, where the player updates the game; without the app the update is cancelled.
package com.taptap.sdk.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class TapTapUpdate {

    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.setPackage("com.taptap");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onCancel();
            }
        }
    }
}
