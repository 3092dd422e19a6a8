/*
 * Adapts TopOn's auto-load rewarded video API to the app's CustomEventRewardedVideo interface.
 * loadCustomEvent must run first: it stores the placement id and activity that hasVideo and
 * showVideo use, and it registers a load listener that forwards success or failure to LManager
 * reports and AdsCallbackManager. showVideo plays only when the SDK reports a ready ad. Its event
 * listener turns each ATAdInfo into a BranelinAdInfo through generateAdInfo before forwarding it.
 * On each play start it also updates two running totals kept in preferences across launches: a
 * play count and a summed ecpm.
 */
package com.valderia.mediation;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoEventListener;
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;
import com.valderia.ads.common.AdsCallbackManager;
import com.valderia.ads.common.LManager;
import com.valderia.ads.inner.reward.CustomEventRewardedVideo;
import com.valderia.ads.report.AdContentReportService;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.mediation.utils.ToponErrorUtil;
import com.branelin.BranelinAdInfo;

import java.util.Map;

public class TopOnCnRewardedVideo implements CustomEventRewardedVideo {
    private String rewardPlacementId;
    private Activity mActivity;
    /**
     * These preference keys are fixed strings, so every instance reads and writes the same
     * counters.
     */
    private final String topon_totalRewardIndex = "topon_totalRewardIndex";
    private final String topon_totalEcpmSum = "topon_totalEcpmSum";

    @Override
    public boolean hasVideo() {
        // Before loadCustomEvent runs, the placement id is still null and is passed as is.
        return ATRewardVideoAutoAd.isAdReady(rewardPlacementId);
    }

    @Override
    public void loadCustomEvent(Activity activity, Map<String, String> config) {
        rewardPlacementId = config.get("rewarded_placementId");
        LManager.ilog("TopOnCnRewardedVideo---loadCustomEvent:" + rewardPlacementId);
        mActivity = activity;
        // The start-load report is sent before the SDK listener is registered.
        LManager.ErasuperStartLoadAd("rewardedVideo", rewardPlacementId);
        ATRewardVideoAutoAd.init(activity, new String[]{rewardPlacementId}, new ATRewardVideoAutoLoadListener() {
            @Override
            public void onRewardVideoAutoLoaded(String placementId) {
                LManager.elog("TopOnCnRewardedVideo---onRewardVideoAutoLoaded");
                // Load success brings no ATAdInfo, so the placement id fills both unit slots with
                // platform "topon" and an empty ecpm, the same shape as generateAdInfo's null
                // fallback.
                BranelinAdInfo adInfo = new BranelinAdInfo("topon", rewardPlacementId, rewardPlacementId, "");
                LManager.ErasuperSuccLoadAd("rewardedVideo", rewardPlacementId, adInfo);
                AdsCallbackManager.getRewardedVideoListener().onRewardedVideoLoadSuccess(LManager.gameEntry, adInfo);
            }

            @Override
            public void onRewardVideoAutoLoadFail(String placementId, AdError adError) {
                LManager.elog("TopOnCnRewardedVideo---onRewardVideoAutoLoadFail" + "---code:" + adError.getCode() + "---message:" + adError.getDesc() + "---fullMsg:" + adError.getFullErrorInfo());
                // The game listener and the failure report get the same converted code and the
                // same desc plus full-error string.
                AdsCallbackManager.getRewardedVideoListener().onRewardedVideoLoadFailure(LManager.gameEntry, ToponErrorUtil.errorCodeToInt(adError.getCode()), adError.getDesc() + "---fullMsg:" + adError.getFullErrorInfo());
                LManager.ErasuperFailLoadAd("rewardedVideo", rewardPlacementId, ToponErrorUtil.errorCodeToInt(adError.getCode()), adError.getDesc() + "---fullMsg:" + adError.getFullErrorInfo());
            }
        });
    }

    @Override
    public void showVideo() {
        // With no ready ad, the method returns without any callback.
        if (hasVideo()) {
            ATRewardVideoAutoAd.show(mActivity, rewardPlacementId, new ATRewardVideoAutoEventListener() {
                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                    LManager.ilog("TopOnCnRewardedVideo---onRewardedVideoAdPlayStart" + " atAdInfo:" + atAdInfo.toString());
                    BranelinAdInfo adInfo = generateAdInfo(atAdInfo, rewardPlacementId);
                    AdsCallbackManager.getRewardedVideoListener().onRewardedVideoStarted(LManager.gameEntry, adInfo);
                    // The ecpm is scaled by 100, so an ecpm of 1.5 becomes 150.0.
                    double ecpm = atAdInfo.getEcpm() * 100;

                    // The count rises on each play start, not on each reward. With nothing stored,
                    // the first play writes 1 and sets "1".
                    int rewardIndex = PreferencesUtil.getInt(mActivity, topon_totalRewardIndex, 0);
                    rewardIndex++;
                    PreferencesUtil.putInt(mActivity, topon_totalRewardIndex, rewardIndex);
                    adInfo.setTotalRewardIndex(String.valueOf(rewardIndex));
                    LManager.elog("TopOnCnRewardedVideo---onRewardedVideoAdPlayStart totalRewardIndex:" + rewardIndex);
                    // The sum is stored as a float. Stored 150.0 plus a play at ecpm 2.0 (200.0)
                    // writes 350.0 and sets "350.0".
                    double totalEcpmSum = PreferencesUtil.getFloat(mActivity, topon_totalEcpmSum, 0F);
                    totalEcpmSum += ecpm;
                    PreferencesUtil.putFloat(mActivity, topon_totalEcpmSum, (float) totalEcpmSum);
                    adInfo.setTotalEcpmSum(String.valueOf(totalEcpmSum));
                    LManager.elog("TopOnCnRewardedVideo---onRewardedVideoAdPlayStart totalEcpmSum:" + totalEcpmSum);
                    // The game listener was notified before the totals were set on adInfo; the
                    // play report and the content report both receive them.
                    LManager.ErasuperStartPlayAd("rewardedVideo", rewardPlacementId, adInfo);
                    AdContentReportService.getInstance().reportAdContent(adInfo);
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                    LManager.elog("TopOnCnRewardedVideo---onRewardedVideoAdPlayFailed" + "---code:" + adError.getCode() + "---message:" + adError.getDesc() + "---fullMsg:" + adError.getFullErrorInfo());
                    // generateAdInfo accepts a null atAdInfo and falls back to placement-only
                    // info.
                    LManager.ErasuperFailPlayAd("rewardedVideo", rewardPlacementId, generateAdInfo(atAdInfo, rewardPlacementId), ToponErrorUtil.errorCodeToInt(adError.getCode()), adError.getDesc() + "---fullMsg:" + adError.getFullErrorInfo());
                    AdsCallbackManager.getRewardedVideoListener().onRewardedVideoPlaybackError(LManager.gameEntry, ToponErrorUtil.errorCodeToInt(adError.getCode()), adError.getDesc() + "---fullMsg:" + adError.getFullErrorInfo());
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                    LManager.ilog("TopOnCnRewardedVideo---onRewardedVideoAdPlayClicked");
                    BranelinAdInfo adInfo = generateAdInfo(atAdInfo, rewardPlacementId);
                    LManager.EraSuperClickAd("rewardedVideo", rewardPlacementId, adInfo);
                    AdsCallbackManager.getRewardedVideoListener().onRewardedVideoClicked(LManager.gameEntry, adInfo);
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                    LManager.ilog("TopOnCnRewardedVideo---onRewardedVideoAdClosed");
                    BranelinAdInfo adInfo = generateAdInfo(atAdInfo, rewardPlacementId);
                    LManager.EraSuperClosePlayAd("rewardedVideo", rewardPlacementId, adInfo);
                    AdsCallbackManager.getRewardedVideoListener().onRewardedVideoClosed(LManager.gameEntry, adInfo);
                }

                @Override
                public void onReward(ATAdInfo atAdInfo) {
                    LManager.ilog("TopOnCnRewardedVideo---onReward");
                    BranelinAdInfo adInfo = generateAdInfo(atAdInfo, rewardPlacementId);
                    LManager.EraSuperFinishPlayAd("rewardedVideo", rewardPlacementId, adInfo);
                    AdsCallbackManager.getRewardedVideoListener().onRewardedVideoCompleted(LManager.gameEntry, adInfo);

                }
            });
        }
    }

    @Override
    public void onInvalidate() {

    }

    /**
     * Builds ad info from the network firm id, network placement id, the given cpId and ecpm times
     * 100. For example, firm 8 with ecpm 0.5 gives platform "8" and ecpm "50.0". A null atAdInfo
     * gives platform "topon", cpId in both id slots and an empty ecpm.
     */
    private BranelinAdInfo generateAdInfo(ATAdInfo atAdInfo, String cpId) {
        BranelinAdInfo adInfo;
        if (atAdInfo != null) {
            String adPlatformId = String.valueOf(atAdInfo.getNetworkFirmId());//广告平台编号
            String adUnitId = atAdInfo.getNetworkPlacementId();//广告位ID
            double ecpm = atAdInfo.getEcpm() * 100;//价格分
            adInfo = new BranelinAdInfo(adPlatformId, adUnitId, cpId, String.valueOf(ecpm));
            // The full ATAdInfo text is attached only when atAdInfo is present.
            adInfo.setNativeAdInfo(atAdInfo.toString());
        } else {
            adInfo = new BranelinAdInfo("topon", cpId, cpId, "");
        }
        LManager.elog("TopOnCnRewardedVideo ATAdInfo:" + adInfo);
        return adInfo;
    }
}
