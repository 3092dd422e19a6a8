/*
 * Serves rewarded videos through one listener, created by reflection from the class name given to
 * onFinished and loaded once with the rewarded_placementId value. hasVideo records the placement
 * and reports readiness. showVideo shows the video only when that check passes.
 */
package com.valderia.ads.inner.reward;

import android.app.Activity;

import com.valderia.ads.common.LManager;
import com.valderia.ads.inner.Reflection;

import java.util.HashMap;
import java.util.Map;

public class RewardAdManager {

    private static CustomEventRewardedVideo rewardedVideo;

    /**
     * Writes LManager.gameEntry before checking, whatever the result. The interstitial check
     * writes the same field, so the value comes from whichever check ran last.
     */
    public static boolean hasVideo(String placement) {
        LManager.gameEntry = placement;
        return rewardedVideo != null && rewardedVideo.hasVideo();
    }

    public static void onFinished(Activity activity, String className, final Map<String, String> adParams) {
        // Only the first call creates the listener. If instantiation throws, the field stays null
        // and a later call tries again.
        if (rewardedVideo == null) {
            try {
                rewardedVideo = Reflection.instantiateClassWithEmptyConstructor(className, CustomEventRewardedVideo.class);
                rewardedVideo.loadCustomEvent(activity, new HashMap<String, String>() {
                    {
                        put("rewarded_placementId", adParams.get("rewarded_placementId"));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showVideo(String placement) {
        if (hasVideo(placement)) {
            rewardedVideo.showVideo();
        }
    }
}
