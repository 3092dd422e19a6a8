/*
 * Callbacks for one banner's life: load start, load success with the view, load failure with code
 * and message, show, click and close, plus auto-refresh success and failure, which carry no ad
 * info.
 */
package com.valderia.ads.inner.banner;

import android.view.View;

import com.branelin.BranelinAdInfo;

public interface BannerInnerListener {
    void onBannerStartLoad(BranelinAdInfo superSmashAdInfo);

    void onBannerSuccessLoad(BranelinAdInfo superSmashAdInfo, View bannerParmaner);

    void onBannerFailed(BranelinAdInfo superSmashAdInfo, int errorCode, String errorMsg);

    void onBannerShow(BranelinAdInfo superSmashAdInfo);

    void onBannerClicked(BranelinAdInfo superSmashAdInfo);

    void onBannerClose(BranelinAdInfo superSmashAdInfo);

    void onBannerAutoRefreshed();

    void onBannerAutoRefreshFail();
}
