package com.branelin.sdk.commond.Info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of CmdGetWebLoginLink: the web login link the server made.
 */
public class GetWebLoginLinkFinishMessage {
    private String url;

    private GetWebLoginLinkFinishMessage(String url) {
        this.url = url;
    }

    /**
     * @param json the server's data, {"url": "..."}
     */
    public static GetWebLoginLinkFinishMessage parseInfo(String json) throws JSONException {
        return new GetWebLoginLinkFinishMessage(new JSONObject(json).getString("url"));
    }

    public String getUrl() {
        return url;
    }
}
