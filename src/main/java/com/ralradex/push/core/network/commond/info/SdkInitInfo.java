package com.ralradex.push.core.network.commond.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push server's answer to the init: the access token for later requests, the push device id
 * and the keep-alive URL of the pass-through channel.
 */
public class SdkInitInfo {

    private final String accessToken;
    private final String deviceId;
    private final String url;

    public SdkInitInfo(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        accessToken = obj.getString("accessToken");
        deviceId = obj.getString("deviceId");
        url = obj.optString("url");
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "SdkInitInfo{deviceId='" + deviceId + "', url='" + url + "'}";
    }
}
