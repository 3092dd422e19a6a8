// Part of the stand-in of the SDK's own server: what the SDK's start calls besides the online
// params (see SdkServer).
package com.branelin.server.routes;

import com.branelin.server.SdkError;
import com.branelin.server.SdkServer;
import com.branelin.server.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * POST /api/request, method "serveState" (ServeStateTaskLooper, every 60 s after init): whether
 * the service of the requesting game (header game-id) is stopped. Answer data {"stop": false}, or
 * {"stop": true, "title", "content", "url"} once a stop notice is kept for that game under
 * state() key "init.serveStop.{game-id}" (a JSONObject with title, content, url).
 */
public class InitRoutes {

    public static final String SERVE_STOP = "init.serveStop.";
    /** The game's online params (a JSONObject: open_params, loginui, ...), as the operator set them. */
    public static final String ONLINE_PARAMS = "init.onlineParams";

    public static void register(final SdkServer server) {
        try {
            server.state().putIfAbsent(ONLINE_PARAMS, new JSONObject(SdkServer.dataFile("online_params.json")));
        } catch (JSONException e) {
            throw new IllegalStateException("data/online_params.json", e);
        }
        // POST /config/getOnlineParam: the caller's region, ip and the server time, the online params
        // of the shipped data/online_params.json as the operator changed them, and the announcements
        // that NoticeRoutes keeps.
        server.route("/config/getOnlineParam", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                try {
                    JSONObject data = new JSONObject()
                            .put("region", "CN")
                            .put("ip", request.remoteAddress())
                            .put("timestamp", String.valueOf(System.currentTimeMillis()))
                            .put("game", request.header("game-id"));
                    for (String key : new String[]{ONLINE_PARAMS, NoticeRoutes.ONLINE_PARAMS}) {
                        Object params = server.state().get(key);
                        if (params instanceof JSONObject) {
                            JSONObject kept = (JSONObject) params;
                            for (java.util.Iterator<String> it = kept.keys(); it.hasNext(); ) {
                                String name = it.next();
                                data.put(name, kept.get(name));
                            }
                        }
                    }
                    return data;
                } catch (JSONException e) {
                    throw new SdkError(500, e.toString());
                }
            }
        });
        server.method("serveState", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                Map<String, Object> state = server.state();
                Object notice = state.get(SERVE_STOP + request.header("game-id"));
                try {
                    if (!(notice instanceof JSONObject)) {
                        return new JSONObject().put("stop", false);
                    }
                    JSONObject stop = (JSONObject) notice;
                    return new JSONObject().put("stop", true)
                            .put("title", stop.optString("title"))
                            .put("content", stop.optString("content"))
                            .put("url", stop.optString("url"));
                } catch (JSONException e) {
                    throw new SdkError(500, e.toString());
                }
            }
        });
    }
}
