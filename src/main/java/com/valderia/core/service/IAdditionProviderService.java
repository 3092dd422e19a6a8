/*
 * Declares the analytics and attribution calls a provider implements: SDK setup, user identity and
 * user properties, static and dynamic global event properties, custom events, milestone reports
 * such as role creation and level-up, and purchase-event reporting driven by lists of payment IDs.
 */
package com.valderia.core.service;

import android.content.Context;

import java.util.List;
import java.util.Map;

public interface IAdditionProviderService {
    /**
     * Registered through marketSetOnPaymentIdOpListener, with one method for each direction of
     * change to the set of payment IDs the provider tracks.
     */
    interface marketOnPaymentIdOpListener {
        void onRemovePaymentId(String paymentId);

        void onAddPaymentId(String paymentId);
    }

    void ThinkingInitSDK(Context mContext);

    boolean isSupportThinking();

    void marketSetUserUniqueID(String id, int vipLevel);

    void marketInitGroupEventSDK(Context mContext);

    void marketEnsureOAIDAndSetPrivacyStatus(Context mContext);

    void marketSetOnlineOceanAppId(String marketOnlineOceanAppId);

    void marketReportShowMall();

    void marketReportFinishGuide();

    void marketReportCreateRole(String roleId);

    void marketReportUpdateLevel(String roleId, final int level);

    void marketSetOnPaymentIdOpListener(marketOnPaymentIdOpListener setMarketOnPaymentIdOpListener);

    void marketCheckReportPayEvent(List<String> paymentIdList);

    void processAttributeInitSuccess(String uid);

    void setDynamicGlobalProperties(Map<String, Object> properties);

    void setStaticGlobalProperties(Map<String, Object> properties);

    void thinkingUserSet(Map<String, Object> properties);

    void thinkingUserSetOnce(Map<String, Object> properties);

    void setLoginAccountId(String accountID);

    void sendNormalCustomEvent(String eventName, Map properties);

    void thinkingLogout();
}
