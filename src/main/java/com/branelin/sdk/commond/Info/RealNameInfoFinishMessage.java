package com.branelin.sdk.commond.Info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A real-name answer of the server as received: {"state":{"code","msg"},"data":"..."}.
 */
public class RealNameInfoFinishMessage {
    private final String json;

    public RealNameInfoFinishMessage(String json) {
        this.json = json;
    }

    public JSONObject getJsonMsg() throws JSONException {
        return new JSONObject(json);
    }
}
