/*
 * Callbacks an interstitial ad reports to the game, each tagged with the gameEntry string the game
 * used. Failures carry a code and a message instead of ad info.
 */
package com.branelin;

import com.IPublic;

/**
 * 插屏广告回调接口
 */
public interface BraneLinInterstitialAdListener extends IPublic {

    void onInterstitialLoaded(String gameEntry, BranelinAdInfo info);

    void onInterstitialFailed(String gameEntry, int errorCode, String errorMessage);

    void onInterstitialShown(String gameEntry, BranelinAdInfo info);

    void onInterstitialClicked(String gameEntry, BranelinAdInfo info);

    void onInterstitialDismissed(String gameEntry, BranelinAdInfo info);
}
