// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, served only by ByteDance's own repository):
// a rewarded video that, when shown, plays through at once: show, complete, reward, close,
// each on the main thread. An ad shows once; after that it is no longer ready.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

import java.util.UUID;

class TTRewardVideoAdImpl implements TTRewardVideoAd {

    private final AdSlot slot;
    private final MediationAdEcpmInfo ecpmInfo;
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAdImpl(AdSlot slot) {
        this.slot = slot;
        this.ecpmInfo = new MediationAdEcpmInfo(UUID.randomUUID().toString(), "pangle", slot.getCodeId(), "0");
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        final boolean again = shown;
        shown = true;
        // Unlike the SDK, which opens a full-screen video and waits for the viewer, this stub
        // shows nothing and fires show, complete, reward and close at once in one posted task; a
        // second show or a null activity gives onVideoError instead.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (again || activity == null) {
                    l.onVideoError();
                    return;
                }
                int amount = 0;
                String name = "";
                if (slot.getMediationAdSlot() != null) {
                    amount = (int) slot.getMediationAdSlot().getRewardAmount();
                    name = slot.getMediationAdSlot().getRewardName();
                }
                l.onAdShow();
                l.onVideoComplete();
                l.onRewardVerify(true, amount, name, 0, "");
                Bundle extra = new Bundle();
                extra.putInt("reward_amount", amount);
                extra.putString("reward_name", name);
                l.onRewardArrived(true, 0, extra);
                l.onAdClose();
            }
        });
    }

    @Override
    public MediationRewardManager getMediationManager() {
        return new MediationRewardManager() {
            @Override
            public boolean isReady() {
                return !shown;
            }

            @Override
            public MediationAdEcpmInfo getShowEcpm() {
                return ecpmInfo;
            }
        };
    }
}
