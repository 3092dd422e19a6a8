/*
 * Fetches one ad campaign for a placement from the ads host, reports analytics events about a
 * campaign, and uploads click actions. The static init must run first. It fills a shared
 * query-parameter map and a click-event JSON template with app and device fields, and sets the
 * flag fetchAd checks. fetchAd returns a held no-show campaign directly if one is set. Otherwise
 * it queries the server with retries, picks a campaign through JDAdBean, and on network, status or
 * parse failure returns a preloaded campaign before reporting an error. The map and template are
 * static and shared by all instances, while the fallback campaigns belong to each instance.
 */
package com.valderia.ads.jmopub.internal;

import android.content.Context;
import android.os.Build;

import com.valderia.ads.common.LManager;
import com.valderia.ads.inner.router.QueryAdRequest;
import com.valderia.ads.inner.router.UploadClickActionRequest;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LocaleUtil;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.device.DeviceInfoUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.BraneLinSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public class JDAdNativeLoader  {
    private final String logTag = JDAdNativeLoader.class.getSimpleName() + "--";
    /**
     * Set only by init, and set even when building the event template throws partway.
     */
    private static boolean initialized;
    /**
     * fetchAd writes placementId and timestamp into this one map, so the values from the latest
     * call remain in it for every instance.
     */
    private static Map<String, String> commonParams;
    /**
     * uploadClickAction overwrites actionId, actionTs and adInfo on each call, so this object
     * holds the fields of the most recent click.
     */
    private static JSONObject eventBody;//上报点击事件的固定包体
    private static String oaid;

    /**
     * Fallback handed to the listener as a success when a fetch fails at the network, status or
     * parse stage.
     */
    private JDAdInfo preloadedAdInfo;
    /**
     * When set, fetchAd returns it at once and sends no request.
     */
    private JDAdInfo noShowAdInfo;

    private JDAdNativeLoader(){}

    /**
     * Creates a new object on each call, so campaigns set on one instance are not seen by another.
     */
    public static JDAdNativeLoader getInstance() {
        return new JDAdNativeLoader();
    }

    /**
     * Both the parameter map and the event template start with the same six app fields, game_id
     * being sent as "cgi". Device fields go only into the template. An exception while building
     * the template is printed and init still marks the loader initialized.
     */
    public static void init(Context context){
        oaid = FingerInfo.getFinger(context).getOAId();
        String game_id =  SDKConfigManager.getInstance().getStringConfig("game_id", context);
        commonParams = new HashMap<>();
        commonParams.put("cgi", game_id);
        commonParams.put("pn", context.getPackageName());
        commonParams.put("puid", Puid.getPuid(context));
        commonParams.put("sdkVersion", "1.0.9");
        commonParams.put("versionCode", String.valueOf(PackageUtil.getAppVersionCode(context)));
        commonParams.put("system", "android");
        try {
            eventBody = new JSONObject();
            eventBody.put("cgi", game_id);
            eventBody.put("pn", context.getPackageName());
            eventBody.put("puid", Puid.getPuid(context));
            eventBody.put("sdkVersion", "1.0.9");
            eventBody.put("versionCode", String.valueOf(PackageUtil.getAppVersionCode(context)));
            eventBody.put("system", "android");
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("model", android.os.Build.MODEL);
            deviceInfo.put("timeZone", TimeZone.getDefault().getID());
            deviceInfo.put("systemVersion", Build.VERSION.RELEASE);
            deviceInfo.put("language", LocaleUtil.getLocale().getLanguage());
            deviceInfo.put("machine", Build.BRAND);
            deviceInfo.put("android_id", FingerInfo.getFinger(context).getAndroid_id(context));
            deviceInfo.put("mac", FingerInfo.getFinger(context).getMacAddress());
            deviceInfo.put("adTag", SDKConfigManager.getInstance().getFinalDistributor(context));
            deviceInfo.put("userAgent", DeviceInfoUtil.getUserAgent(context));
            deviceInfo.put("imei", FingerInfo.getFinger(context).getImei(context));
            // A blank OAID is sent as an empty string so the key is present.
            deviceInfo.put("oaid", StringUtil.isBlank(oaid) ? "" : oaid);
            eventBody.put("deviceInfo", deviceInfo);
            eventBody.put("actionType", "click"); //这个固定写死就行
        } catch (Exception e) {
            e.printStackTrace();
        }
        initialized = true;
    }

    /**
     * Builds a flat string map for JMData. promoteCgi is added only when the campaign promotes an
     * app, because appInfo is null otherwise.
     */
    public static void sendEvent(String event, String placementId, JDAdInfo jdAdInfo){
        Map<String, String> params = new HashMap<>();
        params.put("campaignId", jdAdInfo.getCampaignId());
        params.put("campaignName", jdAdInfo.getCampaignName());
        params.put("cid", jdAdInfo.getCid());
        params.put("cname", jdAdInfo.getCname());
        params.put("promoteType", jdAdInfo.getPromoteObject().getPromoteType());
       if(jdAdInfo.getPromoteObject().getAppInfo() != null) {
           params.put("promoteCgi", jdAdInfo.getPromoteObject().getAppInfo().getCgi());
       }
        params.put("placementId", placementId);
        JMData.onEvent(event, params);
    }

    /**
     * Reports through the listener exactly once per path. The codes are 107001 when not
     * initialized, 100010 on network failure, 100011 when a 2xx reply cannot be parsed, and 100009
     * on a non-2xx status. The last three are replaced by a success carrying preloadedAdInfo when
     * one is set.
     */
    public void fetchAd(String placementId, final BranelinCoreCallback<JDAdInfo> listener){
        if (!initialized){
            listener.failure(BranelinCoreError.newBuilder(107001)
                    .setClientMessage("ads has not init")
                    .setErrorDomain("BranelinErrorDomainClient")
                    .build());
            return;
        }
        if (noShowAdInfo != null) {
            listener.success(noShowAdInfo);
            return;
        }
        commonParams.put("placementId", placementId);
        // Timestamp is in whole seconds, for example 1234567890 ms / 1000 = 1234567.
        commonParams.put("timestamp", String.valueOf(System.currentTimeMillis()/1000));
        // Logged before WebUtil.encrypt is applied, so the log shows the parameters as built.
        LManager.ilog(logTag + "queryAdParams:" + commonParams);
        WebUtil.encrypt(commonParams);
        QueryAdRequest request = CoreUrlManager.getRetrofitFromUrl(BraneLinSDK.getAds_host()).create(QueryAdRequest.class);
        // Passes 3 to retryEnqueue, and onRetryDelay returns 2000 before each retry.
        SDKRetrofitHelper.getInstance().retryEnqueue(request.queryAd(commonParams), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                LogUtil.e("LManager",logTag + "fetchAd response onFailure:" + t);
                if(preloadedAdInfo != null){
                    listener.success(preloadedAdInfo);
                } else {
                    listener.failure(BranelinCoreError.newBuilder(100010)
                            .setClientMessage("fetchAdNetworkError")
                            .setErrorDomain("BranelinErrorDomainClient")
                            .setException(t)
                            .build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // isSuccessful covers HTTP 2xx. Any exception in the block, including a
                // JSONException from JDAdBean or JDAdInfo, goes to the parse-failure branch.
                if(response.isSuccessful()){
                    try {
                        JSONObject jdAdResponse = new JSONObject(response.body().getData());
                        LogUtil.d("LManager",logTag + "fetchAd response 200:" + jdAdResponse);
                        listener.success(new JDAdBean(jdAdResponse).getJDAdInfoByStrategy());
                    }catch (Exception e){
                        LogUtil.e("LManager",logTag + "fetchAd response 200 exception:" + e);
                        if(preloadedAdInfo != null){
                            listener.success(preloadedAdInfo);
                        }else{
                            listener.failure(BranelinCoreError.newBuilder(100011)
                                    .setClientMessage("fetchAdResponseParseFail")
                                    .setException(e)
                                    .setErrorDomain("BranelinErrorDomainServer")
                                    .build());
                        }
                    }
                } else {
                    LogUtil.e("LManager",logTag + "fetchAd response not 200:" + response.body());
                    if (preloadedAdInfo != null) {
                        listener.success(preloadedAdInfo);
                    } else {
                        listener.failure(BranelinCoreError.newBuilder(100009)
                                .setClientMessage("fetchAdResponseFail")
                                .setDomainCode(response.code())
                                .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                .setErrorDomain("BranelinErrorDomainServer")
                                .build());
                    }
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int restRetryCount) {
            }

            @Override
            public long onRetryDelay(int restRetryCount) {
                return 2000;
            }
        }, 3);
    }

    /**
     * Stores the campaign used as the fallback result in fetchAd.
     */
    public void setJdAdBean(JDAdInfo jdAdInfo){
        this.preloadedAdInfo = jdAdInfo;
        LManager.ilog("成功预缓存视频");
    }

    public void setNoShowAdBean(JDAdInfo noShowAdInfo) {
        this.noShowAdInfo = noShowAdInfo;
    }

    /**
     * Fills the shared template with a fresh action id, time in seconds and the campaign fields,
     * then uploads it with retries. The outcome is only logged, and the caller gets no result.
     */
    public void uploadClickAction(String placementId, JDAdInfo jdAdInfo){
        try {
            // A new random UUID per call gives each uploaded click a distinct action id.
            eventBody.put("actionId", UUID.randomUUID().toString());
            eventBody.put("actionTs", System.currentTimeMillis()/1000);
            JSONObject adInfo = new JSONObject();
            adInfo.put("cid", jdAdInfo.getCid());
            adInfo.put("cname", jdAdInfo.getCname());
            adInfo.put("campaignId", jdAdInfo.getCampaignId());
            adInfo.put("campaignName", jdAdInfo.getCampaignName());
            adInfo.put("placementId", placementId);
            // The nested adInfo object is replaced on each call, not merged with the previous
            // click's fields.
            eventBody.put("adInfo", adInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LManager.ilog(logTag + "uploadClickActionBody:" + eventBody);
        String uploadClickActionBody = null;
        try {
            // The whole template, device fields from init included, is encrypted by AESUtil. The
            // plaintext appears only in the log line above.
            uploadClickActionBody = AESUtil.encryptAesEcbP5_128_Base64("YOUR_AES_KEY_HERE", eventBody.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        // The body passed to uploadAction is the encrypted string, with the content type header
        // set explicitly.
        headers.put("Content-Type", "application/json");
        UploadClickActionRequest request = CoreUrlManager.getRetrofitFromUrl(BraneLinSDK.getAds_host()).create(UploadClickActionRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(request.uploadAction(headers, uploadClickActionBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int restRetryCount) {
            }

            @Override
            public long onRetryDelay(int restRetryCount) {
                return 2000;
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                LogUtil.d(JDAdNativeLoader.class.getName() + "---upload click action fail:" + t);
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // Only non-2xx replies are logged. A 2xx reply needs no further handling.
                if(!response.isSuccessful()){
                    LogUtil.d(JDAdNativeLoader.class.getName() + "---upload click action fail:" + (response.body() == null ? "" : response.body().toString()));
                }
            }

        }, 3);
    }
}
