// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, served only by ByteDance's own repository):
// loads a rewarded video once the SDK has started and the slot has a code id; answers on the
// main thread.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

class TTAdNativeImpl implements TTAdNative {

    @Override
    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!TTAdSdk.isSdkReady()) {
                    listener.onError(40000, "sdk not started");
                    return;
                }
                if (adSlot == null || adSlot.getCodeId() == null || adSlot.getCodeId().isEmpty()) {
                    listener.onError(40006, "code id is empty");
                    return;
                }
                TTRewardVideoAdImpl ad = new TTRewardVideoAdImpl(adSlot);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }
}
