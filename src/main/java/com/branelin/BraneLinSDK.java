/*
 * Static entry point the game engine plugin calls to configure and show ads. It forwards most work
 * to the banner, interstitial and reward managers, and hands listeners to AdsCallbackManager.
 * Unless the url passed to initAds matches this device's puid, initAds picks a rewarded-video
 * listener based on LifeCycleBridge.pluginType. That listener turns SDK events into messages for a
 * Unity object or the Cocos script, each carrying a JSON string built by adInfoToJsonStr.
 * JDAdMasterManager then parses the config and starts the ads. The ads host is shared static
 * state, seeded from a default or the configured ads_host value and later changed by setAdsHost
 * and resetAdsHost.
 */
package com.branelin;

import android.app.Activity;
import android.content.Context;
import android.util.Size;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.IPublic;
import com.valderia.ads.common.AdsCallbackManager;
import com.valderia.ads.common.LManager;
import com.valderia.ads.inner.JDAdMasterManager;
import com.valderia.ads.inner.banner.BannerAdManager;
import com.valderia.ads.inner.interstitial.InterstitialManager;
import com.valderia.ads.inner.reward.RewardAdManager;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.plugin.LifeCycleBridge;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.interact.BraneLinImageInteractAdListener;
import com.branelin.interact.BraneLinInteractAdListener;
import com.branelin.interact.BraneLinVideoInteractListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK 接口类
 *
 */
public class BraneLinSDK implements IPublic {

    /**
     * Name of the Unity GameObject that receives UnitySendMessage calls; the method-name strings
     * that send() passes (rewardedVideoDidAppear, rewardedVideoDidDisappear and the rest) must
     * match methods on that object's script.
     */
    public static final String UNITY_CLASS = "MopubManager";
    /**
     * Read only by getCocosPluginListener and null until setCocosPluginListener runs; the Cocos
     * branch of send() goes through LifeCycleBridge and does not use this field.
     */
    private static OnPluginResultListener listener;

    /**
     * Shared host returned by getAds_host; the static block below may replace this default before
     * any caller reads it.
     */
    private static String ads_host = "https://ads-gateway.example";

    static {
        // 配置中的 ads_host 优先于默认地址
        if (!StringUtil.isBlank(SDKConfigManager.getInstance().getStringConfig("ads_host", ApplicationContextHolder.get()))) {
            // The config lookup runs once, when the class is initialized, and a blank value keeps
            // the default; a value configured later only takes effect through resetAdsHost(false).
            ads_host = SDKConfigManager.getInstance().getStringConfig("ads_host", ApplicationContextHolder.get());
        }
    }

    /**
     * cocos 插屏和激励回调结果监听
     */
    public interface OnPluginResultListener extends IPublic {
        void callBackToCocos(String methodName, String coosParams);
    }

    public interface InGameOnlineParamsListener extends IPublic {
        /**
         * Receives online parameters as a string map; the no-argument getInGameOnlineParams
         * supplies an implementation that relays them to the plugin.
         */
        void onlineParamsUpdate(Map<String, String> params);

    }

    public interface PrintOut extends IPublic {
        void outPut(String tag, String message);
    }

    public static void setNativeViewTextColor(int textColor) {
    }

    public static ArrayList<Map<String, String>> getNativeAdUnitIdAndStyle() {
        return new ArrayList<>();
    }

    public static void showNativeAdFixed(String adLocationId, String nativeStyle, float ad_top, Context activity) {
    }

    public static void showNativeAdFixed(String adUnitId, int ad_top_dp, int ad_bottom_dp) {
    }

    public static void closeNativeAd(String adUnitId) {
    }

    public static boolean hasNativeAd(String adUnitId) {
        return false;
    }

    public static String getAvailableEntry() {
        return "";
    }

    public static void setNativeCustomListener(BranelinSDKNativeCustomAdListener listener) {
    }

    public static void setNativeListener(BranelinSDKNativeAdListener listener) {
    }

    /**
     * 设置激励视频广告监听回调
     *
     * @param listener 激励视频回调
     */
    public static void setRewardedVideoListener(BraneLinRewardedVideoListener listener) {
        // setUnityAdsCallBack and setCocosAdsCallBack also go through this method, so an app
        // listener set here and an engine listener installed by initAds are both handed to
        // AdsCallbackManager the same way.
        AdsCallbackManager.setRewardedVideoListener(listener);
    }

    /**
     * 设置插屏广告监听回调
     *
     * @param listener 插屏回调
     */
    public static void setInterstitialListener(BraneLinInterstitialAdListener listener) {
        AdsCallbackManager.setInterstitialAdListener(listener);
    }

    public static void showBanner(String gameEntry, Activity activity, ViewGroup adContainer) {


    }
    public static void showBanner(int position) {
        // position is passed through unchanged; its meaning is up to BannerAdManager.
        BannerAdManager.showBanner(position);
    }

    public static void dismissBanner(){
      BannerAdManager.dismissBanner();
    }

    public static void showInteractAd(String entryTag, boolean isBindSuccess) {
    }

    public static void showInteractAd(String gameEntry) {

    }

    public static boolean hasSplash() {
        return false;
    }

    public static void showInterstitialAd(String gameEntry) {
       InterstitialManager.showInterstitialAd(gameEntry);
    }

    public static void showVideoAd(String gameEntry) {
        RewardAdManager.showVideo(gameEntry);
    }

    public static boolean hasInterstitial(String gameEntry) {
        return InterstitialManager.hasInterstitial(gameEntry);
    }

    public static boolean hasSplashAd(String gameEntry) {
        return false;
    }

    public static boolean hasInteractAd(String entryTag) {
        return false;
    }

    public static void initSplash(Context context, FrameLayout mSplashContainer) {
    }

    public static void showSplashAd(String entryTag) {
    }

    public static void showSplash(Context context, FrameLayout mSplashContainer) {
    }

    public static void setSplashListener(BraneLinSplashAdListener listener) {
    }

    public static void showInterstitialAd(String entryTag, Activity activity, ViewGroup adContainer) {
    }

    public static void showVideoAd(String entryTag, Activity activity) {
    }

    public static void getInGameOnlineParams() {
        getInGameOnlineParams(new InGameOnlineParamsListener() {
            @Override
            public void onlineParamsUpdate(Map<String, String> params) {
                // Converts the map with mapParamsToJson and sends the result to the plugin under
                // the name inGameOnlineParams.
                LifeCycleBridge.callBackToPlugin("inGameOnlineParams", LifeCycleBridge.mapParamsToJson(params));
            }
        });
    }

    public static void getInGameOnlineParams(InGameOnlineParamsListener listener) {
    }

    public static void setUnityAdsCallBack() {
        LManager.elog("BraneLinSDK setUnityAdsCallBack");
        // false selects the Unity branch of send(), so events reach UNITY_CLASS through
        // UnitySendMessage.
        setRewardedVideoListener(rewardedVideoToEngine(false));
    }

    public static void setCocosAdsCallBack() {
        LManager.elog("BraneLinSDK setCocosAdsCallBack");
        // true selects the Cocos branch of send(), so events go out through
        // LifeCycleBridge.callBackToCocos.
        setRewardedVideoListener(rewardedVideoToEngine(true));
    }

    /**
     * The rewarded-video events for the engine's script: Unity's MopubManager object, or the
     * listener the Cocos script set.
     */
    private static BraneLinRewardedVideoListener rewardedVideoToEngine(final boolean cocos) {
        // Load success and load failure are not forwarded to the engine. Only start, close,
        // completion, click and playback error reach the game.
        return new BraneLinRewardedVideoListener() {
            // The target engine is fixed by the cocos flag captured when the listener was built;
            // one listener instance never switches between Unity and Cocos.
            private void send(String method, String message) {
                if (cocos) {
                    LifeCycleBridge.callBackToCocos(method, message);
                } else {
                    UnityPlayer.UnitySendMessage(UNITY_CLASS, method, message);
                }
            }

            @Override
            public void onRewardedVideoLoadSuccess(String gameEntry, BranelinAdInfo info) {

            }

            @Override
            public void onRewardedVideoLoadFailure(String gameEntry, int eCode, String errorMessage) {

            }

            @Override
            public void onRewardedVideoStarted(String gameEntry, BranelinAdInfo info) {
                LManager.elog("onRewardedVideoStarted");
                // Each forwarded event pairs a fixed engine method name with the JSON from
                // adInfoToJsonStr; for example, a start on entry "e1" sends rewardedVideoDidAppear
                // with that entry inside the JSON.
                send("rewardedVideoDidAppear", adInfoToJsonStr(gameEntry, info));
            }

            @Override
            public void onRewardedVideoClosed(String gameEntry, BranelinAdInfo info) {
                LManager.elog("onRewardedVideoClosed");
                send("rewardedVideoDidDisappear", adInfoToJsonStr(gameEntry, info));

            }

            @Override
            public void onRewardedVideoCompleted(String gameEntry, BranelinAdInfo info) {
                LManager.elog("onRewardedVideoCompleted");
                send("rewardedVideoDidFinishPlay", adInfoToJsonStr(gameEntry, info));
            }

            @Override
            public void onRewardedVideoClicked(String gameEntry, BranelinAdInfo info) {

                LManager.elog("onRewardedVideoClicked");
                send("rewardedVideoDidReceiveTap", adInfoToJsonStr(gameEntry, info));
            }

            @Override
            public void onRewardedVideoPlaybackError(String gameEntry, int errorCode, String errorMessage) {

                LManager.elog("onRewardedVideoPlaybackError");
                // No ad info exists for a playback error, so the engine gets the bare gameEntry
                // string here instead of the JSON that the other events send.
                send("rewardedVideoDidFailToPlay", gameEntry);
            }
        };
    }

    /**
     * Builds a two-level JSON string. For entry "e1" and an info with network "netA", placement
     * "p1" and unit "u1", the result is
     * {"gameEntry":"e1","adInfo":{"networkType":"netA","placementId":"p1","adUnitId":"u1"}}. ecpm,
     * nativeAdInfo and the totals are left out, and the network name goes out under the key
     * networkType.
     */
    private static String adInfoToJsonStr(String gameEntry, BranelinAdInfo adinfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameEntry", gameEntry);
            JSONObject adinfoJson = new JSONObject();
            adinfoJson.put("networkType", adinfo.getNetworkName());
            // org.json removes a key whose value is null, so a null placement or unit id leaves
            // that key out rather than writing null.
            adinfoJson.put("placementId", adinfo.getPlacementId());
            adinfoJson.put("adUnitId", adinfo.getAdUnitId());
            jsonObject.put("adInfo", adinfoJson);
        } catch (Exception e) {
            // On a JSON error the stack trace is printed and whatever was added so far is still
            // returned, so callers always get a string.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public static OnPluginResultListener getCocosPluginListener() {
        return listener;
    }

    public static void setCocosPluginListener(OnPluginResultListener listener) {
        BraneLinSDK.listener = listener;
    }

    /**
     * url is compared with this device's puid; when they are equal, nothing happens at all,
     * neither listener setup nor ad initialization.
     */
    public static void initAds(Context context, String appId, String url, Map<String, String> customFields) {
        // 传入值与本机 puid 相同时不做初始化
        if (!StringUtil.isEquals(url, Puid.getPuid(context))) {
            LManager.elog("initAds LifeCycleBridge.pluginType:" + LifeCycleBridge.pluginType);
            // Only UNITY and COCOS install an engine listener; for any other plugin type no
            // listener is set here, and one comes only from setRewardedVideoListener.
            switch (LifeCycleBridge.pluginType) {

                case UNITY:
                    setUnityAdsCallBack();
                    break;
                case COCOS:
                    setCocosAdsCallBack();
                    break;
            }
            // Both manager calls receive the same customFields map, with config parsing done
            // before initAds.
            JDAdMasterManager.getInstance().parseAdConfig(context, customFields);
            JDAdMasterManager.getInstance().initAds(context, customFields);
        }
    }

    public static void setActivity(Activity activity) {
        // Stores the activity in JDAdMasterManager's shared instance.
        JDAdMasterManager.getInstance().setActivityWeakReferenceSet(activity);
    }

    public static boolean hasImageInteract(String entryTag, Size size) {
    return false;
    }

    public static boolean hasRewardedVideo(String placementId) {
        // Availability is checked by placementId here, while showVideoAd takes a gameEntry.
        return RewardAdManager.hasVideo(placementId);
    }

    public static boolean hasVideoInteract(String entryTag) {
        return false;
    }

    public static void showImageInteract(String entry, Size size) {
    }

    public static void showImageInteract(String entry, Size size, boolean isCanClose) {
    }

    public static void showVideoInteract(String entryTag) {
    }

    public static void showVideoInteract(String entryTag, boolean isCanClose) {
    }

    public static void setInteractAdListener(BraneLinInteractAdListener listener) {
    }

    public static void setImageInteractListener(BraneLinImageInteractAdListener listener) {
    }

    public static void setVideoInteractListener(BraneLinVideoInteractListener listener) {
    }

    public static String getAds_host() {
        // Returns the current host: the default, the configured ads_host, or whatever setAdsHost
        // or resetAdsHost last stored.
        return ads_host;
    }

    public static void setAdsHost(String host) {
        // Stores the host with no check, so a null or blank value is kept as given.
        ads_host = host;
    }

    /**
     * abTest true forces the default host. abTest false reapplies the configured value, but if
     * that is blank the current host stays; for example, after resetAdsHost(true) with no
     * configured ads_host, resetAdsHost(false) leaves the default in place.
     */
    public static void resetAdsHost(boolean abTest) {
        if(abTest){
            ads_host =  "https://ads-gateway.example";
        }else {
          if(!StringUtil.isBlank(  SDKConfigManager.getInstance().getStringConfig("ads_host", ApplicationContextHolder.get()))){
              ads_host  =  SDKConfigManager.getInstance().getStringConfig("ads_host", ApplicationContextHolder.get());
          }
        }
    }

    public static void showSmartAd(String entry) {
    }

    public static boolean hasSmartAd(String entry) {
        return false;
    }

    public static void setUserId(String userId) {
        // Forwarded to LManager, which is also the logger used throughout this class.
        LManager.setUserId(userId);
    }
    public static void showDebugLog(boolean show){
        LManager.showDebugLog(show);
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {

    }

    public static void onStop(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void resetAdsModelVer() {
    }

    public static void showUpltvDebugView(Context context) {
    }

}
