// Part of the stand-in of the SDK's own server: install attribution (attribution host), push
// (push host), friend push (sdk host) and the announcement config that the online params carry (see SdkServer).
package com.branelin.server.routes;

import com.branelin.server.SdkError;
import com.branelin.server.SdkServer;
import com.branelin.server.ServerRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * Attribution, POST /api/request:
 * <ul>
 * <li>method "init" (params active 0 first run / 1 with a cached answer, gameId, puid, pn, adTag...):
 * needs puid and pn; data {"secret": the device's secret (made on its first init), "baiduDryRun": false}.</li>
 * <li>method "attribute" (params type, pn, puid, body {event, adTag, gdtClickId, clipboard,
 * noChange...}): needs an init of that puid first (else 4003); the first report of a device is kept
 * as its install; data = that install {"puid", "pn", "adTag", "event", "clickId", "clipboard",
 * "firstInstall": whether this report made it}.</li>
 * </ul>
 * Push (header Authorization "appId:secret" for init, then "Bearer token"):
 * <ul>
 * <li>POST /sdk/init {openDeviceId, pn, cgi, platform, regId, ...}: needs an "appId:secret"
 * Authorization, pn, openDeviceId and regId; data {"accessToken", "deviceId", "url": the device's
 * pass-through keep-alive URL on this host} (one device id per pn + openDeviceId, a new token each
 * time).</li>
 * <li>POST /alias/set {aliasName}, /tags/set {tagName}, /passThrough/init {platform, regId}: need
 * a known bearer token (else 401); kept on the device; data {"deviceId"}.</li>
 * </ul>
 * The device record (JSONObject) is kept under state() key "notice.push.device.{deviceId}".
 * <p>
 * Friend push, POST /friend/push {uids: [uid], title, content}: needs all three (else 400); the
 * push (JSONObject, as sent) is kept under state() key "notice.friendPush.{pushId}"; data {"pushId"}.
 * <p>
 * Announcements: the JSONObject kept under state() key {@link #ONLINE_PARAMS} (update_info,
 * update_info_v2, inactive_update_info_v2, wallet_config, login_notices) belongs in the data of the
 * online params (POST /config/getOnlineParam), next to what the online params route answers.
 */
public class NoticeRoutes {

    /** The announcement keys for the online params' data. */
    public static final String ONLINE_PARAMS = "notice.onlineParams";
    public static final String PUSH_DEVICE = "notice.push.device.";
    public static final String FRIEND_PUSH = "notice.friendPush.";
    private static final String PUSH_TOKEN = "notice.push.token.";
    private static final String ATTR_SECRET = "notice.attribute.secret.";
    private static final String ATTR_INSTALL = "notice.attribute.install.";

    public static void register(final SdkServer server) {
        final Map<String, Object> state = server.state();
        server.method("init", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                JSONObject params = request.params();
                String puid = need(params, "puid");
                need(params, "pn");
                synchronized (state) {
                    if (!state.containsKey(ATTR_SECRET + puid)) {
                        state.put(ATTR_SECRET + puid, UUID.randomUUID().toString().replace("-", ""));
                    }
                }
                return json("secret", state.get(ATTR_SECRET + puid), "baiduDryRun", false);
            }
        });
        server.method("attribute", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                JSONObject params = request.params();
                String puid = need(params, "puid");
                if (!state.containsKey(ATTR_SECRET + puid)) {
                    throw new SdkError(4003, "attribution not initialised for this device");
                }
                JSONObject body = params.optJSONObject("body");
                if (body == null) {
                    throw new SdkError(400, "body required");
                }
                synchronized (state) {
                    JSONObject install = (JSONObject) state.get(ATTR_INSTALL + puid);
                    boolean first = install == null;
                    if (first) {
                        install = json("puid", puid, "pn", params.optString("pn"), "adTag", body.optString("adTag"),
                                "event", body.optString("event"), "clickId", body.optString("gdtClickId"),
                                "clipboard", body.optString("clipboard"));
                        state.put(ATTR_INSTALL + puid, install);
                    }
                    JSONObject answer = copy(install);
                    put(answer, "firstInstall", first);
                    return answer;
                }
            }
        });
        server.route("/sdk/init", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                String auth = request.header("Authorization");
                if (auth == null || auth.startsWith("Bearer ") || auth.indexOf(':') <= 0) {
                    throw new SdkError(401, "app id and secret required");
                }
                JSONObject body = request.body();
                String key = need(body, "pn") + "/" + need(body, "openDeviceId");
                need(body, "regId");
                String deviceId = "pd" + Integer.toHexString(key.hashCode());
                String token = UUID.randomUUID().toString();
                synchronized (state) {
                    JSONObject device = (JSONObject) state.get(PUSH_DEVICE + deviceId);
                    if (device == null) {
                        device = new JSONObject();
                        state.put(PUSH_DEVICE + deviceId, device);
                    }
                    for (String name : new String[]{"openDeviceId", "pn", "cgi", "platform", "regId", "enablePassThrough"}) {
                        put(device, name, body.opt(name));
                    }
                    state.put(PUSH_TOKEN + token, deviceId);
                }
                return json("accessToken", token, "deviceId", deviceId,
                        "url", "http://" + request.header("Host") + "/keepAlive/" + deviceId);
            }
        });
        server.route("/friend/push", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                JSONObject body = request.body();
                JSONArray uids = body.optJSONArray("uids");
                if (uids == null || uids.length() == 0) {
                    throw new SdkError(400, "uids required");
                }
                need(body, "title");
                need(body, "content");
                String pushId = UUID.randomUUID().toString().replace("-", "");
                state.put(FRIEND_PUSH + pushId, json("uids", uids, "title", body.optString("title"), "content", body.optString("content")));
                return json("pushId", pushId);
            }
        });
        devicePut(server, "/alias/set", "aliasName", "alias");
        devicePut(server, "/tags/set", "tagName", "tags");
        devicePut(server, "/passThrough/init", "regId", "passThroughRegId");
    }

    /** A push route that keeps the body's value of bodyKey on the token's device as deviceKey. */
    private static void devicePut(final SdkServer server, String path, final String bodyKey, final String deviceKey) {
        server.route(path, new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                String auth = request.header("Authorization");
                Object deviceId = auth == null || !auth.startsWith("Bearer ") ? null
                        : server.state().get(PUSH_TOKEN + auth.substring("Bearer ".length()));
                if (deviceId == null) {
                    throw new SdkError(401, "unknown access token");
                }
                String value = need(request.body(), bodyKey);
                JSONObject device = (JSONObject) server.state().get(PUSH_DEVICE + deviceId);
                synchronized (device) {
                    put(device, deviceKey, value);
                    if ("passThroughRegId".equals(deviceKey)) {
                        put(device, "passThroughPlatform", request.body().optString("platform"));
                    }
                }
                return json("deviceId", deviceId);
            }
        });
    }

    private static String need(JSONObject obj, String key) throws SdkError {
        String value = obj.optString(key, "");
        if (value.trim().isEmpty()) {
            throw new SdkError(400, key + " required");
        }
        return value;
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject obj = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(obj, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return obj;
    }

    private static JSONObject copy(JSONObject obj) {
        try {
            return new JSONObject(obj.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
