// Part of the stand-in of the SDK's own server: real name and anti-addiction ({sdk}/addictionPrevent/),
// the activation-code check and the stop-service state.
package com.branelin.server.routes;

import com.branelin.sdk.commond.Info.IdCardStartInfo;
import com.branelin.server.SdkError;
import com.branelin.server.SdkServer;
import com.branelin.server.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Accounts are told apart by the "game-account-id" header (else "session-token"); a request with
 * neither is refused with 1003.
 * <ul>
 * <li>POST /addictionPrevent/realname/query: 5024 until the account has passed; then data
 * {"birthday","age"}.</li>
 * <li>POST /addictionPrevent/realname/submit {name, idCard}: an ID number that fails its form,
 * birth date or GB 11643 check digit, or a blank name, gets 5034; else the account is verified
 * with the birth date in the number: data {"birthday","age"}.</li>
 * <li>POST /addictionPrevent/heartbeat {onlineTime (ms)}: 5024 if not verified; adds the time to
 * the account and to its ID number; data {"totalTime","totalTimeIdCard" (ms),"status"}: status is
 * "ADDICTION_PREVENT" for a minor whose ID number has played {@link #MINOR_LIMIT} ms (default one
 * hour) or more, else "NORMAL".</li>
 * <li>POST /addictionPrevent/paidAmount {amount}: 5024 if not verified; data {"amount": amount
 * paid so far ({@link #PAID}), "status"}: under 8 FORBIDDEN_USER_UNDER_EIGHT; 8-15 once over 5000
 * FORBIDDEN_ONCE_EXCEED_LIMIT, total over 20000 FORBIDDEN_AMOUNT_EXCEED_LIMIT; 16-17 the same with
 * 10000 / 40000; else NORMAL. PayRoutes holds payment params to the same rules ({@link #checkPayment})
 * and adds each paid order to the account's total ({@link #addPaid}).</li>
 * <li>POST /activeCode/verify {activeCode, distributor}: 5210 for an unknown code, 5215 for a code
 * of another distributor, else data {"activeCode"}. Codes: {@link #addActiveCode}.</li>
 * <li>(The customer host's unread-message route is LoginRoutes' /customer/unread.)</li>
 * <li>api/request method "serveState": data {"stop": false}, or {"stop": true, "title",
 * "content", "url"} after {@link #setServeStopped}.</li>
 * </ul>
 */
public class RealNameRoutes {

    /** state key: account key -> {"name","idCard","birthday"}. */
    public static final String ACCOUNTS = "realname.accounts";
    /** state key: account key -> ms played. */
    public static final String ONLINE = "realname.online";
    /** state key: ID number -> ms played. */
    public static final String ONLINE_ID = "realname.onlineIdCard";
    /** state key: account key -> amount paid. */
    public static final String PAID = "realname.paid";
    /** state key: the minors' play limit in ms (Long). */
    public static final String MINOR_LIMIT = "realname.minorLimitMs";
    /** state key: activation code -> distributor ("" for any). */
    public static final String ACTIVE_CODES = "activeCode.codes";
    /** state key: the stop notice (JSONObject), absent while the service runs. */
    public static final String SERVE_STOP = "serveState.stop";

    public static void register(final SdkServer server) {
        server.route("/addictionPrevent/realname/query", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                return birthdayAnswer(verified(server, request));
            }
        });
        server.route("/addictionPrevent/realname/submit", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                String key = accountKey(request);
                String name = request.body().optString("name").trim();
                String idCard = request.body().optString("idCard").toUpperCase();
                String birthday = IdCardStartInfo.birthdayOf(idCard);
                if (name.isEmpty() || birthday == null) {
                    throw new SdkError(5034, "id card illegal");
                }
                Map<String, String> record = new ConcurrentHashMap<>();
                record.put("name", name);
                record.put("idCard", idCard);
                record.put("birthday", birthday);
                map(server, ACCOUNTS).put(key, record);
                return birthdayAnswer(record);
            }
        });
        server.route("/addictionPrevent/heartbeat", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                Map<String, String> record = verified(server, request);
                long played = Math.max(0, request.body().optLong("onlineTime"));
                long total = add(map(server, ONLINE), accountKey(request), played);
                long totalIdCard = add(map(server, ONLINE_ID), record.get("idCard"), played);
                Object limit = server.state().get(MINOR_LIMIT);
                long minorLimit = limit instanceof Number ? ((Number) limit).longValue() : 3600000L;
                boolean stop = age(record.get("birthday")) < 18 && totalIdCard >= minorLimit;
                return obj("totalTime", total, "totalTimeIdCard", totalIdCard,
                        "status", stop ? "ADDICTION_PREVENT" : "NORMAL");
            }
        });
        server.route("/addictionPrevent/paidAmount", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                Map<String, String> record = verified(server, request);
                long paid = paid(server, accountKey(request));
                return obj("amount", paid, "status", payStatus(age(record.get("birthday")), paid, request.body().optLong("amount")));
            }
        });
        server.route("/activeCode/verify", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                String code = request.body().optString("activeCode");
                Object distributor = map(server, ACTIVE_CODES).get(code);
                if (code.isEmpty() || distributor == null) {
                    throw new SdkError(5210, "active code error");
                }
                String sent = request.body().optString("distributor").toLowerCase();
                if (!((String) distributor).isEmpty() && !sent.contains(((String) distributor).toLowerCase())) {
                    throw new SdkError(5215, "active code not match");
                }
                return obj("activeCode", code);
            }
        });
        server.method("serveState", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) {
                Object stop = server.state().get(SERVE_STOP);
                return stop == null ? obj("stop", false) : (JSONObject) stop;
            }
        });
    }

    /** Adds an activation code for a distributor ("" for any). */
    public static void addActiveCode(SdkServer server, String code, String distributor) {
        map(server, ACTIVE_CODES).put(code, distributor);
    }

    /** Marks the service as stopped, with the notice the SDK shows. */
    public static void setServeStopped(SdkServer server, String title, String content, String url) {
        server.state().put(SERVE_STOP, obj("stop", true, "title", title, "content", content, "url", url));
    }

    /**
     * Payment params of the asking account: refused by the paidAmount rules for this amount, under 8
     * with 5205, at 8-15 with 5206 (once) or 5207 (month), at 16-17 with 5208 or 5209. An account
     * that has not passed real name is not held to them. Returns the account key.
     */
    @SuppressWarnings("unchecked")
    static String checkPayment(SdkServer server, ServerRequest request, long amount) throws SdkError {
        String key = accountKey(request);
        Map<String, String> record = (Map<String, String>) map(server, ACCOUNTS).get(key);
        if (record != null) {
            int age = age(record.get("birthday"));
            String status = payStatus(age, paid(server, key), amount);
            if (!"NORMAL".equals(status)) {
                int code = age < 8 ? 5205 : (age < 16 ? 5206 : 5208) + (status.equals("FORBIDDEN_AMOUNT_EXCEED_LIMIT") ? 1 : 0);
                throw new SdkError(code, status);
            }
        }
        return key;
    }

    /** Adds a paid order's amount to the account's paid total. */
    static void addPaid(SdkServer server, String key, long amount) {
        add(map(server, PAID), key, amount);
    }

    private static long paid(SdkServer server, String key) {
        Long paid = (Long) map(server, PAID).get(key);
        return paid == null ? 0 : paid;
    }

    /** The paidAmount status of paying amount more, at this age, with paid so far. */
    private static String payStatus(int age, long paid, long amount) {
        String status = "NORMAL";
        if (age < 8) {
            status = "FORBIDDEN_USER_UNDER_EIGHT";
        } else if (age < 18) {
            long once = age < 16 ? 5000 : 10000;
            long month = age < 16 ? 20000 : 40000;
            if (amount > once) {
                status = "FORBIDDEN_ONCE_EXCEED_LIMIT";
            } else if (paid + amount > month) {
                status = "FORBIDDEN_AMOUNT_EXCEED_LIMIT";
            }
        }
        return status;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(SdkServer server, String key) {
        Map<String, Object> map = (Map<String, Object>) server.state().get(key);
        if (map == null) {
            server.state().putIfAbsent(key, new ConcurrentHashMap<String, Object>());
            map = (Map<String, Object>) server.state().get(key);
        }
        return map;
    }

    private static synchronized long add(Map<String, Object> totals, String key, long ms) {
        Long old = (Long) totals.get(key);
        long sum = (old == null ? 0 : old) + ms;
        totals.put(key, sum);
        return sum;
    }

    private static String accountKey(ServerRequest request) throws SdkError {
        String key = request.header("game-account-id");
        if (key == null || key.isEmpty()) {
            key = request.header("session-token");
        }
        if (key == null || key.isEmpty()) {
            throw new SdkError(1003, "not logged in");
        }
        return key;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> verified(SdkServer server, ServerRequest request) throws SdkError {
        Map<String, String> record = (Map<String, String>) map(server, ACCOUNTS).get(accountKey(request));
        if (record == null) {
            throw new SdkError(5024, "not authenticated");
        }
        return record;
    }

    private static JSONObject birthdayAnswer(Map<String, String> record) {
        return obj("birthday", record.get("birthday"), "age", age(record.get("birthday")));
    }

    /** Whole years from a "yyyy-MM-dd" birth date to today; a year counts from the birthday on. */
    static int age(String birthday) {
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
        } catch (ParseException e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
