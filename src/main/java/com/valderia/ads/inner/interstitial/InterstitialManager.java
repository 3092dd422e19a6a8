/*
 * Serves interstitials through one rewarded-video listener, created by reflection from the class
 * name given to onFinished and loaded once with the inter_placementId value. hasInterstitial
 * writes the placement to LManager.gameEntry and asks the listener whether it has a video.
 * showInterstitialAd shows the video only when that check passes.
 */
package com.valderia.ads.inner.interstitial;

import android.app.Activity;

import com.valderia.ads.common.LManager;
import com.valderia.ads.inner.Reflection;
import com.valderia.ads.inner.reward.CustomEventRewardedVideo;

import java.util.HashMap;
import java.util.Map;

public class InterstitialManager {

    private static CustomEventRewardedVideo rewardedVideo;

    /**
     * Writes LManager.gameEntry on every call, even when it returns false.
     */
    public static boolean hasInterstitial(String placement) {
        LManager.gameEntry = placement;
        return rewardedVideo != null && rewardedVideo.hasVideo();
    }

    public static void onFinished(Activity activity, String className, final Map<String, String> adParams) {
        // Only the first call creates the listener; later calls are ignored, even with another
        // class name. If instantiation throws, the field stays null and a later call tries again.
        if (rewardedVideo == null) {
            try {
                rewardedVideo = Reflection.instantiateClassWithEmptyConstructor(className, CustomEventRewardedVideo.class);
                rewardedVideo.loadCustomEvent(activity, new HashMap<String, String>() {
                    {
                        put("inter_placementId", adParams.get("inter_placementId"));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showInterstitialAd(String placement) {
        if (hasInterstitial(placement)) {
            rewardedVideo.showVideo();
        }
    }
}
