package com.valderia.core.utils.text;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtil {

    /**
     * A JSON object holding the map's entries; null values are left out. A null map gives an empty
     * object.
     */
    public static JSONObject mapToJson(Map<String, ?> map) {
        JSONObject jsonObject = new JSONObject();
        if (map == null) {
            return jsonObject;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            try {
                jsonObject.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * The top-level entries of a JSON object as strings. Blank text or text that is not a JSON
     * object gives an empty map.
     */
    public static Map<String, String> parseKeyAndValueToMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (StringUtil.isBlank(json)) {
            return map;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * The value under key as a string, or def when the key is absent or null.
     */
    public static String getString(JSONObject jsonObject, String key, String def) {
        if (jsonObject == null || key == null || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return def;
        }
        return jsonObject.optString(key, def);
    }
}
