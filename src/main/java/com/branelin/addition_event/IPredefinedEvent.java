package com.branelin.addition_event;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The events an attribution SDK (OceanLog) reports for the SDK: its start, custom events, ad
 * shows, purchases and registrations.
 */
public interface IPredefinedEvent {

    void init(Context context);

    void logCustomEvent(String eventName, Map<String, Object> map);

    void onAdShow(String adType, String adNetwork, String adPlacement, HashMap extraMap);

    void onAdShowEnd(String adType, String adNetwork, String adPlacement, String res, HashMap extraMap);

    void onPurchase(String contentType, String contentName, String contentId, int contentNum, String payChannel, String currency, boolean isSuccess, int currencyAmount);

    void onRegister(String method, boolean isSuccess);
}
