// Part of the stand-in of the SDK's own server: accounts, logins, links, codes, passwords,
// session tokens and invite codes (see SdkServer).
package com.branelin.server.routes;

import com.branelin.server.SdkError;
import com.branelin.server.SdkServer;
import com.branelin.server.ServerRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Account routes, kept in memory (state() key "login.store"). A game account has links, one per
 * account kind ("DEVICE", "TOURIST", "ACCOUNT", "EMAIL", "MOBILE", "WECHAT", "TAP_TAP", "HUAWEI",
 * "OPPO_NET", "VIVO_NET", "CUSTOM_SVC"), each with the id of that kind; the password hash
 * (as the SDK sends it) is per game account. Every route but login, userVerify, the code routes,
 * the password resets and findTourist needs the header session-token of a live session.
 * <ul>
 * <li>POST /account/login {link_account:{type,id,auth:{method,params}},create_account}: logs in
 * the account linked with that kind and id, making it on first sight, except the password methods
 * (ACCOUNT_PASSWD_AUTH, LOGIN_NAME_PASSWD_AUTH, EMAIL_PASSWORD_AUTH, MOBILE_PASSWORD_AUTH), which
 * need an account with that password unless create_account is 1 or params.register is "1". Code
 * methods (MOBILE_AUTH, EMAIL_CODE_AUTH) check the code. A password sent with a link or a login
 * that makes the account is kept. RELOGIN_AUTH takes params.relogin_token.
 * params.authCode from userVerify stands for the verified identity. Answer: {game_account_id,
 * session_token, new_account, has_password, extValues, relogin:{account_type,account_id,token,
 * expire_at}, link_accounts:[{type,id,params:{nickname,avatar,email}}]}. Each login is kept for
 * the caller's device (header device-id): {@link #lastLogins}.</li>
 * <li>/account/userVerify {link_account}: checks the identity like login, makes nothing; answer
 * {authCode, uid, puid, openId, unionId, phoneNum}.</li>
 * <li>/account/link {linked_account:{type,id,auth:{method,params:{force?,authCode?}}}}: links the
 * identity to the session's account; state 0 "linked before" when it is already; 5020 when it is
 * another account's, unless force (then it moves). Answer {linkAccounts:[...]}.</li>
 * <li>api/request method "relinkMobile" {params:{code1, code2, oldMobile, newMobile}}: checks the
 * code of each number and that the session's account holds oldMobile (5002 if not), then moves its
 * MOBILE link to newMobile; 5020 when another account holds newMobile.</li>
 * <li>/account/linkInfo: {link_accounts, has_password}.</li>
 * <li>/account/unlink {account_type, unlink_all}: unlink_all deletes the game account; else the
 * link of that kind goes, 5021 when it is the last one.</li>
 * <li>/account/logout: ends the session. /account/validateToken {session_token}: {extValues}.</li>
 * <li>/account/getMobileAuthCode {phone_number}, /account/fetchEmailAuthCode {email}: issue a
 * 6-digit code valid 5 minutes, used once (read back with {@link #lastCode}).</li>
 * <li>/account/changePassword {oldPassword?, newPassword}; /account/resetPasswordWithMobile
 * {phone_number, code, newPassword}; /account/resetPasswordWithEmail {email, code, newPassword}.</li>
 * <li>/account/findTourist {device_id}: {tourist_id} of the last visitor login of that device.</li>
 * <li>/invite/createCode: {invite_code}; /invite/invitees: {invitees:[uid]};
 * /invite/uploadCode {invite_code}: {inviter_id}.</li>
 * <li>/customer/unread: {unread:{}} (counts a test keeps under state() "login.unread.{uid}").</li>
 * </ul>
 * Refusals: 5002 no such account, 5003 wrong password, 5006 session token not valid, 5007 relogin
 * token not valid, 5010 wrong code, 5011 code expired, 5012 bad phone/email, 5020 linked to
 * another account, 5021 last linked account, 5030 unknown invite code, 5031 own invite code,
 * 5032 already invited, 5040 bad request.
 */
public class LoginRoutes {

    public static final String STORE = "login.store";
    public static final String UNREAD = "login.unread.";
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;
    static final long RELOGIN_LIFETIME_S = 30L * 24 * 3600;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** One game account. */
    static final class Account {
        final String uid;
        final long regtime = System.currentTimeMillis() / 1000;
        final Map<String, JSONObject> links = new LinkedHashMap<>();
        String passwordHash;
        String inviteCode;
        String invitedBy;
        final List<String> invitees = new ArrayList<>();

        Account(String uid) {
            this.uid = uid;
        }
    }

    /** A code sent to a phone or email. */
    static final class Code {
        final String code;
        final long expiresAt;

        Code(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    /** All account state of one server. */
    static final class Store {
        final Map<String, Account> accounts = new LinkedHashMap<>();
        /** "TYPE:id" to uid. */
        final Map<String, String> linkIndex = new LinkedHashMap<>();
        final Map<String, String> sessions = new LinkedHashMap<>();
        /** relogin token to {uid, type, id, expire_at}. */
        final Map<String, JSONObject> relogins = new LinkedHashMap<>();
        /** "MOBILE:phone" / "EMAIL:email" to the code last sent. */
        final Map<String, Code> codes = new LinkedHashMap<>();
        /** userVerify authCode to "TYPE:id". */
        final Map<String, String> verified = new LinkedHashMap<>();
        final Map<String, String> touristByDevice = new LinkedHashMap<>();
        /** device id to its logins, latest first ({@link #lastLogins}). */
        final Map<String, List<JSONObject>> loginsByDevice = new LinkedHashMap<>();
    }

    /** The code last sent to a phone (kind "MOBILE") or email (kind "EMAIL"), or null. */
    public static String lastCode(SdkServer server, String kind, String target) {
        Store store = store(server);
        synchronized (store) {
            Code code = store.codes.get(kind + ":" + target);
            return code == null ? null : code.code;
        }
    }

    /** Lets a sent code run out at once (for tests of the expiry). */
    public static void expireCode(SdkServer server, String kind, String target) {
        Store store = store(server);
        synchronized (store) {
            Code code = store.codes.get(kind + ":" + target);
            if (code != null) {
                store.codes.put(kind + ":" + target, new Code(code.code, 0));
            }
        }
    }

    /**
     * The logins of a device, latest first, one per account kind and id, as the online params'
     * last_login: [{type, nickname (the id), second (the login time in seconds)}].
     */
    public static JSONArray lastLogins(SdkServer server, String device) {
        Store store = store(server);
        synchronized (store) {
            List<JSONObject> logins = store.loginsByDevice.get(device);
            return logins == null ? new JSONArray() : new JSONArray(logins);
        }
    }

    /** Keeps the login this answer gives in the list of the caller's device (header device-id). */
    private static JSONObject keepLogin(Store store, ServerRequest request, JSONObject answer) throws JSONException {
        String device = request.header("device-id");
        if (device != null) {
            JSONObject relogin = answer.getJSONObject("relogin");
            String type = relogin.getString("account_type");
            String id = relogin.getString("account_id");
            List<JSONObject> logins = store.loginsByDevice.computeIfAbsent(device, d -> new ArrayList<>());
            logins.removeIf(l -> type.equals(l.optString("type")) && id.equals(l.optString("nickname")));
            logins.add(0, new JSONObject().put("type", type).put("nickname", id)
                    .put("second", System.currentTimeMillis() / 1000));
        }
        return answer;
    }

    static Store store(SdkServer server) {
        Object store = server.state().get(STORE);
        if (store == null) {
            synchronized (server) {
                store = server.state().get(STORE);
                if (store == null) {
                    store = new Store();
                    server.state().put(STORE, store);
                }
            }
        }
        return (Store) store;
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
        server.route("/account/login", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError, JSONException {
                JSONObject link = request.body().getJSONObject("link_account");
                JSONObject auth = link.getJSONObject("auth");
                String method = auth.optString("method");
                JSONObject params = auth.optJSONObject("params");
                if (params == null) {
                    params = new JSONObject();
                }
                if ("RELOGIN_AUTH".equals(method)) {
                    JSONObject relogin = store.relogins.remove(params.optString("relogin_token"));
                    if (relogin == null || relogin.getLong("expire_at") < System.currentTimeMillis() / 1000
                            || !store.accounts.containsKey(relogin.getString("uid"))) {
                        throw new SdkError(5007, "relogin token not valid");
                    }
                    return keepLogin(store, request, loginAnswer(store, store.accounts.get(relogin.getString("uid")),
                            relogin.getString("type"), relogin.getString("id"), false));
                }
                String type = link.optString("type");
                String id = identity(store, type, method, link.optString("id"), params);
                String uid = store.linkIndex.get(type + ":" + id);
                Account account = uid == null ? null : store.accounts.get(uid);
                boolean isNew = false;
                if (isPasswordMethod(method)) {
                    boolean register = request.body().optInt("create_account") == 1 || "1".equals(params.optString("register"));
                    if (account == null && register && !params.optString("password").isEmpty()) {
                        account = newAccount(store, type, id, params);
                        isNew = true;
                    } else if (account == null) {
                        throw new SdkError(5002, "account not found");
                    } else if (account.passwordHash == null || !account.passwordHash.equals(params.optString("password"))) {
                        throw new SdkError(5003, "wrong password");
                    }
                } else if (account == null) {
                    account = newAccount(store, type, id, params);
                    isNew = true;
                }
                if ("TOURIST".equals(type) && !params.optString("device_id").isEmpty()) {
                    store.touristByDevice.put(params.optString("device_id"), id);
                }
                return keepLogin(store, request, loginAnswer(store, account, type, "CUSTOM_SVC".equals(type) ? account.uid : id, isNew));
            }
        });

        server.route("/account/userVerify", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError, JSONException {
                JSONObject link = request.body().getJSONObject("link_account");
                JSONObject auth = link.getJSONObject("auth");
                JSONObject params = auth.optJSONObject("params") == null ? new JSONObject() : auth.optJSONObject("params");
                String type = link.optString("type");
                String id = identity(store, type, auth.optString("method"), link.optString("id"), params);
                String authCode = randomHex(16);
                store.verified.put(authCode, type + ":" + id);
                String uid = store.linkIndex.get(type + ":" + id);
                return new JSONObject().put("authCode", authCode).put("uid", uid == null ? "" : uid)
                        .put("puid", link.optString("id")).put("openId", id).put("unionId", "")
                        .put("phoneNum", "MOBILE".equals(type) ? id : "");
            }
        });

        server.route("/account/link", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError, JSONException {
                Account account = session(store, request);
                JSONObject link = request.body().getJSONObject("linked_account");
                JSONObject auth = link.getJSONObject("auth");
                JSONObject params = auth.optJSONObject("params") == null ? new JSONObject() : auth.optJSONObject("params");
                String type = link.optString("type");
                String id = identity(store, type, auth.optString("method"), link.optString("id"), params);
                String owner = store.linkIndex.get(type + ":" + id);
                if (account.uid.equals(owner)) {
                    throw new SdkError(0, "linked before");
                }
                if (owner != null && params.optInt("force") != 1) {
                    throw new SdkError(5020, "linked to another account");
                }
                if (owner != null) {
                    store.accounts.get(owner).links.remove(type);
                }
                JSONObject old = account.links.remove(type);
                if (old != null) {
                    store.linkIndex.remove(type + ":" + old.getString("id"));
                }
                addLink(store, account, type, id, params);
                if (!params.optString("password").isEmpty()) {
                    account.passwordHash = params.optString("password");
                }
                return new JSONObject().put("linkAccounts", links(account));
            }
        });

        server.method("relinkMobile", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError, JSONException {
                Account account = session(store, request);
                JSONObject params = request.body().getJSONObject("params");
                String oldMobile = params.optString("oldMobile");
                String newMobile = params.optString("newMobile");
                checkCode(store, "MOBILE", oldMobile, params.optString("code1"));
                checkCode(store, "MOBILE", newMobile, params.optString("code2"));
                JSONObject old = account.links.get("MOBILE");
                if (old == null || !oldMobile.equals(old.getString("id"))) {
                    throw new SdkError(5002, "old number not linked to this account");
                }
                String owner = store.linkIndex.get("MOBILE:" + newMobile);
                if (owner != null && !owner.equals(account.uid)) {
                    throw new SdkError(5020, "linked to another account");
                }
                store.linkIndex.remove("MOBILE:" + oldMobile);
                addLink(store, account, "MOBILE", newMobile, old.getJSONObject("params"));
                return null;
            }
        });

        server.route("/account/linkInfo", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError, JSONException {
                Account account = session(store, request);
                return new JSONObject().put("link_accounts", links(account)).put("has_password", account.passwordHash != null);
            }
        });

        server.route("/account/unlink", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError, JSONException {
                Account account = session(store, request);
                if (request.body().optBoolean("unlink_all")) {
                    for (Map.Entry<String, JSONObject> link : account.links.entrySet()) {
                        store.linkIndex.remove(link.getKey() + ":" + link.getValue().getString("id"));
                    }
                    store.accounts.remove(account.uid);
                    store.sessions.values().removeIf(uid -> uid.equals(account.uid));
                    return null;
                }
                String type = request.body().optString("account_type");
                if (!account.links.containsKey(type)) {
                    throw new SdkError(5002, "no " + type + " account linked");
                }
                if (account.links.size() == 1) {
                    throw new SdkError(5021, "cannot unlink the last account");
                }
                store.linkIndex.remove(type + ":" + account.links.remove(type).getString("id"));
                return null;
            }
        });

        server.route("/account/logout", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError {
                session(store, request);
                store.sessions.remove(request.header("session-token"));
                return null;
            }
        });

        server.route("/account/validateToken", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError, JSONException {
                String uid = store.sessions.get(request.body().optString("session_token"));
                if (uid == null || !store.accounts.containsKey(uid)) {
                    throw new SdkError(5006, "session token not valid");
                }
                return new JSONObject().put("extValues", extValues(store.accounts.get(uid)));
            }
        });

        server.route("/account/getMobileAuthCode", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError {
                String phone = request.body().optString("phone_number");
                if (!phone.matches("\\+?[0-9]{5,15}")) {
                    throw new SdkError(5012, "bad phone number");
                }
                sendCode(store, "MOBILE", phone);
                return null;
            }
        });

        server.route("/account/fetchEmailAuthCode", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError {
                String email = request.body().optString("email");
                if (!email.matches("[^@\\s]+@[^@\\s]+")) {
                    throw new SdkError(5012, "bad email");
                }
                sendCode(store, "EMAIL", email);
                return null;
            }
        });

        server.route("/account/changePassword", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError {
                Account account = session(store, request);
                String newPassword = request.body().optString("newPassword");
                if (newPassword.isEmpty()) {
                    throw new SdkError(5040, "no new password");
                }
                if (account.passwordHash != null && !account.passwordHash.equals(request.body().optString("oldPassword"))) {
                    throw new SdkError(5003, "wrong password");
                }
                account.passwordHash = newPassword;
                return null;
            }
        });

        server.route("/account/resetPasswordWithMobile", resetPassword(server, "MOBILE", "phone_number"));
        server.route("/account/resetPasswordWithEmail", resetPassword(server, "EMAIL", "email"));

        server.route("/account/findTourist", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws JSONException {
                String tourist = store.touristByDevice.get(request.body().optString("device_id"));
                return new JSONObject().put("tourist_id", tourist == null || !store.linkIndex.containsKey("TOURIST:" + tourist) ? "" : tourist);
            }
        });

        server.route("/invite/createCode", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError, JSONException {
                Account account = session(store, request);
                if (account.inviteCode == null) {
                    account.inviteCode = randomHex(4).toUpperCase();
                }
                return new JSONObject().put("invite_code", account.inviteCode);
            }
        });

        server.route("/invite/invitees", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError, JSONException {
                return new JSONObject().put("invitees", new JSONArray(session(store, request).invitees));
            }
        });

        server.route("/invite/uploadCode", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError, JSONException {
                Account account = session(store, request);
                String code = request.body().optString("invite_code");
                Account inviter = null;
                for (Account candidate : store.accounts.values()) {
                    if (code.equalsIgnoreCase(candidate.inviteCode)) {
                        inviter = candidate;
                    }
                }
                if (inviter == null) {
                    throw new SdkError(5030, "unknown invite code");
                }
                if (inviter == account) {
                    throw new SdkError(5031, "own invite code");
                }
                if (account.invitedBy != null) {
                    throw new SdkError(5032, "already invited");
                }
                account.invitedBy = inviter.uid;
                inviter.invitees.add(account.uid);
                return new JSONObject().put("inviter_id", inviter.uid);
            }
        });

        server.route("/customer/unread", new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError, JSONException {
                Account account = session(store, request);
                Object counts = server.state().get(UNREAD + account.uid);
                return new JSONObject().put("unread", counts instanceof JSONObject ? counts : new JSONObject());
            }
        });
    }

    private static SdkServer.Handler resetPassword(SdkServer server, final String kind, final String key) {
        return new StoreHandler(server) {
            @Override
            JSONObject handle(Store store, ServerRequest request) throws SdkError {
                String target = request.body().optString(key);
                checkCode(store, kind, target, request.body().optString("code"));
                String uid = store.linkIndex.get(kind + ":" + target);
                if (uid == null || !store.accounts.containsKey(uid)) {
                    throw new SdkError(5002, "account not found");
                }
                store.accounts.get(uid).passwordHash = request.body().optString("newPassword");
                return null;
            }
        };
    }

    static boolean isPasswordMethod(String method) {
        return "ACCOUNT_PASSWD_AUTH".equals(method) || "LOGIN_NAME_PASSWD_AUTH".equals(method)
                || "EMAIL_PASSWORD_AUTH".equals(method) || "MOBILE_PASSWORD_AUTH".equals(method);
    }

    /**
     * The id of the identity a login or link names: the verified identity of an authCode, the
     * phone or email whose code is checked, the one-click token's line, or the id sent (else the
     * first token-like param).
     */
    static String identity(Store store, String type, String method, String id, JSONObject params) throws SdkError {
        String authCode = params.optString("authCode");
        if (!authCode.isEmpty()) {
            String verified = store.verified.remove(authCode);
            if (verified == null || !verified.startsWith(type + ":")) {
                throw new SdkError(5010, "auth code not valid");
            }
            return verified.substring(type.length() + 1);
        }
        if ("MOBILE_AUTH".equals(method) || "EMAIL_CODE_AUTH".equals(method)) {
            checkCode(store, type, id, params.optString("code"));
        }
        if ("MOBILE_ONE_CLICK_AUTH".equals(method)) {
            id = params.optString("access_token");
        }
        if (id == null || id.isEmpty()) {
            for (String key : new String[]{"authtoken", "access_token", "ssoid", "openId", "code", "device_id"}) {
                if (!params.optString(key).isEmpty()) {
                    return params.optString(key);
                }
            }
            throw new SdkError(5040, "no account id");
        }
        return id;
    }

    static void checkCode(Store store, String kind, String target, String code) throws SdkError {
        Code sent = store.codes.get(kind + ":" + target);
        if (sent == null || code == null || !sent.code.equals(code)) {
            throw new SdkError(5010, "wrong code");
        }
        if (sent.expiresAt < System.currentTimeMillis()) {
            store.codes.remove(kind + ":" + target);
            throw new SdkError(5011, "code expired");
        }
        store.codes.remove(kind + ":" + target);
    }

    static void sendCode(Store store, String kind, String target) {
        // the CN login screen takes 4-digit SMS codes
        String code = "MOBILE".equals(kind) ? String.format("%04d", RANDOM.nextInt(10000))
                : String.format("%06d", RANDOM.nextInt(1000000));
        store.codes.put(kind + ":" + target, new Code(code, System.currentTimeMillis() + CODE_LIFETIME_MS));
    }

    static Account session(Store store, ServerRequest request) throws SdkError {
        String uid = store.sessions.get(request.header("session-token"));
        Account account = uid == null ? null : store.accounts.get(uid);
        if (account == null) {
            throw new SdkError(5006, "session token not valid");
        }
        return account;
    }

    static Account newAccount(Store store, String type, String id, JSONObject params) throws JSONException {
        String uid;
        do {
            uid = String.valueOf(100000000L + RANDOM.nextInt(900000000));
        } while (store.accounts.containsKey(uid));
        Account account = new Account(uid);
        if (!params.optString("password").isEmpty()) {
            account.passwordHash = params.optString("password");
        }
        store.accounts.put(uid, account);
        addLink(store, account, type, id, params);
        return account;
    }

    static void addLink(Store store, Account account, String type, String id, JSONObject params) throws JSONException {
        JSONObject link = new JSONObject().put("type", type).put("id", id)
                .put("params", new JSONObject().put("nickname", params.optString("nickname"))
                        .put("avatar", params.optString("avatar"))
                        .put("email", "EMAIL".equals(type) ? id : params.optString("email")));
        account.links.put(type, link);
        store.linkIndex.put(type + ":" + id, account.uid);
    }

    static JSONArray links(Account account) {
        return new JSONArray(new ArrayList<>(account.links.values()));
    }

    static JSONObject extValues(Account account) throws JSONException {
        return new JSONObject().put("is_gray", false).put("suspended_time", 0)
                .put("regtime", account.regtime).put("firstSeen", account.regtime);
    }

    static JSONObject loginAnswer(Store store, Account account, String type, String id, boolean isNew) throws JSONException {
        String session = randomHex(16);
        store.sessions.put(session, account.uid);
        String reloginToken = randomHex(16);
        long expireAt = System.currentTimeMillis() / 1000 + RELOGIN_LIFETIME_S;
        store.relogins.put(reloginToken, new JSONObject().put("uid", account.uid).put("type", type).put("id", id)
                .put("expire_at", expireAt));
        return new JSONObject().put("game_account_id", account.uid).put("session_token", session)
                .put("new_account", isNew).put("has_password", account.passwordHash != null)
                .put("extValues", extValues(account))
                .put("relogin", new JSONObject().put("account_type", type).put("account_id", id)
                        .put("token", reloginToken).put("expire_at", expireAt))
                .put("link_accounts", links(account));
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
