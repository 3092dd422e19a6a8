package com.branelin.sdk.commond.Info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ID card data of the account (holds "birthday").
 */
public class FetchIdCardInfoFinishMessage {
    private final String json;

    public FetchIdCardInfoFinishMessage(String json) {
        this.json = json;
    }

    public JSONObject getJsonMsg() throws JSONException {
        return new JSONObject(json);
    }
}
