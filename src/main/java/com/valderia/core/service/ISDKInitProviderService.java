/*
 * Declares login-finish listener registration and notification, plus reporting of pay info and
 * player info.
 */
package com.valderia.core.service;

import com.branelin.sdk.bean.ReportPayInfo;

import java.util.Map;

public interface ISDKInitProviderService {
    /**
     * Added and removed through addLoginFinishListener and removeLoginFinishListener;
     * loginFinished takes a single listener as its argument.
     */
    interface CommonLoginFinishListener {
        void onLoginFinished();
    }

    void addLoginFinishListener(CommonLoginFinishListener commonLoginFinishListener);

    void removeLoginFinishListener(CommonLoginFinishListener commonLoginFinishListener);

    void loginFinished(CommonLoginFinishListener commonLoginFinishListener);

    void reportPayInfo(final ReportPayInfo reportPayInfo);

    void logPlayerInfo(final Map<String, Object> playerInfo);
}
