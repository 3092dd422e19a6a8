// Part of the stand-in of the SDK's own server (see SdkServer).
package com.branelin.server;

import org.json.JSONObject;

import java.util.Map;

/** One request as a route handler sees it. */
public final class ServerRequest {

    private final String path;
    private final String rawBody;
    private final JSONObject body;
    private final Map<String, String> headers;
    private final Map<String, String> query;
    private final String remoteAddress;

    ServerRequest(String path, String rawBody, JSONObject body, Map<String, String> headers,
                  Map<String, String> query, String remoteAddress) {
        this.path = path;
        this.rawBody = rawBody;
        this.body = body;
        this.headers = headers;
        this.query = query;
        this.remoteAddress = remoteAddress;
    }

    /** The URL path, e.g. "/account/login". */
    public String path() {
        return path;
    }

    /** The body text exactly as sent ("" when none). */
    public String rawBody() {
        return rawBody;
    }

    /** The body parsed as a JSON object; empty when the body is not one. */
    public JSONObject body() {
        return body;
    }

    /** The body's "params" object of an api/request-style call; empty when missing. */
    public JSONObject params() {
        JSONObject params = body.optJSONObject("params");
        return params == null ? new JSONObject() : params;
    }

    /** Request headers by lower-case name. */
    public Map<String, String> headers() {
        return headers;
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    /** Decoded query parameters. */
    public Map<String, String> query() {
        return query;
    }

    /** The caller's IP address. */
    public String remoteAddress() {
        return remoteAddress;
    }
}
