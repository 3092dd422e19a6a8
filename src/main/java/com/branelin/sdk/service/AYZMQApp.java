/*
 * Runs SDK setup once per app start, and only in the main process, so other processes skip it. The
 * time manager always starts, the survey manager only for CN games, then the MarketManager OCPC
 * setup, and the group SDK only on the market-group channel.
 */
package com.branelin.sdk.service;

import android.app.Application;

import com.ralradex.market_group_sdk.JodoGroupSDK;
import com.valderia.core.utils.app.AppUtils;
import com.branelin.addition_event.MarketManager;
import com.branelin.sdk.tencent_survey.TencentSurveyManager;

public class AYZMQApp extends Application {

    private static final String TAG = "AYZMQApp";

    @Override
    public void onCreate() {
        super.onCreate();
        if(AppUtils.isMainProcess(this) ){
            TimeManager.getInstance().init(this);
            if(AppUtils.isCNGame(AppUtils.getApp())){
                TencentSurveyManager.getInstance().init();
            }
            MarketManager.initBaiduOcpcSDK( this );

            if(AppUtils.isMarketGroupChannel()){
                JodoGroupSDK.getInstance().initApp(AYZMQApp.this);
            }
        }
    }
}
