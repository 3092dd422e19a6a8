/*
 * Reports ad lifecycle events to analytics. Each reporting method starts from getBaseParamsMap
 * (os, mediation type, optional uid), adds the ad unit and type, copies fields from
 * BranelinAdInfo, and sends a named event through JMData.onEvent. Errors inside those try blocks
 * are logged through elog and not rethrown. The MarketManager reports in the finish, fail-play and
 * start-play methods run after the try, so their failures reach the caller. The static fields
 * mediationType, gameEntry and currentUid are read at send time, so they must be set before events
 * need them.
 */
package com.valderia.ads.common;

import android.content.Context;

import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.BranelinAdInfo;
import com.branelin.addition_event.MarketManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LManager {

    public static final String TAG = "LManager";

    /**
     * Sent in every base map, as a null value until assigned.
     */
    public static String mediationType;
    /**
     * Controls only the private log method; elog and ilog always write.
     */
    public static boolean showLoadingLog;


    public static final String AD_BANNER = "banner";
    public static final String AD_INTERSTITIAL = "interstitial";
    public static final String AD_VIDEO = "rewardedVideo";

    /**
     * Sent as AdEntrance with click, close, finish, fail-play and start-play events.
     */
    public static String gameEntry;
    /**
     * Empty means no uid key is added to event parameters.
     */
    public static String currentUid = "";

    /**
     * Set whether to display debug log 设置当前是否是 Debug 模式者
     *
     * @param show true mean show, otherwise not.
     */
    @Deprecated
    public static void showDebugLog(boolean show) {
        showLoadingLog = show;
    }

    public static void setUserId(String userId) {
        // Null or empty input is ignored, so this method cannot clear a uid once it is set.
        if (userId != null && userId.length() > 0) {
            currentUid = userId;
        }
    }

    public static void EraSuperClickAd(String adType, String adUnitId, BranelinAdInfo branelinAdInfo) {

        try {
            Map<String, Object> paramsMap = getBaseParamsMapWithAdUnitAndAdtype(adUnitId, adType);
            // A null branelinAdInfo throws here; the catch logs it and the event is not sent.
            paramsMap.put("adSource", branelinAdInfo.getNetworkName());
            paramsMap.put("adPlacementId", branelinAdInfo.getPlacementId());
                    paramsMap.put("AdEntrance", gameEntry);
            paramsMap.put("placementPrice", branelinAdInfo.getEcpm());
            JMData.onEvent("MopubClickAd", paramsMap);
        } catch (Exception e) {
            elog("EraSuperClickAd" + "===ERR:" + e);
        }
    }

    public static void EraSuperClosePlayAd(String adType, String adUnitId, BranelinAdInfo branelinAdInfo) {

        try {
            Map<String, Object> paramsMap = getBaseParamsMapWithAdUnitAndAdtype(adUnitId, adType);
            paramsMap.put("adSource", branelinAdInfo.getNetworkName());
            paramsMap.put("adPlacementId", branelinAdInfo.getPlacementId());
                    paramsMap.put("AdEntrance", gameEntry);
            paramsMap.put("placementPrice", branelinAdInfo.getEcpm());
            JMData.onEvent("MopubClosePlayAd", paramsMap);
        } catch (Exception e) {
            elog("EraSuperClosePlayAd" + "===ERR:" + e);
        }
    }

    public static void EraSuperFinishPlayAd(String adType, String adUnitId, BranelinAdInfo branelinAdInfo) {

        try {
            Map<String, Object> paramsMap = getBaseParamsMapWithAdUnitAndAdtype(adUnitId, adType);
            paramsMap.put("adSource", branelinAdInfo.getNetworkName());
            paramsMap.put("adPlacementId", branelinAdInfo.getPlacementId());
            paramsMap.put("AdEntrance", gameEntry);
            paramsMap.put("placementPrice", branelinAdInfo.getEcpm());
            JMData.onEvent("MopubFinishPlayAd", paramsMap);
        } catch (Exception e) {
            elog("EraSuperFinishPlayAd" + "===ERR:" + e);
        }

        // This runs even when the analytics event failed. A null branelinAdInfo throws here,
        // because this call is outside the try.
        MarketManager.reportAdShowEnd("reward", "其他奖励", branelinAdInfo.getAdUnitId(), "success", null);
    }


    public static void EraSuperRewardVerifyFail(String adType, String adUnitId, BranelinAdInfo branelinAdInfo, int code, String msg) {

        try {
            Map<String, Object> paramsMap = getBaseParamsMapWithAdUnitAndAdtype(adUnitId, adType);
            paramsMap.put("adSource", branelinAdInfo.getNetworkName());
            paramsMap.put("adPlacementId", branelinAdInfo.getPlacementId());
            paramsMap.put("AdEntrance", gameEntry);
            paramsMap.put("placementPrice", branelinAdInfo.getEcpm());
            paramsMap.put("errorCode", code);
            paramsMap.put("errorMsg", msg);
            JMData.onEvent("MopubRewardVerifyFail", paramsMap);
        } catch (Exception e) {
            elog("EraSuperRewardVerifyFail" + "===ERR:" + e);
        }
    }

    public static void EraSuperUserValue(String strMap) {
        final String strValue = strMap;
        // Builds the map with an initializer block on an anonymous HashMap subclass. There is no
        // try here, so an exception from JMData reaches the caller.
        JMData.onEvent("MopubUserValueGroup", new HashMap() {{
            put("groupInfo", strValue);
        }});
    }

    public static void ErasuperFailLoadAd(String adType, String adUnitId, int errCode, String str) {

        try {
            // Carries no ad-info fields, only the error code and reason text on top of the base
            // parameters.
            Map<String, Object> mapParams = getBaseParamsMapWithAdUnitAndAdtype(adUnitId, adType);
            mapParams.put("errCode", errCode);
            mapParams.put("reason", str);
            JMData.onEvent("MopubFailLoadAd", mapParams);
        } catch (Exception e) {
            elog("ErasuperFailLoadAd" + "===ERR:" + e);
        }
    }

    public static void ErasuperFailPlayAd(String adType, String adUnitId, BranelinAdInfo branelinAdInfo, int errCode, String str) {
        try {
            Map<String, Object> mapParams = getBaseParamsMapWithAdUnitAndAdtype(adUnitId, adType);
            mapParams.put("adSource", branelinAdInfo.getNetworkName());
            mapParams.put("adPlacementId", branelinAdInfo.getPlacementId());
            mapParams.put("AdEntrance", gameEntry);
            mapParams.put("placementPrice", branelinAdInfo.getEcpm());
            mapParams.put("errCode", errCode);
            mapParams.put("reason", str);
            JMData.onEvent("MopubFailPlayAd", mapParams);
        } catch (Exception e) {
            elog("ErasuperFailPlayAd" + "===ERR:" + e);
        }

        // This is always reported as a "fail" end, and a null branelinAdInfo throws here.
        MarketManager.reportAdShowEnd("reward", "其他奖励", branelinAdInfo.getAdUnitId(), "fail", null);

    }

    public static void ErasuperInit() {
        try {
            // Sends only the base parameters.
            Map<String, Object> mapParams = getBaseParamsMap();
            JMData.onEvent("MopubInit", mapParams);
        } catch (Exception e) {
            elog("ErasuperInit" + "===ERR:" + e);
        }
    }

    public static void ErasuperInitFailed(String errorInfo, int code) {
        try {
            Map<String, Object> mapParams = getBaseParamsMap();
            mapParams.put("reason", errorInfo);
            mapParams.put("code", code);
            JMData.onEvent("MopubInitFailed", mapParams);
        } catch (Exception e) {
            elog("MopubInitFailed===ERR:" + e);
        }
    }

    public static void ErasuperInitSucc(Map<String, Object> configMap) {

        try {
            // The JSONObject itself is stored under params, not its string form.
            JSONObject jsonObject = new JSONObject(configMap);
            Map<String, Object> mapParams = getBaseParamsMap();
            mapParams.put("params", jsonObject);
            JMData.onEvent("MopubInitSucc", mapParams);
        } catch (Exception e) {
            elog("ErasuperInitSucc" + "===ERR:" + e);
        }
    }

    public static void ErasuperStartLoadAd(String adType, String adUnitId) {
        try {
            Map<String, Object> mapParams = getBaseParamsMapWithAdUnitAndAdtype(adUnitId, adType);
            JMData.onEvent("MopubStartLoadAd", mapParams);
        } catch (Exception e) {
            elog("ErasuperStartLoadAd" + "===ERR:" + e);
        }
    }

    public static void ErasuperStartPlayAd(String adType, String adUnitId, BranelinAdInfo branelinAdInfo) {

        try {
            Map<String, Object> mapParams = getBaseParamsMapWithAdUnitAndAdtype(adUnitId, adType);
            mapParams.put("adSource", branelinAdInfo.getNetworkName());
            mapParams.put("adPlacementId", branelinAdInfo.getPlacementId());
            mapParams.put("AdEntrance", gameEntry);

            mapParams.put("placementPrice", branelinAdInfo.getEcpm());

            // These cumulative values are copied from branelinAdInfo as they are.
            mapParams.put("totalRewardIndex", branelinAdInfo.getTotalRewardIndex());
            mapParams.put("totalEcpmSum", branelinAdInfo.getTotalEcpmSum());

            mapParams.put("nativeAdInfo", branelinAdInfo.getNativeAdInfo());

            JMData.onEvent("MopubStartPlayAd", mapParams);

            // count rewarded/interstitial shows and log a milestone every 5 shows within 24h of first activity
            if (AD_VIDEO.equalsIgnoreCase(adType) || AD_INTERSTITIAL.equalsIgnoreCase(adType)) {
                Context applicationContext = ApplicationContextHolder.get();
                // The count is stored in preferences, so it survives restarts. It starts at 0 and
                // nothing in this class resets it.
                int show_ad_times = PreferencesUtil.getInt(applicationContext, "24hours_ad_show", 0);
                show_ad_times++;
                PreferencesUtil.putInt(applicationContext, "24hours_ad_show", show_ad_times);

                // Wrapping the time in a Date and reading it back yields the same value as
                // System.currentTimeMillis().
                long current_time = new Date(System.currentTimeMillis()).getTime();
                long fitstActiveTime = PreferencesUtil.getLong(applicationContext, "24hours_active");
                long newTime = current_time - fitstActiveTime;
                ilog("current time:" + current_time + " firstActiveTime:" + fitstActiveTime + " newTimestamp:" + newTime);
                // 3600 * 24 * 1000 is 86,400,000 ms, which is 24 hours. For example, a count of 10
                // reached 2 hours after the stored first-active time logs 24hours_ad_10. A count
                // of 7, or a count of 10 reached 30 hours later, logs nothing.
                if (newTime <= 3600 * 24 * 1000 && show_ad_times > 1 && show_ad_times % 5 == 0) {
                    ModuleAnalysis.logCustomEvent("24hours_ad_" + show_ad_times, null);
                }
                ilog("showVideo 24hours_ad_" + show_ad_times);

            }
        } catch (Exception e) {
            elog("ErasuperStartPlayAd" + "===ERR:" + e);
        }

        // Sent for every shown ad, including banners, always under the reward category. A null
        // branelinAdInfo throws here because the call is outside the try.
        MarketManager.reportAdShow("reward", "其他奖励", branelinAdInfo.getAdUnitId(), null);
    }

    public static void ErasuperSuccLoadAd(String adType, String adUnitId, BranelinAdInfo branelinAdInfo) {
        try {
            Map<String, Object> mapParams = getBaseParamsMapWithAdUnitAndAdtype(adUnitId, adType);
            mapParams.put("adSource", branelinAdInfo.getNetworkName());
            mapParams.put("adPlacementId", branelinAdInfo.getPlacementId());
            JMData.onEvent("MopubSuccLoadAd", mapParams);
        } catch (Exception e) {
            elog("ErasuperSuccLoadAd" + "===ERR:" + e);
        }
    }


    /**
     * Returns a new map on each call, so callers can add keys without affecting other events.
     */
    public static Map<String, Object> getBaseParamsMap() {
        Map<String, Object> mapParams = new HashMap<>();

        mapParams.put("os", "ANDROID");
        mapParams.put("mediationType", mediationType);
        if (currentUid != null && currentUid.length() != 0) {
            mapParams.put("uid", currentUid);
        }
        return mapParams;
    }

    public static Map<String, Object> getBaseParamsMapWithAdUnitAndAdtype(String adUnitId, String adType) {
        Map<String, Object> baseParams = getBaseParamsMap();
        // A null or empty id or type leaves that key out instead of sending an empty value.
        if (adUnitId != null && adUnitId.length() > 0) {
            baseParams.put("adUnitId", adUnitId);
        }
        if (adType != null && adType.length() > 0) {
            baseParams.put("adType", adType);
        }
        return baseParams;
    }

    public static void eraSuperSkipAd(BranelinAdInfo branelinAdInfo) {
        // A null branelinAdInfo is reported with the text "null" as the ad unit id, not thrown.
        MarketManager.reportAdShowEnd("reward", "其他奖励", (branelinAdInfo == null ? "null" : branelinAdInfo.getAdUnitId()), "skip", null);
    }

    /**
     * Writes the log text at error level, and only while showLoadingLog is true.
     */
    private static void log(String err, String log) {
        try {
            if (showLoadingLog) {
                LogUtil.e(TAG, log);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void elog(String msg) {
        LogUtil.e(TAG, msg);
    }

    public static void ilog(String msg) {
        LogUtil.i(TAG, msg);
    }
}
