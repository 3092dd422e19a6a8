// Stand-in for com.taptap.sdk.review.TapTapReview of the TapTap SDK v4 (com.taptap.sdk:tap-review,
// not served by the Maven Central this build reaches): opens this app's page in the TapTap app,
// where the player leaves a review.
package com.taptap.sdk.review;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.taptap.sdk.core.TapTapSdk;

public class TapTapReview {

    public static void openReview() {
        Context context = TapTapSdk.getContext();
        if (context == null) {
            Log.w("TapTapReview", "TapTapSdk not initialized");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setPackage("com.taptap");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("TapTapReview", "TapTap app not installed");
        }
    }
}
