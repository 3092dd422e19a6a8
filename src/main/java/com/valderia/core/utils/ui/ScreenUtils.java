package com.valderia.core.utils.ui;

import android.content.Context;

/**
 * Screen size.
 */
public class ScreenUtils {

    /** Current width of the display in pixels (follows the orientation). */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
