/*
 * Opens the TapTap review screen through its SDK and always reports success.
 */
package com.branelin.sdk.market.rating.taptap;

import android.content.Context;

import com.taptap.sdk.review.TapTapReview;

public class TapTapRating {

    public static boolean openRating(Context context) {
        TapTapReview.openReview();
        return true;
    }
}
