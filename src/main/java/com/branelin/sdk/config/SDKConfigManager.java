/*
 * Reads the SDK's JSON config from the app's assets once, caches it in a static field, and answers
 * string and boolean lookups with defaults from it. A separate extern object comes either from
 * setExternalObject or from parsing the "extern_info" string stored in the main config. It also
 * builds small info maps and checks that game_id, publisher and the final distributor are
 * non-blank. The config file name and the distributor come from
 * com.valderia.core.config.SDKConfigManager.
 */
package com.branelin.sdk.config;

import android.content.Context;

import com.valderia.core.config.info.ConfigName;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Description:废弃类，逐步移除所有调用。逻辑放到com.mobile_sdk.core.config.SDKConfigManager类中
 */
@Deprecated
public class SDKConfigManager {

    /**
     * Once set, including to an empty object after a load failure, this is returned for the rest
     * of the process without reading the assets again.
     */
    private static JSONObject jsonConfig;

    /**
     * Double-checked lock on the class: the outer check skips locking after the first load, and
     * the inner check stops two threads from both loading.
     */
    private static JSONObject getPropertyContent(Context context) {
        if (jsonConfig != null) {
            return jsonConfig;
        }
        synchronized (SDKConfigManager.class) {
            if (jsonConfig != null) {
                return jsonConfig;
            }
            LogUtil.e("testLoggetPropertyContent");
            InputStream input = null;
            StringBuilder stringBuilder = new StringBuilder();
            try {
                // First tries the exact configured file name; any failure leaves input null so the
                // prefix search below runs.
                input = context.getAssets().open(com.valderia.core.config.SDKConfigManager.getInstance().getConfigFileName());
            } catch (Throwable ignore) {

            }
            try {
                // 找不到完整文件名时，按前缀在assets中查找配置文件
                if (input == null) {
                    context.getAssets().list("");
                    String fileName = null;
                    // Takes the first root asset whose name starts with the configured name; for
                    // example "cfg" would match "cfg_v2.json". Listing order decides the winner
                    // when several assets match.
                    for (String name : context.getAssets().list("")) {
                        if (name.startsWith(com.valderia.core.config.SDKConfigManager.getInstance().getConfigFileName())) {
                            fileName = name;
                            break;
                        }
                    }
                    if (fileName==null){
                        LogUtil.e("djtest not found configFile");
                        throw new Exception("not found configFile");
                    }
                    input = context.getAssets().open(fileName);
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(input));
                String line;
                // Lines are concatenated with no newline between them before parsing.
                while ((line = in.readLine()) != null) {
                    stringBuilder.append(line);
                }
                String content = stringBuilder.toString();
                jsonConfig = new JSONObject(content);
                LogUtil.e("testLoggetPropertyContent finish:" + content);
            } catch (Exception e) {
                LogUtil.e("testLoggetPropertyContent error");
                e.printStackTrace();
                // Any failure, whether a missing file, a read error or a parse error, caches an
                // empty object, so later lookups return defaults rather than retrying.
                jsonConfig = new JSONObject();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception closeError) {
                    }
                }
            }
            return jsonConfig;
        }
    }
    private static JSONObject externalObject;
    /**
     * Once a non-null object is set here, extern_info from the file is no longer consulted.
     */
    public static void setExternalObject(JSONObject externalObject){
        SDKConfigManager.externalObject = externalObject;
    }
    /**
     * Without an external object, extern_info is re-parsed on every call; blank or malformed text
     * yields null, which callers turn into "" or false.
     */
    private static JSONObject getExternPropertyContent(Context context) {
        if (externalObject!=null){
            return externalObject;
        }
        String json = getStringConfig("extern_info", context);
        if (StringUtil.isBlank(json)) {
            return null;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        }catch (Exception e){
            jsonObject = null;
        }
        return jsonObject;
    }

    public static String getStringConfig(String key, Context context, String defaultValue) {
        String config = getStringConfig(key, context);
        // Missing keys also count as blank, since optString returns "" for them, so the default
        // applies.
        if (StringUtil.isBlank(config)) {
            return defaultValue;
        }
        return config;
    }

    public static String getExternStringConfig(ConfigName key, Context context) {
        JSONObject jsonObj = getExternPropertyContent(context);
        if (jsonObj == null) {
            return "";
        }
        try {
            // The lookup key is the ConfigName's toString().
            return jsonObj.optString(key.toString());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getStringConfig(String key, Context context) {
        // getPropertyContent returns a non-null object on every path, so in practice a missing key
        // gives "" rather than null.
        JSONObject jsonObj = getPropertyContent(context);
        if (jsonObj == null) {
            return null;
        }

        return jsonObj.optString(key);
    }

    public static boolean getExternBooleanConfig(String key, Context context) {
        JSONObject jsonObj = getExternPropertyContent(context);
        if (jsonObj == null) {
            return false;
        } else {
            try {
                return jsonObj.optBoolean(key);
            } catch (Exception e) {
                return false;
            }
        }
    }

    public static boolean getBooleanngConfig(String key, boolean defaultValue, Context context) {
        try {
            JSONObject jsonObj = getPropertyContent(context);
            if (jsonObj == null) {
                return defaultValue;
            }
            // The default applies when the key is missing or its value cannot be read as a
            // boolean.
            return jsonObj.optBoolean(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getOriginSDKInfoByJson(Context context) {
        // Returns "{}" when loading the config failed.
        return getPropertyContent(context).toString();
    }

    public static JSONObject getSDKInfoJson(Context context) {
        JSONObject sdkInfo = new JSONObject();
        try {
            // A missing game_id or publisher is stored as "".
            sdkInfo.put("game_id", getStringConfig( "game_id", context));
            sdkInfo.put("publisher", getStringConfig( "publisher", context));
            sdkInfo.put("distributor", com.valderia.core.config.SDKConfigManager.getInstance().getFinalDistributor(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sdkInfo;
    }

    public static JSONObject getPublishInfoJson(Context context) {
        return new JSONObject(getPublishInfoMap(context));
    }

    public static Map<String,Object> getPublishInfoMap(Context context) {
        Map<String,Object> map = new HashMap<>();
        map.put("publisher", getStringConfig( "publisher", context));
        map.put("distributor", com.valderia.core.config.SDKConfigManager.getInstance().getFinalDistributor(context));
        return map;
    }


    public static JSONArray getSdkInfoParamJson() {
        JSONArray jsonArray = new JSONArray();
        // Wraps the single name/version map in a one-element array.
        jsonArray.put( new JSONObject(getSdkInfoParamMap()));
        return jsonArray;
    }


    public static Map<String, Object> getSdkInfoParamMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("name", "BRANELIN_SDK");
        map.put("version", "1.2.23");
        return map;
    }


    /**
     * 检查配置中game_id、publisher和distributor是否都已配置
     *
     * @param context
     * @return context为空时返回true
     */
    public static boolean isSDKConfigFileValidate(Context context) {
        if (context == null) {
            return true;
        }
        // Checks run in the order game_id, publisher, distributor and stop at the first blank
        // value.
        if (StringUtil.isBlank(getStringConfig("game_id", context))) {
            return false;
        }
        if (StringUtil.isBlank(getStringConfig("publisher", context))) {
            return false;
        }
        if (StringUtil.isBlank(com.valderia.core.config.SDKConfigManager.getInstance().getFinalDistributor(context))) {
            return false;
        }
        return true;
    }

    public static String getRepackageTaskId(Context context) {
        // Returns "" when the key is absent.
        return getStringConfig("repackage_task_id", context);
    }
}
