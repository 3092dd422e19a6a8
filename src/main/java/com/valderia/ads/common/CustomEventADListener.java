/*
 * Contract for a custom ad event that loads on an Activity from server extras and is released
 * through onInvalidate.
 */
package com.valderia.ads.common;

import android.app.Activity;

import java.util.Map;

public interface CustomEventADListener {

    void loadCustomEvent(Activity activity, Map<String, String> serverExtras);

    void onInvalidate();
}
