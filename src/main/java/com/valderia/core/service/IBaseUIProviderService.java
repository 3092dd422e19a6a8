/*
 * Declares the UI operations other modules call to show loading, login, payment, update, error and
 * toast views. Most show methods take either the SDKServiceActivity host or an event-bus info
 * object carrying the data to display. onActivityDestroyed receives the Activity that is going
 * away.
 */
package com.valderia.core.service;

import android.app.Activity;
import android.content.Context;

import com.valderia.announcement.event_bus.ShowUIV1Info;
import com.valderia.announcement.event_bus.ShowUIV2Info;
import com.valderia.core.event_bus.SDKServiceActivity;
import com.branelin.sdk.event_bus.ShowChargeTipInfo;
import com.branelin.sdk.event_bus.ShowPayMethodListUIInfo;
import com.branelin.sdk.event_bus.ShowPaymentGuidUIInfo;
import com.branelin.sdk.event_bus.ShowSDKErrorUIInfo;
import com.branelin.sdk.event_bus.WechatBarCodePayInfo;

import java.util.Map;

public interface IBaseUIProviderService {

    void addLoadingView(SDKServiceActivity mContext);

    void removeLoadingView(SDKServiceActivity mContext);

    void onAccountLoginSuccess();

    void onFrontDeleteAccountSuccess();

    void showBaseMaskActivityUI(SDKServiceActivity mContext);

    void showLoginNotice(SDKServiceActivity mContext);

    void showChargeTipPopup(ShowChargeTipInfo showChargeTipInfo);

    void showPayWebFinishUI(SDKServiceActivity mContext);

    void showApkUpdateUIV2(ShowUIV2Info showUIV2Info);

    void showWechatBarcodePayUI(WechatBarCodePayInfo wechatBarCodePayInfo);

    void showPayFinishGuidUI(ShowPaymentGuidUIInfo showPaymentGuidUIInfo);

    void showApkUpdateUIV1(ShowUIV1Info showUIV1Info);

    void showSDKErrorToast(ShowSDKErrorUIInfo showSDKErrorUIInfo);

    /**
     * Counterparts to showApkUpdateUIV2 and showApkUpdateUIV1 that take only a Context, not an
     * info object.
     */
    void resumeUpdateUIV2(Context context);

    void resumeUpdateUIV1(Context context);

    void showPayMethodListUI(ShowPayMethodListUIInfo showPayMethodListUIInfo);

    void showPayNetworkError(SDKServiceActivity mContext);

    void showReminderPopup(SDKServiceActivity mContext);

    void showTopupUI(SDKServiceActivity mContext);

    void showToast(Map<String, Object> map);

    void onActivityDestroyed(Activity activity);

    void showYueNanOnlineView(String type);
}
