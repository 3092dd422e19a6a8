package com.valderia.ui.inner;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receives the system's configuration-changed broadcast (rotation); subclasses re-apply sizes.
 */
public abstract class ConfigurationChangeReceiver extends BroadcastReceiver {

    public static IntentFilter getInterFilter() {
        return new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
    }
}
