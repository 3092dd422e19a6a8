/*
 * Maps a mediation type key to the fully qualified class names loaded by name for that network's
 * configuration, rewarded video, interstitial and banner handlers. Keys match case-sensitively, so
 * "TapSell" differs from "tapsell". An unmatched key yields an empty string, and a null key throws
 * NullPointerException from the string switch.
 */
package com.valderia.ads.inner;

public class AdClassMapping
{
    /**
     * Covers the same seven keys as getVideoClass.
     */
    public static String getConfigurationClass(String channel)
    {
        switch (channel)
        {
            case "max":
                return "com.valderia.mediation.MaxConfiguration";
            case "gromore":
                return "com.valderia.mediation.GroMoreConfiguration";
            case "adivery":
                return "com.valderia.mediation.AdiveryInitConfiguration";
            case "TapSell":
                return "com.valderia.mediation.TapSellInitConfiguration";
            case "qianguo":
                return "com.valderia.mediation.QianGuoInitConfiguration";
            case "topon_oversea":
                return "com.valderia.mediation.TopOnOverseaConfiguration";
            case "topon_china":
                return "com.valderia.mediation.TopOnCnConfiguration";
        }
        return "";
    }

    public static String getVideoClass(String channel)
    {
        switch (channel)
        {
            case "max":
                return "com.valderia.mediation.MaxRewardedVideo";
            case "gromore":
                return "com.valderia.mediation.GroMoreRewardedVideo";
            case "adivery":
                return "com.valderia.mediation.AdiveryRewardedVideo";
            case "TapSell":
                return "com.valderia.mediation.TapSellRewardedVideo";
            case "qianguo":
                return "com.valderia.mediation.QianGuoRewardedVideo";
            case "topon_oversea":
                return "com.valderia.mediation.TopOnOverseaRewardedVideo";
            case "topon_china":
                return "com.valderia.mediation.TopOnCnRewardedVideo";
        }
        return "";
    }

    /**
     * Only adivery, TapSell and topon_oversea have interstitial classes; max, gromore, qianguo and
     * topon_china get an empty string here.
     */
    public static String getInterClass(String channel)
    {
        switch (channel)
        {
            case "adivery":
                return "com.valderia.mediation.AdiveryInterstitial";
            case "TapSell":
                return "com.valderia.mediation.TapSellInterstitial";
            case "topon_oversea":
                return "com.valderia.mediation.TopOnOverseaInterstitial";
        }
        return "";
    }

    /**
     * Uses the same three keys as getInterClass; every other type gets an empty banner class name.
     */
    public static String getBannerClass(String channel)
    {
        switch (channel)
        {
            case "adivery":
                return "com.valderia.mediation.AdiveryBanner";
            case "TapSell":
                return "com.valderia.mediation.TapSellBanner";
            case "topon_oversea":
                return "com.valderia.mediation.TopOnOverseaBanner";
        }
        return "";
    }
}
