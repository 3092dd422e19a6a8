/*
 * Chooses and starts one ad mediation network for the current install. parseAdConfig reads the
 * "adMediation" JSON from the params map and picks a channel entry by distributor, a version entry
 * by app version code and one network by a puid-hash bucket. It writes that network's
 * mediation_type, app id and placement ids back into the map. initAds then loads the configuration
 * class for mediation_type by name and initializes it with this object as listener, and onFinished
 * hands the matching rewarded, banner and interstitial class names to their managers; the
 * singleton keeps the activity, params and chosen indices between these calls.
 */
package com.valderia.ads.inner;

import android.app.Activity;
import android.content.Context;

import com.valderia.ads.common.AdMediationBean;
import com.valderia.ads.common.BaseMediationConfiguration;
import com.valderia.ads.common.LManager;
import com.valderia.ads.inner.banner.BannerAdManager;
import com.valderia.ads.inner.interstitial.InterstitialManager;
import com.valderia.ads.inner.reward.RewardAdManager;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JDAdMasterManager implements BaseMediationConfiguration.OnMediationInitialListener
{

    /**
     * Held weakly so the singleton does not keep the activity alive; onFinished may therefore pass
     * null once the activity has been collected.
     */
    public WeakReference<Activity> activityWeakReferenceSet;
    private Map<String, String> mediationParams;
    private String mediationType;
    /**
     * Both indices start at -1 and persist across parseAdConfig calls. When nothing matches, an
     * earlier call's index is reused, or -1, which fails the array lookup and ends in the catch.
     */
    private int channelIndex = -1;
    private int versionIndex = -1;

    BaseMediationConfiguration mediationConfiguration;

    private JDAdMasterManager()
    {
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialization makes that happen exactly once.
     */
    private static class Holder
    {
        static JDAdMasterManager instance = new JDAdMasterManager();
    }

    public static JDAdMasterManager getInstance()
    {
        return JDAdMasterManager.Holder.instance;
    }


    /**
     * context must be an Activity; the cast sits outside the try, so any other context throws out
     * of this method.
     */
    public void initAds(Context context, Map<String, String> data)
    {
        activityWeakReferenceSet = new WeakReference<>((Activity) context);
        this.mediationParams = data;
        try
        {
            // A null mediation_type makes the string switch in getConfigurationClass throw
            // NullPointerException, which the catch below only logs.
            mediationType = data.get("mediation_type");
            assert mediationType != null;
            final String configurationClass = AdClassMapping.getConfigurationClass(mediationType);
            mediationConfiguration = Reflection.instantiateClassWithEmptyConstructor(configurationClass, BaseMediationConfiguration.class);
            // Passing this as the OnMediationInitialListener lets the configuration call back
            // onFinished.
            mediationConfiguration.initializeMediationSDK(context, data, this);

            LManager.ilog("initAds classname:" + configurationClass);
        } catch (Exception e)
        {
            LManager.elog("initAds Exception:" + e);
        }
    }

    @Override
    public void onFinished()
    {
        // Dispatches on key presence rather than value: a placement key written by parseAdConfig
        // reaches its manager even when empty, and every other key is ignored.
        Set<String> keySet = mediationParams.keySet();
        for (String key : keySet)
        {
            switch (key)
            {
                case "rewarded_placementId":
                    String videoClass = AdClassMapping.getVideoClass(mediationType);
                    RewardAdManager.onFinished(activityWeakReferenceSet.get(), videoClass, mediationParams);
                    break;
                case "banner_placementId":
                    String bannerClass = AdClassMapping.getBannerClass(mediationType);
                    BannerAdManager.onFinished(activityWeakReferenceSet.get(), bannerClass, mediationParams);
                    break;
                case "inter_placementId":
                    String interClass = AdClassMapping.getInterClass(mediationType);
                    InterstitialManager.onFinished(activityWeakReferenceSet.get(), interClass, mediationParams);
                    break;
            }

        }
    }

    public void uploadUserInfo(Context context)
    {
        if (mediationConfiguration != null)
        {
            mediationConfiguration.uploadUserInfo(context);
        }
    }

    public void parseAdConfig(Context context, Map<String, String> data)
    {
        // Without an adMediation entry the map stays unchanged. With one, the entry is removed at
        // the end whether or not parsing succeeded.
        if (!data.containsKey("adMediation"))
            return;

        String originAdJson = data.get("adMediation");

        LManager.ilog("parseAdConfig---origin ad json:" + originAdJson);


        String distributor = SDKConfigManager.getInstance().getFinalDistributor(context);

        // Replacing a blank distributor keeps the lowercase containment test below from working on
        // a null string.
        distributor = StringUtil.isBlank(distributor) ? "unknown" : distributor;

        int versionCode = AppUtils.getVersionCode(context);

        try
        {

            JSONArray jsonArray = new JSONArray(originAdJson);
            // A blank channel marks a fallback and the search goes on; the first channel contained
            // in the distributor, ignoring case, wins and ends it. For example, distributor
            // "xyzToutiao" matches channel "toutiao".
            for (int i = 0; i < jsonArray.length(); i++)
            {
                final JSONObject obj = jsonArray.getJSONObject(i);
                final String channel = obj.getString("channel");
                if (StringUtil.isBlank(channel))
                {
                    channelIndex = i;
                    continue;
                }
                if (distributor.toLowerCase().contains(channel.toLowerCase()))
                {
                    channelIndex = i;
                    break;
                }
            }

            LManager.ilog("parseAdConfig---hit channel index:" + channelIndex);

            JSONArray versionMediationJsonArray = jsonArray.getJSONObject(channelIndex).getJSONArray("appVerMediation");
            for (int i = 0; i < versionMediationJsonArray.length(); i++)
            {


                //分版本取值
                JSONObject jsonObject = versionMediationJsonArray.getJSONObject(i);
                // appVer is a single version code, an inclusive "min-max" range, or blank for a
                // fallback entry. "1100-1300" fails integer parsing, splits into min 1100 and max
                // 1300, and matches version code 1200.
                final String versionString = jsonObject.getString("appVer");

                //版本号
                int targetVersion = -1;

                int targetVersionMin = -1;
                int targetVersionMax = -1;
                try
                {
                    targetVersion = Integer.parseInt(versionString);
                } catch (Exception e)
                {
                    LManager.elog("parse version error：" + e);
                    String[] split = versionString.split("-");
                    // Any other shape leaves min and max at -1. A non-numeric half throws
                    // NumberFormatException, and the outer catch then abandons the whole parse.
                    if (split.length == 2)
                    {
                        targetVersionMin = Integer.parseInt(split[0]);
                        targetVersionMax = Integer.parseInt(split[1]);
                    }
                }

                final JSONArray mediationArray = jsonObject.getJSONArray("mediation");
                // Entries with no networks are skipped entirely, even as a fallback.
                if (mediationArray.length() == 0)
                    continue;

                // 未指定版本的配置作为兜底，继续查找匹配当前版本的配置
                if (StringUtil.isBlank(versionString))
                {
                    versionIndex = i;
                } else if (versionCode == targetVersion || (versionCode <= targetVersionMax && versionCode >= targetVersionMin))
                {
                    versionIndex = i;
                    break;
                }
            }
            LManager.ilog("parseAdConfig---hit version index:" + versionIndex);

            JSONObject versionObj = versionMediationJsonArray.getJSONObject(versionIndex);

            JSONArray mediationJsonArray = versionObj.getJSONArray("mediation");

            List<AdMediationBean> mediationBeans = new ArrayList<>();

            for (int j = 0; j < mediationJsonArray.length(); j++)
            {
                JSONObject jo = mediationJsonArray.getJSONObject(j);
                final AdMediationBean.Builder builder = new AdMediationBean.Builder();
                // All fields except extra_appKey are required. A missing one or a non-numeric
                // ratio throws and abandons the selection, so data gets none of the selected
                // values.
                builder.withType(jo.getString("type"));
                builder.withAppId(jo.getString("appId"));
                builder.withRewardedPlacementId(jo.getString("rewarded_placementId"));
                builder.withBannerPlacemenId(jo.getString("banner_placementId"));
                builder.withInterPlacementId(jo.getString("inter_placementId"));
                builder.withExtraAppKey(jo.optString("extra_appKey"));
                builder.withRatio(Integer.parseInt(jo.getString("ratio")));
                mediationBeans.add(builder.build());
            }

            // Sorted by AdMediationBean's natural ordering, which fixes the order in which the
            // ratio ranges are laid out below.
            Collections.sort(mediationBeans);
            LManager.ilog("parseAdConfig---Ad mediation beans:" + mediationBeans);


            // String.hashCode is deterministic, so the same puid always lands in the same bucket
            // while the config stays unchanged.
            int puid = Math.abs(Puid.getPuid(context).hashCode());
            int puidMod = puid % 100;
            LManager.ilog("parseAdConfig---puidHash:" + puid);

            boolean fit = false;

            int rawRatio = 0;
            // Ratios form consecutive ranges: with ratios 30 and 70, puidMod 0 to 29 picks the
            // first bean and 30 to 99 the second. If the ratios sum below 100, buckets past the
            // sum pick nothing and data gets no mediation values.
            for (AdMediationBean adMediationBean : mediationBeans)
            {

                if (puidMod < rawRatio + adMediationBean.getRatio())
                {
                    fit = true;
                }
                rawRatio += adMediationBean.getRatio();

                if (fit)
                {
                    // These are the keys that initAds and onFinished read back when they are
                    // handed the same map.
                    data.put("appId", adMediationBean.getAppId());
                    data.put("rewarded_placementId", adMediationBean.getRewardedPlacementId());
                    data.put("banner_placementId", adMediationBean.getBannerPlacementId());
                    data.put("inter_placementId", adMediationBean.getInterPlacementId());
                    data.put("mediation_type", adMediationBean.getType());
                    data.put("extra_appKey", adMediationBean.getExtraAppKey());
                    break;
                }
            }

        } catch (JSONException | NumberFormatException e)
        {
            LManager.elog("parseAdConfig error:" + e);
        }

        data.remove("adMediation");
        LManager.ilog("parseAdConfig data:" + data);
    }

    /**
     * Replaces the activity that onFinished passes to the ad managers.
     */
    public void setActivityWeakReferenceSet(Activity activityWeakReferenceSet)
    {
        this.activityWeakReferenceSet = new WeakReference<>(activityWeakReferenceSet);
    }

}
