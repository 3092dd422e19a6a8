// Stand-in for the MSA (miitmdid) OAID SDK, a vendor AAR that no Maven registry serves. The ids
// come from the phone makers' system services, which a plain JVM or Robolectric device lacks, so
// this answers like the real SDK on an unsupported device.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** InitSdk's answer when the device offers no id service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /**
     * Accepts a non-empty certificate (the real SDK checks its signature against the package).
     */
    public static boolean InitCert(Context context, String cert) {
        return cert != null && !cert.trim().isEmpty();
    }

    /** Nothing here waits for an id service, so there is no timeout to keep. */
    public static void setGlobalTimeout(long timeoutMillis) {
    }

    /**
     * No id service here: answers INIT_ERROR_DEVICE_NOSUPPORT without calling the listener, like
     * the real SDK does on such a device.
     */
    public static int InitSdk(Context context, boolean isLogOn, boolean getOaid, boolean getVaid, boolean getAaid, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
