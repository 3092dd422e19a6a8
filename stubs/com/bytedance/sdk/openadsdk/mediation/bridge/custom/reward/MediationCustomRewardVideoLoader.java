// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, served only by ByteDance's own repository):
// the base of a custom ad network's rewarded video. The mediation calls load/showAd; the network
// reports each event with a call* method, which the mediation keeps in order (getEvents) and
// turns into its ready state.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class MediationCustomRewardVideoLoader {

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private volatile MediationRewardItem rewardItem;

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    public abstract void showAd(Activity activity);

    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        return MediationConstant.AdIsReadyStatus.AD_IS_READY;
    }

    public void onDestroy() {
        events.add("destroy");
    }

    /** The events reported so far, e.g. "loadSuccess", "loadFail:40000:no ad", "show", "reward". */
    public List<String> getEvents() {
        return new ArrayList<>(events);
    }

    /** The reward granted by the last callRewardVideoRewardVerify, or null. */
    public MediationRewardItem getRewardItem() {
        return rewardItem;
    }

    public final void callLoadSuccess() {
        events.add("loadSuccess");
    }

    public final void callLoadFail(int code, String message) {
        events.add("loadFail:" + code + ":" + message);
    }

    public final void callAdVideoCache() {
        events.add("videoCache");
    }

    public final void callRewardVideoAdShow() {
        events.add("show");
    }

    public final void callRewardVideoAdClick() {
        events.add("click");
    }

    public final void callRewardVideoComplete() {
        events.add("complete");
    }

    public final void callRewardVideoAdClosed() {
        events.add("close");
    }

    public final void callRewardVideoRewardVerify(MediationRewardItem item) {
        rewardItem = item;
        events.add("reward");
    }
}
