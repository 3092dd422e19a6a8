/*
 * Lazily created single holder of three mobile-binding settings read from the online SDK
 * parameters. The first getInstance call builds the instance and fills it from the first object of
 * the "cn_sdk_params" array. Later calls return that same object, so parameter changes after the
 * first call are not picked up. Settings that are absent or fail to parse keep the Java defaults
 * of false, null and 0.
 */
package com.valderia.ui.info;

import com.valderia.core.func.open_params.OnlineParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TapTapBindMobile {

    private static TapTapBindMobile instance;

    public static TapTapBindMobile getInstance() {
        if (instance == null) {
            instance = new TapTapBindMobile();
            JSONObject sdkParamsJson = OnlineParams.getInstance().getSdkParamsJson();
            // If the key is absent, or the array is empty or unreadable, the instance is still
            // cached with all defaults.
            if (sdkParamsJson.has("cn_sdk_params")) {
                JSONArray jsonArray = new JSONArray();
                try {
                    jsonArray = sdkParamsJson.getJSONArray("cn_sdk_params");
                } catch (JSONException e) {

                }
                if (jsonArray.length() > 0) {
                    JSONObject sdkParams = null;
                    try {
                        sdkParams = jsonArray.getJSONObject(0);
                    } catch (JSONException e) {
                    }
                    if (sdkParams != null) {
                        // Each setting has its own try, so one bad value does not stop the others
                        // from being read.
                        try {
                            instance.bindMobileEnable = sdkParams.getBoolean("bind_mobile_enable");
                        } catch (Exception e) {
                        }

                        try {
                            instance.bindMobileShowPath = sdkParams.getString("bind_mobile_show_path");
                        } catch (Exception e) {
                        }
                        try {
                            // The rate is read as a string and parsed, so "30" gives 30, while
                            // non-integer text leaves it at 0.
                            instance.bindMobileRate = Integer.parseInt(sdkParams.getString("bind_mobile_rate"));
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        return instance;
    }

    private TapTapBindMobile() {
    }

    private boolean bindMobileEnable;
    private String bindMobileShowPath;
    private int bindMobileRate;

    public int getBind_mobile_rate() {
        return bindMobileRate;
    }

    public String getBind_mobile_show_path() {
        return bindMobileShowPath;
    }

    public boolean isBind_mobile_enable() {
        return bindMobileEnable;
    }

    @Override
    public String toString() {
        return "TapTapBindMobile{" +
                "bind_mobile_enable=" + bindMobileEnable +
                ", bind_mobile_show_path='" + bindMobileShowPath + '\'' +
                ", bind_mobile_rate=" + bindMobileRate +
                '}';
    }
}
