/*
 * Adapts one rewarded-video placement to the custom-event interface. loadCustomEvent stores the
 * placement id and a weak reference to the activity, builds a loader, then calls loadAd, which
 * runs one request at a time (guarded by isLoad) and keeps the result in rewardVideoAd. A failed
 * request retries after five seconds. showVideo attaches an interaction listener and shows the
 * held ad; the listener relays each playback event to the shared rewarded-video listener and to
 * LManager, and starts the next load on close, completion or video error. generateAdInfo builds
 * the info object sent with each event, and onAdShow keeps running totals in preferences.
 */
package com.valderia.mediation;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.valderia.ads.common.AdsCallbackManager;
import com.valderia.ads.common.LManager;
import com.valderia.ads.inner.reward.CustomEventRewardedVideo;
import com.valderia.ads.report.AdContentReportService;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.BranelinAdInfo;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

public class GroMoreRewardedVideo implements CustomEventRewardedVideo {
    final String TAG = GroMoreRewardedVideo.class.getSimpleName() + "--";
    private String codeID;
    TTRewardVideoAd rewardVideoAd;
    /**
     * Weak so this adapter does not keep the activity alive; get() returns null once the activity
     * is collected, and that null then reaches Puid, PreferencesUtil and showRewardVideoAd.
     */
    private WeakReference<Activity> activityWeakReference;
    TTAdNative adNativeLoader;
    boolean isLoad;
    /**
     * Set only in onAdShow, so the click, close, reward and skip handlers report the info of the
     * latest show; before any show it is null.
     */
    BranelinAdInfo adInfo;

    /**
     * Preference keys shared by every instance of this adapter, so the show count and eCPM sum
     * persist and accumulate across launches.
     */
    private final String chuanshanjia_totalRewardIndex = "chuanshanjia_totalRewardIndex";
    private final String chuanshanjia_totalEcpmSum = "chuanshanjia_totalEcpmSum";

    @Override
    public void loadCustomEvent(Activity activity, Map<String, String> serverExtras) {
        // If the extras lack "rewarded_placementId", codeID stays null and is passed along
        // unchanged to the slot and every report.
        codeID = serverExtras.get("rewarded_placementId");
        activityWeakReference = new WeakReference<>(activity);
        // Each call replaces the loader, so the most recent activity is the one used for loading.
        adNativeLoader = TTAdSdk.getAdManager().createAdNative(activityWeakReference.get());
        loadAd();
        LManager.ilog(TAG + "loadCustomEvent codeID--" + codeID);
    }

    void loadAd() {
        if (isLoad) {
            return;
        }
        // This flag is the only guard against overlapping requests. It is cleared by the error
        // retry, by a successful load and by onAdShow, so the reloads triggered from close,
        // complete and video-error events can start a new request.
        isLoad = true;
        LManager.ilog(TAG + "开始加载激励广告");
        // Requests a single ad, tags it with the device id from Puid and uses orientation 1; the
        // mediation options ask for surface-view playback and bid notification.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeID)
                .setAdCount(1)
                .setUserID(Puid.getPuid(activityWeakReference.get()))
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setUseSurfaceView(true)
                        .setBidNotify(true)
                        .build())
                .build();
        LManager.ErasuperStartLoadAd(LManager.AD_VIDEO, codeID);
        adNativeLoader.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LManager.elog(TAG + "loadRewardVideoAd onError code--" + code + "--msg--" + message);
                AdsCallbackManager.getRewardedVideoListener().onRewardedVideoLoadFailure(LManager.gameEntry, code, message);
                LManager.ErasuperFailLoadAd(LManager.AD_VIDEO, codeID, code, message);
                // isLoad is cleared inside the delayed task, not before it, so the guard stays set
                // for the 5 * 1000 ms = 5 second wait and any loadAd call in between returns
                // early. Errors keep rescheduling with no limit.
                ThreadUtil.run(new Runnable() {
                    @Override
                    public void run() {
                        isLoad = false;
                        loadAd();
                    }
                }, 5 * 1000);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LManager.ilog(TAG + "loadRewardVideoAd onRewardVideoAdLoad");
                // Cleared before the ad is stored and reported, so a listener reacting to the
                // success callback can already start another load.
                isLoad = false;
                rewardVideoAd = ad;
                BranelinAdInfo networkInfo = generateAdInfo();
                LManager.ErasuperSuccLoadAd(LManager.AD_VIDEO, codeID, networkInfo);
                AdsCallbackManager.getRewardedVideoListener().onRewardedVideoLoadSuccess(LManager.gameEntry, networkInfo);
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                // The cached callback replaces the reference with the instance it delivers, so
                // showVideo and hasVideo use the cached ad.
                rewardVideoAd = ad;
                LManager.ilog(TAG + "loadRewardVideoAd onRewardVideoCached");
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    @Override
    public void showVideo() {
        // With no ad held, the call does nothing and no callback fires, so callers should check
        // hasVideo first.
        if (rewardVideoAd != null) {
            // A fresh listener is attached on every show and replaces the previous one on this ad.
            rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    isLoad = false;
                    LManager.ilog(TAG + "RewardAdInteractionListener onAdShow");
                    adInfo = generateAdInfo();
                    // Stays 0 when the eCPM string does not parse. generateAdInfo formats with a
                    // dot separator, so "12.500000" parses to 12.5.
                    double ecpm = 0.0f;
                    try {
                        ecpm = Double.parseDouble(adInfo.getEcpm());
                    } catch (NumberFormatException exception) {
                    }

                    // One increment per show: a stored 3 becomes 4, which is written back and
                    // attached to the info as "4".
                    int totalRewardIndex = PreferencesUtil.getInt(activityWeakReference.get(), chuanshanjia_totalRewardIndex, 0);
                    totalRewardIndex++;
                    PreferencesUtil.putInt(activityWeakReference.get(), chuanshanjia_totalRewardIndex, totalRewardIndex);
                    adInfo.setTotalRewardIndex(String.valueOf(totalRewardIndex));
                    LManager.elog(TAG + "onRewardedVideoAdPlayStart totalRewardIndex:" + totalRewardIndex);

                    // The sum is stored as a float, but the attached string uses the double before
                    // narrowing. For example, stored 10.0 plus 12.5 gives "22.5", and 22.5 is
                    // written back.
                    double totalEcpmAll = PreferencesUtil.getFloat(activityWeakReference.get(), chuanshanjia_totalEcpmSum, 0f);
                    totalEcpmAll += ecpm;
                    PreferencesUtil.putFloat(activityWeakReference.get(), chuanshanjia_totalEcpmSum, (float) totalEcpmAll);
                    adInfo.setTotalEcpmSum(String.valueOf(totalEcpmAll));
                    LManager.elog(TAG + "onRewardedVideoAdPlayStart totalEcpmSum:" + totalEcpmAll);
                    AdsCallbackManager.getRewardedVideoListener().onRewardedVideoStarted(LManager.gameEntry, adInfo);
                    LManager.ErasuperStartPlayAd(LManager.AD_VIDEO, codeID, adInfo);
                    AdContentReportService.getInstance().reportAdContent(adInfo);
                }

                @Override
                public void onAdVideoBarClick() {
                    LManager.ilog(TAG + "RewardAdInteractionListener onAdVideoBarClick");
                    LManager.EraSuperClickAd(LManager.AD_VIDEO, codeID, adInfo);
                    AdsCallbackManager.getRewardedVideoListener().onRewardedVideoClicked(LManager.gameEntry, adInfo);
                }

                @Override
                public void onAdClose() {
                    LManager.ilog(TAG + "RewardAdInteractionListener onAdClose");
                    LManager.EraSuperClosePlayAd(LManager.AD_VIDEO, codeID, adInfo);
                    AdsCallbackManager.getRewardedVideoListener().onRewardedVideoClosed(LManager.gameEntry, adInfo);
                    // Starts the next load so an ad can be ready for the following show; if a load
                    // is already pending from onVideoComplete, this call returns early.
                    loadAd();
                }

                @Override
                public void onVideoComplete() {
                    LManager.ilog(TAG + "RewardAdInteractionListener onVideoComplete");
                    // onAdShow cleared isLoad, so this call starts a request while the ad is still
                    // on screen.
                    loadAd();
                }

                @Override
                public void onVideoError() {
                    LManager.elog(TAG + "RewardAdInteractionListener onVideoError");
                    LManager.ErasuperFailPlayAd(LManager.AD_VIDEO, codeID, adInfo, -1, "");
                    // The callback carries no details, so -1 and an empty message are reported.
                    AdsCallbackManager.getRewardedVideoListener().onRewardedVideoPlaybackError(LManager.gameEntry, -1, "");
                    loadAd();
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    LManager.ilog(TAG + "RewardAdInteractionListener onRewardVerify:" + rewardVerify);
                }

                @Override
                public void onRewardArrived(boolean rewardVerify, int rewardType, Bundle bundle) {
                    LManager.ilog(TAG + "RewardAdInteractionListener onRewardArrived:" + rewardVerify + " bundle:" + bundle);
                    // Completion is reported whether or not the reward verified. A failed
                    // verification is reported as well, with -1 and "unKnow".
                    LManager.EraSuperFinishPlayAd(LManager.AD_VIDEO, codeID, adInfo);
                    AdsCallbackManager.getRewardedVideoListener().onRewardedVideoCompleted(LManager.gameEntry, adInfo);
                    if (!rewardVerify) {
                        LManager.EraSuperRewardVerifyFail(LManager.AD_VIDEO, codeID, adInfo, -1, "unKnow");
                    }
                }

                @Override
                public void onSkippedVideo() {
                    LManager.ilog(TAG + "RewardAdInteractionListener onSkippedVideo");
                    LManager.eraSuperSkipAd(adInfo);
                }
            });

            rewardVideoAd.showRewardVideoAd(activityWeakReference.get());
        }
    }

    @Override
    public void onInvalidate() {
    }

    @Override
    public boolean hasVideo() {
        // True only when an ad is held and its mediation manager reports it ready; a loaded but
        // not yet ready ad counts as no video.
        if (rewardVideoAd != null && rewardVideoAd.getMediationManager().isReady()) {
            return true;
        }
        return false;
    }

    /**
     * Starts from default info: network name "chuanshanjia", codeID as both placement and unit id,
     * and eCPM "0.0". It is replaced only when the held ad's mediation manager returns show-eCPM
     * data.
     */
    private BranelinAdInfo generateAdInfo() {
        String mAdNwName = "chuanshanjia";
        String mAdRitId = codeID;
        String mAdUnitId = codeID;
        String mEcpmPrice = "0.0";
        BranelinAdInfo mBranelinAdInfo = new BranelinAdInfo(mAdNwName, mAdRitId, mAdUnitId, mEcpmPrice);
        if (rewardVideoAd != null && rewardVideoAd.getMediationManager() != null) {
            MediationAdEcpmInfo mediationAdEcpmInfo = rewardVideoAd.getMediationManager().getShowEcpm();
            if (mediationAdEcpmInfo != null) {
                String requestId = mediationAdEcpmInfo.getRequestId();
                String ecpm = mediationAdEcpmInfo.getEcpm();
                double tempEcpm = 0.0f;
                try {
                    tempEcpm = Double.parseDouble(ecpm);
                } catch (Exception e) {
                    LManager.ilog(TAG + "NumberFormatException:" + e);
                }
                // Locale.US keeps the decimal separator a dot on any device, so Double.parseDouble
                // in onAdShow can read the result. For example, "12.5" becomes "12.500000", and an
                // unparsable eCPM becomes "0.000000".
                DecimalFormat df = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
                String formattedValue = df.format(tempEcpm);//保留6位
                String errorMsg = mediationAdEcpmInfo.getErrorMsg();
                String levelTag = mediationAdEcpmInfo.getLevelTag();
                int reqBiddingType = mediationAdEcpmInfo.getReqBiddingType();
                String sdkName = mediationAdEcpmInfo.getSdkName();
                String slotId = mediationAdEcpmInfo.getSlotId();
                LManager.ilog(String.format(TAG + "mediationAdEcpmInfo getRequestId:%s,getEcpm:%s,getErrorMsg:%s,getLevelTag:%s,getReqBiddingType:%d,getSdkName:%s,getSlotId:%s",
                        requestId, ecpm, errorMsg, levelTag, reqBiddingType, sdkName, slotId));

                // The network name and placement id are mapped from the winning sdkName and
                // slotId, while the unit id stays codeID.
                String mMediationAdNWName = GroMoreConfiguration.getMMediationAdNetWork(sdkName);
                String mMediationAdPlacementId = GroMoreConfiguration.getMMediationAdPlacementId(slotId);
                mBranelinAdInfo = new BranelinAdInfo(mMediationAdNWName, mMediationAdPlacementId, mAdUnitId, formattedValue);
            }
        }
        LManager.ilog(TAG + "generateAdInfo---AdNetworkPlatformName:" + mBranelinAdInfo.getNetworkName() +
                "---AdNetworkRitId:" + mBranelinAdInfo.getPlacementId() + "---ecpm:" + mBranelinAdInfo.getEcpm() + "--adUnitId:" + mBranelinAdInfo.getAdUnitId());
        return mBranelinAdInfo;
    }
}
