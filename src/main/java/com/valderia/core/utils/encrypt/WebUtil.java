package com.valderia.core.utils.encrypt;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters, the same way HeaderManager.getHeaderSign signs headers.
 * <p>
 * The signed string: every entry except the one named "sign" and those whose value is null
 * (or JSONObject.NULL), sorted by key (String order), each written {@code key=value&}, then
 * {@code secret=YOUR_SIGN_SECRET} (or {@code keyName=secret} for encryptSHA256ReturnSign).
 * Example: {a=1, b="x"} gives {@code a=1&b=x&secret=YOUR_SIGN_SECRET}.
 * The sign is the SHA-256 or MD5 of that string's UTF-8 bytes, in lower-case hex.
 * <p>
 * Values: strings as they are; booleans {@code true}/{@code false}; numbers as
 * JSONObject.numberToString writes them (whole numbers without a fraction: 1.0 gives 1);
 * a nested object as {@code {}} around its own signed-string entries joined with {@code &}
 * (sorted, "sign" and nulls left out, no secret); an array as {@code []} around its values
 * joined with {@code ,} (null items as empty text).
 * <p>
 * The MD5 "with network header" signs also take in these request headers as entries, when set:
 * game-id, package-name, device-id, system, session-token (a header replaces a body entry of
 * the same name).
 */
public class WebUtil {

    static final String SIGN_KEY = "sign";

    static final String SIGN_SECRET_KEY = "secret";

    static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    private static final String[] SIGNED_HEADERS = {"game-id", "package-name", "device-id", "system", "session-token"};

    /** Puts "sign" = SHA-256 sign of the object into the object. */
    public static void encryptSHA256(JSONObject params) {
        try {
            params.put(SIGN_KEY, encryptSHA256ReturnSign(params, SIGN_SECRET_KEY, SIGN_SECRET));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The SHA-256 sign of the object, ending with {@code secretKey=secret}; the object is unchanged. */
    public static String encryptSHA256ReturnSign(JSONObject params, String secretKey, String secret) {
        return sha256(signString(toEntries(params), secretKey, secret));
    }

    /** Puts "sign" = MD5 sign of the object plus the network headers into the object. */
    public static void encryptMD5WithNetworkHeader(JSONObject params) {
        String sign = encryptMD5WithNetworkHeaderWithOutSign(params);
        try {
            params.put(SIGN_KEY, sign);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The MD5 sign of the object plus the network headers; the object is unchanged. */
    public static String encryptMD5WithNetworkHeaderWithOutSign(JSONObject params) {
        return encryptMD5WithHeaders(params, HeaderManager.getInstance().getHeadersMap());
    }

    /** The MD5 sign of the object plus these request headers (a header wins over a body key). */
    public static String encryptMD5WithHeaders(JSONObject params, Map<String, String> headers) {
        TreeMap<String, String> entries = toEntries(params);
        for (String name : SIGNED_HEADERS) {
            String value = headers.get(name);
            if (!TextUtils.isEmpty(value)) {
                entries.put(name, value);
            }
        }
        return MD5Util.getMD5String(signString(entries, SIGN_SECRET_KEY, SIGN_SECRET));
    }

    /** Puts "sign" = MD5 sign of the map into the map. */
    public static void encryptMD5(Map<String, String> params) {
        params.put(SIGN_KEY, MD5Util.getMD5String(signString(toEntries(params), SIGN_SECRET_KEY, SIGN_SECRET)));
    }

    /** Puts "sign" = SHA-256 sign of the map into the map. */
    public static void encrypt(Map<String, String> params) {
        params.put(SIGN_KEY, sha256(signString(toEntries(params), SIGN_SECRET_KEY, SIGN_SECRET)));
    }

    private static String signString(TreeMap<String, String> entries, String secretKey, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append(secretKey).append('=').append(secret);
        return sb.toString();
    }

    private static TreeMap<String, String> toEntries(Map<String, String> params) {
        TreeMap<String, String> entries = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null && !SIGN_KEY.equals(entry.getKey())) {
                entries.put(entry.getKey(), entry.getValue());
            }
        }
        return entries;
    }

    private static TreeMap<String, String> toEntries(JSONObject object) {
        TreeMap<String, String> entries = new TreeMap<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = object.opt(key);
            if (!SIGN_KEY.equals(key) && value != null && value != JSONObject.NULL) {
                entries.put(key, valueString(value));
            }
        }
        return entries;
    }

    private static String valueString(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        if (value instanceof JSONObject) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<String, String> entry : toEntries((JSONObject) value).entrySet()) {
                if (sb.length() > 1) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
            return sb.append('}').toString();
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < array.length(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(valueString(array.opt(i)));
            }
            return sb.append(']').toString();
        }
        if (value instanceof Number) {
            try {
                return JSONObject.numberToString((Number) value);
            } catch (JSONException e) {
                return String.valueOf(value);
            }
        }
        return String.valueOf(value);
    }

    private static String sha256(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return MD5Util.toHex(md.digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
