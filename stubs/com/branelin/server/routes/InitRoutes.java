// Part of the stand-in of the SDK's own server: the online params that the SDK's start asks for
// (see SdkServer; the stop-service state is RealNameRoutes').
package com.branelin.server.routes;

import com.branelin.server.SdkError;
import com.branelin.server.SdkServer;
import com.branelin.server.ServerRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitRoutes {

    /** The game's online params (a JSONObject: open_params, loginui, ...), as the operator set them. */
    public static final String ONLINE_PARAMS = "init.onlineParams";

    public static void register(final SdkServer server) {
        try {
            server.state().putIfAbsent(ONLINE_PARAMS, new JSONObject(SdkServer.dataFile("online_params.json")));
        } catch (JSONException e) {
            throw new IllegalStateException("data/online_params.json", e);
        }
        // POST /config/getOnlineParam: the caller's region, ip and the server time, the online params
        // of the shipped data/online_params.json as the operator changed them, the announcements
        // that NoticeRoutes keeps, and the logins LoginRoutes handled for the caller's device
        // (header device-id) as last_login, when it has any.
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
                    JSONArray logins = LoginRoutes.lastLogins(server, request.header("device-id"));
                    if (logins.length() > 0) {
                        data.put("last_login", logins);
                    }
                    return data;
                } catch (JSONException e) {
                    throw new SdkError(500, e.toString());
                }
            }
        });
    }
}
