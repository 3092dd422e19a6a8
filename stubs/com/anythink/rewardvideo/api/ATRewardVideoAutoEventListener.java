// Stand-in for TopOn/AnyThink (com.anythink, served only by TopOn's own repository):
// play events of a shown rewarded video.
package com.anythink.rewardvideo.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public abstract class ATRewardVideoAutoEventListener {
    public abstract void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo);

    public abstract void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo);

    public abstract void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo);

    public abstract void onRewardedVideoAdClosed(ATAdInfo atAdInfo);

    public abstract void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo);

    public abstract void onReward(ATAdInfo atAdInfo);
}
