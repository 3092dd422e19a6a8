// Part of the stand-in of the SDK's own server: cloud save, ranking, redeem codes, invite bonuses,
// the Tencent survey list, banner, web login link, scene entry, logged config, character upload,
// IPv4 info, and the attribution host's pay-event dry run and SDK config (see SdkServer).
package com.branelin.server.routes;

import com.branelin.server.SdkError;
import com.branelin.server.SdkServer;
import com.branelin.server.ServerRequest;
import com.valderia.core.utils.encrypt.AESUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * State in memory (state() key "share.store"), per game (header game-id) where it says so.
 * <ul>
 * <li>POST /game/cloudFile/save (session) {uid, fileVersion, fileData}: keeps the file of that uid
 * for the game and the session's account; data {uid, fileVersion, saveTime}. /game/cloudFile/get
 * (session) {uid}: {uid, fileVersion, fileData, saveTime}; none kept: 5050.</li>
 * <li>POST /rank/query {uid (the board), page (from 1), size}: the game's characters the server has
 * seen (character upload, banner, web login link, logged config), by level, then by id;
 * data {uid, page, size, total, list:[{rank, characterId, characterName, serverId, level}]}.</li>
 * <li>POST /redeem {code}: a code added with {@link #addRedeemCode}, once per redeemer (the session's
 * account, else the device); data {"data": AES-128-ECB/Base64 of the reward, key "YOUR_AES_KEY_16B"
 * as RedeemManager decrypts}. Unknown: 5070, used up: 5071, redeemed before: 5072.</li>
 * <li>POST /invite/listBonus (session): {list:[{inviteId (the account's invite code), total
 * (invitees), category "invite", bonusList:[{pkey "invite_N", accept}]}]}: one bonus at N = 1, 3
 * and 5 invitees, listed once reached. /invite/acceptBonus {inviteId, pkey}: takes it; unknown:
 * 5080, not reached: 5081, taken before: 5082.</li>
 * <li>POST /qq/survey/info/get {level, serverId, roleId}: the first survey added with
 * {@link #addSurvey} whose level the role reached and that it has not answered ({appId, surveyId,
 * link, path}; none: no surveyId), with completedList [{surveyId, answerId}] of the role.</li>
 * <li>POST /banner/get {characterInfo{level}, cpScene}: {show}: a banner is set for the scene with
 * {@link #setBanner} and the character's level reached its minimum.</li>
 * <li>POST /webLogin/link {characterInfo, cpScene}: {url} with a new one-time ticket of that
 * character.</li>
 * <li>api/request method "cpLink" {params}: the scene entry set with {@link #setSceneEntry} for
 * params.scene, with show true; none: {show:false}.</li>
 * <li>POST /loggedConfig/get {characterInfo}: the game's config set with {@link #setLoggedConfig};
 * none: 5060.</li>
 * <li>POST /character/upload {characterInfo{characterId, characterName, serverId, serverName}}:
 * {characterId}.</li>
 * <li>POST /ipv4/info: {ip, country, countryCode, countryChinese, region, city, isp}: the caller's
 * address (X-Forwarded-For, else the connection's) and what
 * {@link #setIPv4Place} keeps for it ("" else).</li>
 * <li>api/request method "dryRunPayEvent" {params{paymentId}}: the purchase to report for a paid
 * order of PayRoutes, once ({itemType, itemName, itemId, paymentMethod, currency, minorAmount});
 * no data when unpaid, unknown or reported before.</li>
 * <li>api/request method "getSDKConfig" {params{gameId}}: {init (a game id was sent),
 * autoReportPay, initGDTSDK, initTouTiaoSDK, initKSSDK} (the switches set with
 * {@link #setEventSdkConfig}, false else).</li>
 * </ul>
 */
public class ShareRoutes {

    public static final String STORE = "share.store";
    public static final String REDEEM_KEY = "YOUR_AES_KEY_16B";
    static final int[] BONUS_STEPS = {1, 3, 5};

    private static final class Store {
        final Map<String, JSONObject> cloudFiles = new LinkedHashMap<>();
        /** "game:characterId" to what the server has seen of it. */
        final Map<String, JSONObject> characters = new LinkedHashMap<>();
        final Map<String, JSONObject> redeemRewards = new LinkedHashMap<>();
        final Map<String, Integer> redeemUsesLeft = new LinkedHashMap<>();
        final Set<String> redeemed = new HashSet<>();
        final Set<String> bonusesTaken = new HashSet<>();
        final List<JSONObject> surveys = new ArrayList<>();
        /** roleId to [{surveyId, answerId}]. */
        final Map<String, JSONArray> surveyAnswers = new LinkedHashMap<>();
        final Map<String, Integer> banners = new LinkedHashMap<>();
        final Map<String, JSONObject> webLoginTickets = new LinkedHashMap<>();
        final Map<String, JSONObject> sceneEntries = new LinkedHashMap<>();
        final Map<String, JSONObject> loggedConfigs = new LinkedHashMap<>();
        final Map<String, JSONObject> ipv4Places = new LinkedHashMap<>();
        final Map<String, JSONObject> eventSdkConfigs = new LinkedHashMap<>();
        final Set<String> reportedPayments = new HashSet<>();
    }

    /** A route whose work runs under the store's lock, with JSON errors turned into 5040. */
    private abstract static class StoreHandler implements SdkServer.Handler {
        private final SdkServer server;

        StoreHandler(SdkServer server) {
            this.server = server;
        }

        abstract JSONObject handle(Store store, ServerRequest request) throws SdkError, JSONException;

        @Override
        public JSONObject handle(ServerRequest request) throws SdkError {
            Store store = store(server);
            synchronized (store) {
                try {
                    return handle(store, request);
                } catch (JSONException e) {
                    throw new SdkError(5040, "bad request: " + e.getMessage());
                }
            }
        }
    }

    public static void register(final SdkServer server) {
        server.route("/game/cloudFile/save", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError, JSONException {
                JSONObject body = request.body();
                long now = System.currentTimeMillis() / 1000;
                JSONObject file = new JSONObject().put("uid", body.optString("uid"))
                        .put("fileVersion", body.optInt("fileVersion")).put("fileData", body.optString("fileData"))
                        .put("saveTime", now);
                store.cloudFiles.put(cloudKey(server, request), file);
                return new JSONObject().put("uid", file.get("uid")).put("fileVersion", file.get("fileVersion")).put("saveTime", now);
            }
        });
        server.route("/game/cloudFile/get", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError, JSONException {
                JSONObject file = store.cloudFiles.get(cloudKey(server, request));
                if (file == null) {
                    throw new SdkError(5050, "no cloud file");
                }
                return new JSONObject(file.toString());
            }
        });

        server.route("/rank/query", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws JSONException {
                JSONObject body = request.body();
                int page = Math.max(1, body.optInt("page", 1));
                int size = Math.max(1, body.optInt("size", 10));
                List<JSONObject> board = new ArrayList<>();
                String prefix = game(request) + ":";
                for (Map.Entry<String, JSONObject> e : store.characters.entrySet()) {
                    if (e.getKey().startsWith(prefix)) {
                        board.add(e.getValue());
                    }
                }
                Collections.sort(board, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        int byLevel = Integer.compare(b.optInt("level"), a.optInt("level"));
                        return byLevel != 0 ? byLevel : a.optString("characterId").compareTo(b.optString("characterId"));
                    }
                });
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * size; i < Math.min(board.size(), page * size); i++) {
                    JSONObject c = board.get(i);
                    list.put(new JSONObject().put("rank", i + 1).put("characterId", c.optString("characterId"))
                            .put("characterName", c.optString("characterName")).put("serverId", c.optString("serverId"))
                            .put("level", c.optInt("level")));
                }
                return new JSONObject().put("uid", body.optString("uid")).put("page", page).put("size", size)
                        .put("total", board.size()).put("list", list);
            }
        });

        server.route("/redeem", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError, JSONException {
                String code = request.body().optString("code");
                JSONObject reward = store.redeemRewards.get(code);
                if (reward == null) {
                    throw new SdkError(5070, "unknown redeem code");
                }
                String redeemer = code + "|" + redeemer(server, request);
                if (store.redeemed.contains(redeemer)) {
                    throw new SdkError(5072, "redeemed before");
                }
                int left = store.redeemUsesLeft.get(code);
                if (left <= 0) {
                    throw new SdkError(5071, "redeem code used up");
                }
                store.redeemUsesLeft.put(code, left - 1);
                store.redeemed.add(redeemer);
                try {
                    return new JSONObject().put("data", AESUtil.encryptAesEcbP5_128_Base64(REDEEM_KEY, reward.toString()));
                } catch (Exception e) {
                    throw new SdkError(500, e.toString());
                }
            }
        });

        server.route("/invite/listBonus", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError, JSONException {
                LoginRoutes.Account account = account(server, request);
                JSONArray bonuses = new JSONArray();
                for (int step : BONUS_STEPS) {
                    if (account.invitees.size() >= step) {
                        String pkey = "invite_" + step;
                        bonuses.put(new JSONObject().put("pkey", pkey).put("accept", store.bonusesTaken.contains(account.uid + "|" + pkey)));
                    }
                }
                JSONObject entry = new JSONObject().put("inviteId", account.inviteCode == null ? "" : account.inviteCode)
                        .put("total", account.invitees.size()).put("category", "invite").put("bonusList", bonuses);
                return new JSONObject().put("list", new JSONArray().put(entry));
            }
        });
        server.route("/invite/acceptBonus", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError, JSONException {
                LoginRoutes.Account account = account(server, request);
                String pkey = request.body().optString("pkey");
                int step = -1;
                for (int s : BONUS_STEPS) {
                    if (pkey.equals("invite_" + s)) {
                        step = s;
                    }
                }
                if (step < 0 || account.inviteCode == null || !account.inviteCode.equals(request.body().optString("inviteId"))) {
                    throw new SdkError(5080, "unknown bonus");
                }
                if (account.invitees.size() < step) {
                    throw new SdkError(5081, "bonus not reached");
                }
                if (!store.bonusesTaken.add(account.uid + "|" + pkey)) {
                    throw new SdkError(5082, "bonus taken before");
                }
                return new JSONObject().put("pkey", pkey);
            }
        });

        server.route("/qq/survey/info/get", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws JSONException {
                String roleId = request.body().optString("roleId");
                int level = request.body().optInt("level");
                JSONArray answered = store.surveyAnswers.get(roleId);
                answered = answered == null ? new JSONArray() : answered;
                JSONObject answer = new JSONObject();
                for (JSONObject survey : store.surveys) {
                    if (level >= survey.optInt("minLevel") && !answeredBy(answered, survey.optString("surveyId"))) {
                        answer.put("appId", survey.optString("appId")).put("surveyId", survey.optString("surveyId"))
                                .put("link", survey.optString("link")).put("path", survey.optString("path"));
                        break;
                    }
                }
                return answer.put("completedList", answered);
            }
        });

        server.route("/banner/get", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws JSONException {
                JSONObject character = seen(store, request, request.body().optJSONObject("characterInfo"));
                Integer minLevel = store.banners.get(request.body().optString("cpScene"));
                return new JSONObject().put("show", minLevel != null && character.optInt("level") >= minLevel);
            }
        });

        server.route("/webLogin/link", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws JSONException {
                JSONObject character = seen(store, request, request.body().optJSONObject("characterInfo"));
                String ticket = UUID.randomUUID().toString().replace("-", "");
                store.webLoginTickets.put(ticket, new JSONObject().put("game", game(request))
                        .put("characterId", character.optString("characterId")).put("cpScene", request.body().optString("cpScene")));
                return new JSONObject().put("url", "http://" + request.header("host") + "/webLogin?ticket=" + ticket);
            }
        });

        server.method("cpLink", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws JSONException {
                JSONObject entry = store.sceneEntries.get(game(request) + ":" + request.params().optString("scene"));
                return entry == null ? new JSONObject().put("show", false) : new JSONObject(entry.toString()).put("show", true);
            }
        });

        server.route("/loggedConfig/get", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError, JSONException {
                seen(store, request, request.body().optJSONObject("characterInfo"));
                JSONObject config = store.loggedConfigs.get(game(request));
                if (config == null) {
                    throw new SdkError(5060, "no logged config");
                }
                return new JSONObject(config.toString());
            }
        });

        server.route("/character/upload", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws JSONException {
                JSONObject character = seen(store, request, request.body().optJSONObject("characterInfo"));
                return new JSONObject().put("characterId", character.optString("characterId"));
            }
        });

        server.route("/ipv4/info", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws JSONException {
                String forwarded = request.header("x-forwarded-for");
                String ip = forwarded == null || forwarded.trim().isEmpty() ? request.remoteAddress() : forwarded.split(",")[0].trim();
                JSONObject place = store.ipv4Places.get(ip);
                JSONObject answer = new JSONObject().put("ip", ip);
                for (String key : new String[]{"country", "countryCode", "countryChinese", "region", "city", "isp"}) {
                    answer.put(key, place == null ? "" : place.optString(key));
                }
                return answer;
            }
        });

        server.method("dryRunPayEvent", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws JSONException {
                String paymentId = request.params().optString("paymentId");
                JSONObject purchase = paymentId.isEmpty() ? null : PayRoutes.paidPurchase(server, paymentId);
                if (purchase == null || !store.reportedPayments.add(paymentId)) {
                    return null;
                }
                return purchase;
            }
        });

        server.method("getSDKConfig", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws JSONException {
                String gameId = request.params().optString("gameId");
                JSONObject set = store.eventSdkConfigs.get(gameId);
                JSONObject config = new JSONObject().put("init", !gameId.isEmpty());
                for (String key : new String[]{"autoReportPay", "initGDTSDK", "initTouTiaoSDK", "initKSSDK"}) {
                    config.put(key, set != null && set.optBoolean(key));
                }
                return config;
            }
        });
    }

    /** A redeem code worth the reward (the JSON the game gets), for so many redeemers. */
    public static void addRedeemCode(SdkServer server, String code, JSONObject reward, int uses) {
        Store store = store(server);
        synchronized (store) {
            store.redeemRewards.put(code, reward);
            store.redeemUsesLeft.put(code, uses);
        }
    }

    /** A survey for roles from that level on. */
    public static void addSurvey(SdkServer server, String surveyId, int minLevel, String link) {
        Store store = store(server);
        synchronized (store) {
            try {
                store.surveys.add(new JSONObject().put("appId", "survey-app").put("surveyId", surveyId)
                        .put("minLevel", minLevel).put("link", link).put("path", "/" + surveyId));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** What the survey page reports when a role has answered a survey. */
    public static void answerSurvey(SdkServer server, String roleId, String surveyId, String answerId) {
        Store store = store(server);
        synchronized (store) {
            JSONArray answered = store.surveyAnswers.get(roleId);
            if (answered == null) {
                answered = new JSONArray();
                store.surveyAnswers.put(roleId, answered);
            }
            try {
                answered.put(new JSONObject().put("surveyId", surveyId).put("answerId", answerId));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A banner in that scene for characters from that level on. */
    public static void setBanner(SdkServer server, String cpScene, int minLevel) {
        Store store = store(server);
        synchronized (store) {
            store.banners.put(cpScene, minLevel);
        }
    }

    /** The scene entry (title, content, button, imgLink, link) of a game's scene. */
    public static void setSceneEntry(SdkServer server, String gameId, String scene, JSONObject entry) {
        Store store = store(server);
        synchronized (store) {
            store.sceneEntries.put(gameId + ":" + scene, entry);
        }
    }

    /** The post-login config (content, title, link, button, imgLink, webview) of a game. */
    public static void setLoggedConfig(SdkServer server, String gameId, JSONObject config) {
        Store store = store(server);
        synchronized (store) {
            store.loggedConfigs.put(gameId, config);
        }
    }

    /** Where an address is (country, countryCode, countryChinese, region, city, isp). */
    public static void setIPv4Place(SdkServer server, String ip, JSONObject place) {
        Store store = store(server);
        synchronized (store) {
            store.ipv4Places.put(ip, place);
        }
    }

    /** The attribution SDK switches (autoReportPay, initGDTSDK, initTouTiaoSDK, initKSSDK) of a game. */
    public static void setEventSdkConfig(SdkServer server, String gameId, JSONObject switches) {
        Store store = store(server);
        synchronized (store) {
            store.eventSdkConfigs.put(gameId, switches);
        }
    }

    private static Store store(SdkServer server) {
        synchronized (server.state()) {
            Store store = (Store) server.state().get(STORE);
            if (store == null) {
                store = new Store();
                server.state().put(STORE, store);
            }
            return store;
        }
    }

    private static String game(ServerRequest request) {
        String game = request.header("game-id");
        return game == null ? "" : game;
    }

    private static LoginRoutes.Account account(SdkServer server, ServerRequest request) throws SdkError {
        LoginRoutes.Store accounts = LoginRoutes.store(server);
        synchronized (accounts) {
            return LoginRoutes.session(accounts, request);
        }
    }

    /** A cloud file's key: the game, the session's account and the file's uid. */
    private static String cloudKey(SdkServer server, ServerRequest request) throws SdkError {
        return game(request) + ":" + account(server, request).uid + ":" + request.body().optString("uid");
    }

    /** The session's account, else the device. */
    private static String redeemer(SdkServer server, ServerRequest request) {
        try {
            return "uid:" + account(server, request).uid;
        } catch (SdkError e) {
            return "device:" + request.header("device-id");
        }
    }

    private static boolean answeredBy(JSONArray answered, String surveyId) {
        for (int i = 0; i < answered.length(); i++) {
            JSONObject a = answered.optJSONObject(i);
            if (a != null && surveyId.equals(a.optString("surveyId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps what a request tells of its character (ids in either spelling, name, server, level)
     * and answers it, with the ids as characterId / serverId.
     */
    private static JSONObject seen(Store store, ServerRequest request, JSONObject info) throws JSONException {
        if (info == null) {
            info = new JSONObject();
        }
        String id = info.optString("characterId", info.optString("character_id"));
        String key = game(request) + ":" + id;
        JSONObject character = store.characters.get(key);
        if (character == null) {
            character = new JSONObject().put("characterId", id);
        }
        String serverId = info.optString("serverId", info.optString("server_id"));
        if (!serverId.isEmpty()) {
            character.put("serverId", serverId);
        }
        if (info.has("characterName")) {
            character.put("characterName", info.optString("characterName"));
        }
        if (info.has("level")) {
            character.put("level", info.optInt("level"));
        }
        if (!id.isEmpty()) {
            store.characters.put(key, character);
        }
        return character;
    }
}
