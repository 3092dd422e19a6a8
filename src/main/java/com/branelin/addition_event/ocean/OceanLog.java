/*
 * Forwards attribution events to the ByteDance AppLog SDK, gated on the remote isInitTouTiaoSDK
 * switch, which is read fresh on each call. init builds an InitConfig from an AddLogConfig and
 * starts BDConvert and AppLog once. The custom, ad-show, purchase and register methods forward to
 * AppLog, WhalerGameHelper and GameReportHelper, and the purchase and register methods also mirror
 * their parameters to ModuleAnalysis. The event methods check only the switch, not whether init
 * has run.
 */
package com.branelin.addition_event.ocean;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.applog.game.WhalerGameHelper;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.Puid;
import com.branelin.addition_event.AddLogConfig;
import com.branelin.addition_event.CommonEventManager;
import com.branelin.addition_event.IPredefinedEvent;
import com.branelin.addition_event.MarketManager;
import com.branelin.addition_event.bean.ConfigInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头条归因
 */
public class OceanLog implements IPredefinedEvent {
    /**
     * Created lazily by getInstance with double-checked locking on the class.
     */
    private static OceanLog instance;
    /**
     * Set before the SDK calls in init, so once a call gets past the checks, every later call
     * returns at once.
     */
    private boolean initialized;

    private OceanLog() {
    }

    //本类是否可用
    private boolean isTouTiaoEnabled() {
        ConfigInfo configInfo = CommonEventManager.getConfigInfo();
        if (configInfo == null) {
            return false;
        }

        return configInfo.isInitTouTiaoSDK();
    }

    public static OceanLog getInstance() {
        if (instance == null) {
            synchronized (OceanLog.class) {
                if (instance == null) {
                    instance = new OceanLog();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // When the switch is off or the config is not loaded yet, initialized stays false, so a
        // later call can still initialize.
        if (!isTouTiaoEnabled()){
            return;
        }

        if (initialized){
            return;
        }

        initialized = true;

        AddLogConfig addLogConfig = new AddLogConfig(context);
        // The channel comes from the final distributor, the user id from Puid and the app id from
        // MarketManager's Ocean id.
        addLogConfig.setChannel(SDKConfigManager.getInstance().getFinalDistributor(context))
                .setEnableMac(true)
                .setEnableImei(true)
                .setUserId(Puid.getPuid(context))
                .setAppId(MarketManager.getOceanAppId());
        LogUtil.i("addition_event","init addLogConfig:" + addLogConfig);
        final InitConfig config = new InitConfig(addLogConfig.getAppId(), addLogConfig.getChannel());
        config.setUriConfig(0);
        config.setImeiEnable(addLogConfig.isEnableImei());
        config.setMacEnable(addLogConfig.isEnableMac());
        // 可选项 启用AutoTrack
        config.setAutoTrackEnabled(true);
        config.setLogEnable(false);//数传大师日志
        AppLog.setEncryptAndCompress(true);
        // 可选项 是否开启游戏入海导流
        config.setEnablePlay(true);
        ModuleAnalysis.logCustomEvent("toutiaoSDK_int",null);

        // BDConvert is bound to the AppLog instance before AppLog.init starts it.
        BDConvert.getInstance().init(addLogConfig.getContext(), AppLog.getInstance());
        // The context held by AddLogConfig must be an Activity; any other Context type makes this
        // cast throw ClassCastException.
        AppLog.init(addLogConfig.getContext(), config, (Activity) addLogConfig.getContext());
    }

    /**
     * True only when both isInitTouTiaoSDK and isAutoReportPayWithToutiao are true; a null config
     * gives false.
     */
    public boolean isAutoReportPay() {
        ConfigInfo configInfo = CommonEventManager.getConfigInfo();
        if (configInfo == null) {
            return false;
        }
        if (configInfo.isInitTouTiaoSDK()) {
            return configInfo.isAutoReportPayWithToutiao();
        } else {
            return false;
        }
    }

    /**
     * 上报自定义事件
     */
    @Override
    public void logCustomEvent(String eventName, Map<String, Object> map) {
        if (!isTouTiaoEnabled()){
            return;
        }
        // Each entry is copied into a JSONObject, so map must be non-null. If a put throws, the
        // loop stops and the entries added so far are still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : map.keySet()) {
                jsonObject.put(key, map.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3(eventName, jsonObject);
    }

    /**
     * 上报广告曝光事件
     */
    @Override
    public void onAdShow(String adType, String adNetwork, String adPlacement, HashMap extraMap) {
        if (!isTouTiaoEnabled()){
            return;
        }
        WhalerGameHelper.adShow(adType, adNetwork, adPlacement, extraMap);
    }

    /**
     * 上报广告结束事件
     */
    @Override
    public void onAdShowEnd(String adType, String adNetwork, String adPlacement, String res, HashMap extraMap) {
        if (!isTouTiaoEnabled()){
            return;
        }
        WhalerGameHelper.adShowEnd(adType, adNetwork, adPlacement, res, extraMap);
    }

    /**
     * 上报支付事件
     */
    @Override
    public void onPurchase(String contentType, String contentName, String contentId, int contentNum, String payChannel, String currency
            , boolean isSuccess, int currencyAmount) {
        if (!isTouTiaoEnabled()){
            return;
        }

        // The same values go to ModuleAnalysis, with the int amount stored under currency_amount,
        // before GameReportHelper receives them unchanged.
        Map<String, Object> mapParam = new HashMap<String, Object>();
        mapParam.put("is_success", isSuccess);//true/false
        mapParam.put("content_type", contentType);
        mapParam.put("content_name", contentName);
        mapParam.put("content_id", contentId);
        mapParam.put("content_num", contentNum);
        mapParam.put("pay_channel", payChannel);
        mapParam.put("currency", currency);//人民币CNY 美元USD
        mapParam.put("currency_amount", currencyAmount);
        ModuleAnalysis.logCustomEvent("toutiaoSDK_Purchase", mapParam);
        GameReportHelper.onEventPurchase(contentType, contentName, contentId, contentNum, payChannel, currency, isSuccess, currencyAmount);
    }

    /**
     * 上报注册事件
     */
    @Override
    public void onRegister(String method, boolean isSuccess) {
        if (!isTouTiaoEnabled()){
            return;
        }
        Map<String, Object> mapParam = new HashMap<String, Object>();
        mapParam.put("method", method);
        mapParam.put("is_success", isSuccess);
        // Logged to ModuleAnalysis whether or not the registration succeeded; GameReportHelper
        // receives the isSuccess flag as given.
        ModuleAnalysis.logCustomEvent("toutiaoSDK_Register", mapParam);
        GameReportHelper.onEventRegister(method, isSuccess);
    }
}
