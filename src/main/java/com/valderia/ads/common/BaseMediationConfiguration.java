/*
 * Abstract contract for a mediation backend: subclasses report user info and start their SDK from
 * string parameters, then signal the listener's onFinished.
 */
package com.valderia.ads.common;

import android.content.Context;

import java.util.Map;

public abstract class BaseMediationConfiguration {

    public abstract void uploadUserInfo(Context context);

    public abstract void initializeMediationSDK(Context context, Map<String, String> params, OnMediationInitialListener listener);

    public interface OnMediationInitialListener {
        void onFinished();
    }
}
