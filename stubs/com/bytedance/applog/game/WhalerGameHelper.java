// Stand-in for com.bytedance.applog.game.WhalerGameHelper of ByteDance's AppLog (Volcengine Maven
// only, not on Maven Central): the ad events, sent through AppLog.onEventV3.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WhalerGameHelper {

    public static void adShow(String adType, String adPositionType, String adPosition, HashMap<String, Object> otherParams) {
        AppLog.onEventV3("ad_show", params(adType, adPositionType, adPosition, null, otherParams));
    }

    public static void adShowEnd(String adType, String adPositionType, String adPosition, String result, HashMap<String, Object> otherParams) {
        AppLog.onEventV3("ad_show_end", params(adType, adPositionType, adPosition, result, otherParams));
    }

    private static JSONObject params(String adType, String adPositionType, String adPosition, String result, Map<String, Object> other) {
        JSONObject json = new JSONObject();
        try {
            if (other != null) {
                for (Map.Entry<String, Object> e : other.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
            }
            json.put("ad_type", adType).put("ad_position_type", adPositionType).put("ad_position", adPosition);
            if (result != null) {
                json.put("result", result);
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
