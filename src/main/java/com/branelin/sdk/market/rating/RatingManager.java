/*
 * Sends a rating request to the opener for the named store and reads per-store settings from a
 * JSON array. openRating logs a call event first, then returns false if isEnableRating is unset or
 * the store name is unknown. For HUAWEI, parseShopInfo must have stored a package name beforehand,
 * because the Huawei opener refuses a blank one.
 */
package com.branelin.sdk.market.rating;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.sdk.market.rating.taptap.TapTapRating;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingManager {
    private static final String TAG = "RatingManager--";
    /**
     * Defaults to false, so every openRating call returns false until some caller sets it.
     */
    public static boolean isEnableRating = false;
    public static final String TAPTAP = "TAPTAP";
    public static final String HUAWEI = "HUAWEI";

    public static boolean openRating(Context context, String shop) {
        BranelinSDKEventsInternal.logCustomEvent("SDK_openRatingCall", new HashMap<String, String>() {{
            put("shop", shop);
        }});
        if (isEnableRating) {
            switch(shop) {
                case TAPTAP:
                    return TapTapRating.openRating(context);
                case HUAWEI:
                    return HuaweiRating.openRating(context);
                default:
            }
        }
        return false;
    }

    public static void parseShopInfo(JSONArray jsonArray) throws JSONException {
        if(jsonArray == null) {
            return;
        }
        for (int i =0 ; i < jsonArray.length(); i ++) {
            // 遍历 jsonarray 数组，把每一个对象转成 json 对象
            JSONObject item = jsonArray.getJSONObject(i);
            String shop = item.optString("shop");
            String appid = item.optString("rating_pgk");
            LogUtil.d(TAG + "shop:" + shop + " appid:" + appid);
            // Blank store entries are skipped, and only HUAWEI entries are kept; a later HUAWEI
            // entry overwrites an earlier one's package name.
            if(StringUtil.isBlank(shop)) {
                 continue;
            }
            switch (shop) {
                case HUAWEI:
                    HuaweiRating.PN = appid;
            }
        }
    }
}
