/*
 * Keeps one process-wide map of HTTP header values and hands out either that live map or a signed
 * copy of it. init fills the fixed package and device entries, and updateGameId, putHeader and
 * removeHeader change entries later. getHeadersMap refreshes the locale and request id in place
 * before returning the map. getHeaderSign builds an MD5 sign over a sorted subset of entries plus
 * the body; those entries come from init or putHeader.
 */
package com.valderia.core.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class HeaderManager {

    /**
     * Same key that getHeaderSign checks when it decides whether to sign a session token.
     */
    public static final String  HEADER_KEY_SESSION_TOKEN = "session-token";

    public static final String  HEADER_KEY_UID = "game-account-id";

    /**
     * A ConcurrentHashMap rejects null keys and values with NullPointerException, so every put
     * into it needs non-null arguments.
     */
    Map<String,String> headers;

    public static HeaderManager getInstance(){
        // The holder class is loaded, and the instance created, on the first call; JVM class
        // initialization makes that creation happen once.
        return Instance.instance;
    }

    private static class Instance{
        static HeaderManager instance=new HeaderManager();
    }

    private HeaderManager(){
        headers=new ConcurrentHashMap<>();
    }

    public void removeHeader(String key){
        // Needed because ConcurrentHashMap.remove throws on a null key.
        if(key==null){
            return;
        }
        headers.remove(key);
    }

    /**
     * Changes and returns the shared map itself, not a copy, so callers see later changes, and
     * their own edits affect every other caller.
     */
    public Map<String,String> getHeadersMap(){
        /* 添加语言信息和新的 x-request-id */
        String hookLanguage = PreferencesUtil.getString(ApplicationContextHolder.get(), "refresh_language");
        String systemlanguage;
        if (StringUtil.isBlank(hookLanguage)) {
            // With no saved override this is language-country from the default Locale, e.g. en-US;
            // a locale without a country gives a value ending in a hyphen, e.g. en-.
            systemlanguage = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        } else {
            systemlanguage = hookLanguage;
        }

        headers.put("game-locale", systemlanguage);
        // The request id is the device Puid, a colon and the current epoch milliseconds, e.g.
        // P:12345, renewed on each call.
        headers.put("x-request-id", Puid.getPuid(AppUtils.getApp())+":"+System.currentTimeMillis());
        return headers;
    }

    public void updateGameId(String gameId){
        headers.put("game-id",gameId);
    }

    public void putHeader(String key,String value){
        headers.put(key,value);
    }

    /**
     * A TreeMap keeps the keys sorted, and underscore sorts before lowercase letters. With every
     * field present the string is
     * _body=B&device-id=D&game-id=G&package-name=P&session-token=T&system=android& followed by the
     * secret pair, and its MD5 becomes the sign header.
     */
    public Map<String,String> getHeaderSign(String body){
        TreeMap<String, String> sortHeaders = new TreeMap<>();
        // A header not yet set goes in as null and is written into the string as the text null.
        sortHeaders.put("game-id", headers.get("game-id"));
        sortHeaders.put("package-name", headers.get("package-name"));
        sortHeaders.put("device-id", headers.get("device-id"));
        sortHeaders.put("system", headers.get("system"));
        // Body and session token join the signed string only when non-empty, so an empty body
        // signs the same as no body.
        if (!TextUtils.isEmpty(body)) {
            sortHeaders.put("_body", body);
        }
        if (!TextUtils.isEmpty(headers.get("session-token"))){
            sortHeaders.put("session-token", headers.get("session-token"));
        }
        Set<String> keySet = sortHeaders.keySet();

        StringBuilder signStrBuilder = new StringBuilder();
        for (String key : keySet) {
            signStrBuilder.append(key).append("=").append(sortHeaders.get(key)).append("&");
        }
        signStrBuilder.append("secret").append("=").append("YOUR_SIGN_SECRET");
        // The result is a new HashMap copy carrying sign and a fresh x-request-id, and the shared
        // map is left unchanged. The request id is not part of the signed string.
        Map<String, String> signedHeaders = new HashMap<>(headers);
        signedHeaders.put("sign", MD5Util.getMD5String(signStrBuilder.toString()));
        signedHeaders.put("x-request-id",Puid.getPuid(AppUtils.getApp())+":"+System.currentTimeMillis());

        return signedHeaders;
    }

    /**
     * A null context makes this a no-op. For packages matched by AppUtils.isWDGooglePackage the
     * gameId argument is replaced by the game_id config entry, and whichever is used must be
     * non-null for the map.
     */
    public void init(Context context, String gameId){
        if (context == null) return;
        if (AppUtils.isWDGooglePackage(context)){
            gameId = SDKConfigManager.getInstance().getStringConfig("game_id", context);
        }
        headers.put("game-id", gameId);
        // package-name and pn hold the same value, as do system and os; package_version is the app
        // version code as a decimal string.
        headers.put("package-name", context.getPackageName());
        headers.put("pn", context.getPackageName());
        headers.put("system", "android");
        headers.put("os", "android");
        headers.put("package_version", String.valueOf(PackageUtil.getAppVersionCode(context)));
        headers.put("brand",Build.MANUFACTURER);
        headers.put("model",Build.MODEL);
        headers.put("system_vn", Build.VERSION.RELEASE);
        headers.put("all-sdk-version", "20260326_1134");
    }

}
