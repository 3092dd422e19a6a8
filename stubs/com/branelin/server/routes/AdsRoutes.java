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

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * POST /v3/queryAd (signed query: cgi, pn, puid, placementId, ...): data {"placementId",
 * "showStrategy":"default", "resource":[one campaign of that placement for that game, its
 * "vastXml" the shipped data/vast.xml filled in with this server's address]}. 4002 without
 * placementId or cgi.
 * <p>
 * POST /v3/uploadAction (body: the click JSON, AES-ECB/PKCS5 and Base64 with the SDK's click key):
 * keeps the click (state "ads.clicks"); data {"actionId", "clicks": clicks kept for that
 * campaign}. 4003 when the body cannot be read, or lacks actionType or adInfo.
 * <p>
 * GET /ads/media/{campaignId}.mp4 and .png: the campaign's video and end card, served from its
 * queryAd answer on (a bare MP4 container named for the campaign, and a PNG in the campaign's
 * colour). GET /ads/landing, /ads/track, /ads/impression (?campaignId=..[&event=..]): keeps the
 * beacon (state "ads.beacons"); data {"path", "campaignId", "event", "count": beacons of that path
 * and event kept for that campaign}. 4002 without campaignId.
 */
public class AdsRoutes {

    /** The posted clicks, oldest first: List of JSONObject. */
    public static final String CLICKS = "ads.clicks";

    /** The key JDAdNativeLoader.uploadClickAction encrypts the click with. */
    private static final String CLICK_KEY = "YOUR_AES_KEY_HERE";

    /** The landing page, tracking and impression calls: List of JSONObject {path, campaignId, event}. */
    public static final String BEACONS = "ads.beacons";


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
                server.file("/ads/media/" + campaignId + ".mp4", video(campaignId));
                server.file("/ads/media/" + campaignId + ".png", image(campaignId));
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
        SdkServer.Handler beacon = new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                String campaignId = request.query().get("campaignId");
                if (isBlank(campaignId)) {
                    throw new SdkError(4002, "campaignId is required");
                }
                String event = request.query().containsKey("event") ? request.query().get("event") : "";
                List<JSONObject> beacons = list(server, BEACONS);
                int count = 0;
                try {
                    synchronized (beacons) {
                        beacons.add(new JSONObject().put("path", request.path()).put("campaignId", campaignId)
                                .put("event", event));
                        for (JSONObject b : beacons) {
                            if (b.optString("path").equals(request.path()) && b.optString("event").equals(event)
                                    && b.optString("campaignId").equals(campaignId)) {
                                count++;
                            }
                        }
                    }
                    return new JSONObject().put("path", request.path()).put("campaignId", campaignId)
                            .put("event", event).put("count", count);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        server.route("/ads/landing", beacon);
        server.route("/ads/track", beacon);
        server.route("/ads/impression", beacon);
    }

    /** The clicks kept so far (the list itself; lock it to read while the server runs). */
    public static List<JSONObject> clicks(SdkServer server) {
        return list(server, CLICKS);
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> list(SdkServer server, String key) {
        synchronized (server.state()) {
            Object list = server.state().get(key);
            if (list == null) {
                list = Collections.synchronizedList(new ArrayList<JSONObject>());
                server.state().put(key, list);
            }
            return (List<JSONObject>) list;
        }
    }

    /** A bare MP4 container (ftyp box, and an mdat box holding the campaign id). */
    private static byte[] video(String campaignId) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", "isom\0\0\0\0isommp41".getBytes(StandardCharsets.ISO_8859_1));
        box(out, "mdat", campaignId.getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] payload) {
        int size = 8 + payload.length;
        out.write(size >>> 24);
        out.write(size >>> 16);
        out.write(size >>> 8);
        out.write(size);
        out.write(type.getBytes(StandardCharsets.ISO_8859_1), 0, 4);
        out.write(payload, 0, payload.length);
    }

    /** A 9x16 PNG end card in a colour taken from the campaign id. */
    private static byte[] image(String campaignId) {
        BufferedImage img = new BufferedImage(9, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 16; y++) {
                img.setRGB(x, y, campaignId.hashCode() & 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String vastTemplate() {
        return SdkServer.dataFile("vast.xml");
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
