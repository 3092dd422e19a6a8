// Part of the stand-in of the SDK's own server: the ads host (BraneLinSDK.getAds_host) that the
// self-served ads talk to (QueryAdRequest, UploadClickActionRequest).
package com.branelin.server.routes;

import com.branelin.server.SdkError;
import com.branelin.server.SdkServer;
import com.branelin.server.ServerRequest;
import com.valderia.core.utils.encrypt.AESUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * POST /v3/queryAd (signed query: cgi, pn, puid, placementId, ...): data {"placementId",
 * "showStrategy":"default", "resource":[one campaign of that placement for that game, its
 * "vastXml" the shipped data/vast.xml filled in with this server's address]}. 4002 without
 * placementId or cgi.
 * <p>
 * POST /v3/uploadAction (body: the click JSON, AES-ECB/PKCS5 and Base64 with the SDK's click key):
 * keeps the click (state "ads.clicks"); data {"actionId", "clicks": clicks kept for that
 * campaign}. 4003 when the body cannot be read, or lacks actionType or adInfo.
 */
public class AdsRoutes {

    /** The posted clicks, oldest first: List of JSONObject. */
    public static final String CLICKS = "ads.clicks";

    /** The key JDAdNativeLoader.uploadClickAction encrypts the click with. */
    private static final String CLICK_KEY = "YOUR_AES_KEY_HERE";

    private static final String VAST_FILE = "/com/branelin/server/data/vast.xml";

    public static void register(final SdkServer server) {
        server.route("/v3/queryAd", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                Map<String, String> q = request.query();
                String placementId = q.get("placementId");
                String gameId = q.get("cgi");
                if (isBlank(placementId) || isBlank(gameId)) {
                    throw new SdkError(4002, "placementId and cgi are required");
                }
                String campaignId = gameId + "-" + placementId;
                String host = "http://" + request.header("host");
                String vast = vastTemplate()
                        .replace("${host}", host)
                        .replace("${placementId}", placementId)
                        .replace("${campaignId}", campaignId);
                try {
                    JSONObject web = new JSONObject()
                            .put("webName", "Campaign " + campaignId)
                            .put("webUrl", host + "/ads/landing?campaignId=" + campaignId);
                    JSONObject resource = new JSONObject()
                            .put("campaignId", campaignId)
                            .put("campaignName", "Campaign " + campaignId)
                            .put("cid", "creative-" + campaignId)
                            .put("cname", "Video " + campaignId)
                            .put("vastXml", vast)
                            .put("weight", 100)
                            .put("appName", "Game " + gameId)
                            .put("promoteObject", new JSONObject().put("promoteType", "web").put("webInfo", web));
                    return new JSONObject()
                            .put("placementId", placementId)
                            .put("showStrategy", "default")
                            .put("resource", new JSONArray().put(resource));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        server.route("/v3/uploadAction", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                JSONObject click;
                try {
                    click = new JSONObject(AESUtil.decryptAesEcbP5_128_Base64(CLICK_KEY, request.rawBody().trim()));
                } catch (Exception e) {
                    throw new SdkError(4003, "click body cannot be read");
                }
                JSONObject adInfo = click.optJSONObject("adInfo");
                if (isBlank(click.optString("actionType")) || adInfo == null) {
                    throw new SdkError(4003, "actionType and adInfo are required");
                }
                List<JSONObject> clicks = clicks(server);
                int forCampaign = 0;
                synchronized (clicks) {
                    clicks.add(click);
                    for (JSONObject c : clicks) {
                        if (adInfo.optString("campaignId").equals(c.optJSONObject("adInfo").optString("campaignId"))) {
                            forCampaign++;
                        }
                    }
                }
                try {
                    return new JSONObject().put("actionId", click.optString("actionId")).put("clicks", forCampaign);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** The clicks kept so far (the list itself; lock it to read while the server runs). */
    @SuppressWarnings("unchecked")
    public static List<JSONObject> clicks(SdkServer server) {
        synchronized (server.state()) {
            Object list = server.state().get(CLICKS);
            if (list == null) {
                list = Collections.synchronizedList(new ArrayList<JSONObject>());
                server.state().put(CLICKS, list);
            }
            return (List<JSONObject>) list;
        }
    }

    private static String vastTemplate() {
        try (InputStream in = AdsRoutes.class.getResourceAsStream(VAST_FILE)) {
            if (in == null) {
                throw new IllegalStateException(VAST_FILE + " is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
