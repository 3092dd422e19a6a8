/*
 * Keeps one static listener per ad format and creates each lazily on first request. The banner
 * listener forwards banner lifecycle events to the LManager analytics methods and drives
 * BannerAdManager: it attaches a loaded view and dismisses the banner on close. It also records
 * the last shown banner's info. The default interstitial and rewarded listeners have empty bodies.
 * The setters can replace them, and a getter builds a default only while its field is null.
 */
package com.valderia.ads.common;

import android.view.View;

import com.valderia.ads.inner.banner.BannerAdManager;
import com.valderia.ads.inner.banner.BannerInnerListener;
import com.branelin.BraneLinInterstitialAdListener;
import com.branelin.BraneLinRewardedVideoListener;
import com.branelin.BranelinAdInfo;

public class AdsCallbackManager {

    private static BannerInnerListener bannerListener;
    private static BraneLinInterstitialAdListener interstitialAdListener;
    private static BraneLinRewardedVideoListener rewardedVideoListener;
    /**
     * Starts as an empty object and is overwritten with each shown banner's info in onBannerShow.
     */
    public static BranelinAdInfo bannerAdInfo = new BranelinAdInfo();


    /**
     * Logs on every call, not only when the listener is first created.
     */
    public static BannerInnerListener getBannerListener() {
        LManager.ilog("AdsCallbackManager BannerInnerListener getBannerListener");
        if (null == bannerListener) {
            bannerListener = new BannerInnerListener() {
                @Override
                public void onBannerAutoRefreshFail() {

                }

                @Override
                public void onBannerAutoRefreshed() {

                }

                @Override
                public void onBannerClicked(BranelinAdInfo info) {
                    // The ad unit id is read from info, so info must be non-null in this callback
                    // and the banner callbacks below.
                    LManager.EraSuperClickAd(LManager.AD_BANNER, info.getAdUnitId(), info);
                }

                @Override
                public void onBannerClose(BranelinAdInfo info) {
                    // Closing only removes the banner view; no analytics event is sent for it.
                    BannerAdManager.dismissBanner();
                }

                @Override
                public void onBannerFailed(BranelinAdInfo info, int errorCode, String paramErrorInfo) {
                    LManager.ErasuperFailLoadAd(LManager.AD_BANNER, info.getAdUnitId(), errorCode, paramErrorInfo);
                }

                @Override
                public void onBannerShow(BranelinAdInfo shownAdInfo) {
                    // Stored before reporting, so the field is updated even if the analytics call
                    // fails.
                    bannerAdInfo = shownAdInfo;
                    LManager.ErasuperStartPlayAd(LManager.AD_BANNER, shownAdInfo.getAdUnitId(), shownAdInfo);
                }

                @Override
                public void onBannerStartLoad(BranelinAdInfo info) {
                    LManager.ErasuperStartLoadAd(LManager.AD_BANNER, info.getAdUnitId());
                }

                @Override
                public void onBannerSuccessLoad(BranelinAdInfo info, View view) {
                    LManager.ilog("AdsCallbackManager BannerInnerListener onBannerStartLoad");
                    LManager.ErasuperSuccLoadAd(LManager.AD_BANNER, info.getAdUnitId(), info);
                    // The load is reported even without a view, but a view is attached to the
                    // window only when one is supplied.
                    if (null != view) {
                        BannerAdManager.attachToWindow(view);
                    }
                }
            };
        }
        return bannerListener;
    }


    public static BraneLinInterstitialAdListener getInterstitialAdListener() {
        if (null == interstitialAdListener) {
            // This default ignores every interstitial event until setInterstitialAdListener
            // supplies a real listener.
            interstitialAdListener = new BraneLinInterstitialAdListener() {
                @Override
                public void onInterstitialClicked(String s, BranelinAdInfo branelinAdInfo) {

                }

                @Override
                public void onInterstitialDismissed(String s, BranelinAdInfo branelinAdInfo) {

                }

                @Override
                public void onInterstitialFailed(String s, int i, String s1) {

                }

                @Override
                public void onInterstitialLoaded(String s, BranelinAdInfo branelinAdInfo) {

                }

                @Override
                public void onInterstitialShown(String s, BranelinAdInfo branelinAdInfo) {

                }
            };
        }
        return interstitialAdListener;
    }

    public static BraneLinRewardedVideoListener getRewardedVideoListener() {
        if (null == rewardedVideoListener) {
            // Logged at error level because reaching this point means no rewarded listener was set
            // before the first request.
            LManager.elog("AdsCallbackManager getRewardedVideoListener listener is null");
            rewardedVideoListener = new BraneLinRewardedVideoListener() {
                @Override
                public void onRewardedVideoClosed(String s, BranelinAdInfo branelinAdInfo) {

                }

                @Override
                public void onRewardedVideoCompleted(String s, BranelinAdInfo branelinAdInfo) {

                }

                @Override
                public void onRewardedVideoLoadFailure(String s, int i, String s1) {

                }

                @Override
                public void onRewardedVideoStarted(String s, BranelinAdInfo branelinAdInfo) {

                }

                @Override
                public void onRewardedVideoClicked(String s, BranelinAdInfo branelinAdInfo) {

                }

                @Override
                public void onRewardedVideoLoadSuccess(String s, BranelinAdInfo branelinAdInfo) {

                }


                @Override
                public void onRewardedVideoPlaybackError(String s, int i, String s1) {

                }
            };
        }
        return rewardedVideoListener;
    }

    /**
     * Passing null makes the next getInterstitialAdListener call create the empty default again;
     * the same holds for the rewarded setter.
     */
    public static void setInterstitialAdListener(BraneLinInterstitialAdListener listener) {
        AdsCallbackManager.interstitialAdListener = listener;
    }

    public static void setRewardedVideoListener(BraneLinRewardedVideoListener listener) {
        AdsCallbackManager.rewardedVideoListener = listener;
    }
}
