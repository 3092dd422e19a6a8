package com.valderia.core.plugin;

import android.app.Activity;

import com.valderia.core.utils.LogUtil;
import com.branelin.BraneLinSDK;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;

/**
 * The engines' side of the SDK: the game's current Activity (kept by the SDK's lifecycle calls)
 * and the way answers go back to the Unity or Cocos script.
 */
public class LifeCycleBridge {

    /** Unity object that receives the SDK's messages. */
    private static final String UNITY_OBJECT = "MopubManager";

    public enum PluginType {
        UNITY,
        COCOS,
        NATIVE
    }

    /** The game's current Activity; set by BranelinSDKCoreInternal's lifecycle calls. */
    public static Activity mActivity;

    /** The engine the game runs on, worked out from the Activity's class. */
    public static PluginType pluginType = PluginType.NATIVE;

    /**
     * Keeps the Activity and works out the engine: a Unity player activity or a Cocos activity
     * (by its class or a super class), else a native game.
     */
    public static void setActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        mActivity = activity;
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("com.unity3d.player.")) {
                pluginType = PluginType.UNITY;
                return;
            }
            if (name.startsWith("org.cocos2dx.") || name.startsWith("com.cocos.")) {
                pluginType = PluginType.COCOS;
                return;
            }
        }
    }

    public static void callBackToUnity(String method, String message) {
        callBackToUnity(UNITY_OBJECT, method, message);
    }

    public static void callBackToUnity(String unityObject, String method, String message) {
        LogUtil.d("LifeCycleBridge", "toUnity " + method + ": " + message);
        UnityPlayer.UnitySendMessage(unityObject, method, message == null ? "" : message);
    }

    /**
     * Goes to the listener the Cocos script set through BraneLinSDK.setCocosPluginListener; dropped
     * (and logged) while none is set.
     */
    public static void callBackToCocos(String method, String message) {
        BraneLinSDK.OnPluginResultListener listener = BraneLinSDK.getCocosPluginListener();
        if (listener == null) {
            LogUtil.e("LifeCycleBridge", "no Cocos listener for " + method);
            return;
        }
        listener.callBackToCocos(method, message == null ? "" : message);
    }

    /**
     * Sends to whichever engine the game runs on; a native game has no script to answer.
     */
    public static void callBackToPlugin(String method, String message) {
        switch (pluginType) {
            case UNITY:
                callBackToUnity(method, message);
                break;
            case COCOS:
                callBackToCocos(method, message);
                break;
            default:
                LogUtil.d("LifeCycleBridge", "native game, " + method + ": " + message);
        }
    }

    public static String mapParamsToJson(Map<String, String> params) {
        return params == null ? "{}" : new JSONObject(params).toString();
    }
}
