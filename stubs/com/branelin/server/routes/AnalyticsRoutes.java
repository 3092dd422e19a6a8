// Part of the stand-in of the SDK's own server: the analytics host that JMData talks to
// (CoreUrlManager.getAnalyzeTimeUrl / getAnalyzePostUrl).
package com.branelin.server.routes;

import com.branelin.server.SdkServer;
import com.branelin.server.ServerRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * GET or POST /time: data {"time": server time in ms}.
 * POST /clientlog/{flow}: keeps the posted events (a JSON object, each object of a JSON array, or
 * else the text as {"raw": text}), each with "_flow" added; data {"received": events kept by this
 * post}.
 */
public class AnalyticsRoutes {

    private static final String EVENTS = "analytics.events";

    public static void register(final SdkServer server) {
        server.route("/time", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) {
                return put(new JSONObject(), "time", System.currentTimeMillis());
            }
        });
        server.route("/clientlog/*", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) {
                String flow = request.path().substring("/clientlog/".length());
                List<JSONObject> posted = new ArrayList<>();
                String text = request.rawBody().trim();
                try {
                    if (text.startsWith("[")) {
                        JSONArray array = new JSONArray(text);
                        for (int i = 0; i < array.length(); i++) {
                            if (array.opt(i) instanceof JSONObject) {
                                posted.add(array.getJSONObject(i));
                            }
                        }
                    } else if (text.startsWith("{")) {
                        posted.add(new JSONObject(text));
                    }
                } catch (JSONException ignored) {
                    posted.clear();
                }
                if (posted.isEmpty() && !text.isEmpty()) {
                    posted.add(put(new JSONObject(), "raw", text));
                }
                List<JSONObject> events = events(server);
                for (JSONObject event : posted) {
                    events.add(put(event, "_flow", flow));
                }
                return put(new JSONObject(), "received", posted.size());
            }
        });
    }

    /** The events posted so far, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<JSONObject> events(SdkServer server) {
        synchronized (server.state()) {
            Object events = server.state().get(EVENTS);
            if (events == null) {
                events = Collections.synchronizedList(new ArrayList<JSONObject>());
                server.state().put(EVENTS, events);
            }
            return (List<JSONObject>) events;
        }
    }

    private static JSONObject put(JSONObject object, String key, Object value) {
        try {
            return object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
