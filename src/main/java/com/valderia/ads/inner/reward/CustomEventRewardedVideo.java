/*
 * Adds a readiness check and a show call to the listener contract that both video managers use.
 */
package com.valderia.ads.inner.reward;

import com.valderia.ads.common.CustomEventADListener;

public interface CustomEventRewardedVideo extends CustomEventADListener {
    boolean hasVideo();
    void showVideo();
}
