/*
 * Lets game code record SDK, player and level events without holding any object; callers use the
 * static methods directly and in any order. The overloads of logSDKEvent, logSDKInfo and
 * logPlayerInfo differ only in which optional pieces they take: a log type, a content map, an
 * Activity or an extra map. Each overload calls the internal overload with the same parameter
 * list. The maps are raw types, so any key and value types compile.
 */
package com.branelin.core;

import android.app.Activity;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

import java.util.Map;

/**
 * Static facade for event logging. Every method passes its arguments unchanged to
 * BranelinSDKEventsInternal, and the class holds no state.
 */
public class BranelinSDKEvents implements IPublic {

    // region [方法]

    @Deprecated
    public static void setGlobalParams(Map<String, String> params) {
        // Deprecated but still forwarded like the rest; the annotation only makes the compiler
        // warn callers.
        BranelinSDKEventsInternal.setGlobalParams(params);
    }


    /**
     * The title, content, error and module go to the internal method together, and none of them is
     * checked here.
     */
    public static void logSDKError(
            String title,
            Map content,
            BranelinSDKError error,
            BranelinSDKModuleInfo module) {
        BranelinSDKEventsInternal.logSDKError(title, content, error, module);
    }


    public static void logSDKEvent(String title,
                                   Map content,
                                   BranelinSDKModuleInfo module) {
        BranelinSDKEventsInternal.logSDKEvent(title, content, module);
    }


    /**
     * Same as the previous overload, plus an explicit BranelinSDKLogType.
     */
    public static void logSDKEvent(String title,
                                   Map content,
                                   BranelinSDKModuleInfo module,
                                   BranelinSDKLogType logType) {
        BranelinSDKEventsInternal.logSDKEvent(title, content, module, logType);
    }


    /**
     * This shorter overload leaves out the content map instead of sending an empty one, so any
     * default is chosen internally.
     */
    public static void logSDKInfo(String title, BranelinSDKModuleInfo module) {
        BranelinSDKEventsInternal.logSDKInfo(title, module);
    }


    public static void logSDKInfo(String title, Map content, BranelinSDKModuleInfo module) {
        BranelinSDKEventsInternal.logSDKInfo(title, content, module);
    }


    public static void logSDKWarning(String title,
                                     Map content,
                                     BranelinSDKError error,
                                     BranelinSDKModuleInfo module) {
        BranelinSDKEventsInternal.logSDKWarning(title, content, error, module);
    }


    /**
     * Unlike the logSDK methods, this takes no BranelinSDKModuleInfo, so at this layer the event
     * is tied to no module.
     */
    public static void logCustomEvent(String title, Map content) {
        BranelinSDKEventsInternal.logCustomEvent(title, content);
    }


    public static void logAdEntrancePresent(String scene) {
        BranelinSDKEventsInternal.logAdEntrancePresent(scene);
    }

    /**
     * 登录信息更新
     *
     * @param uid         角色ID
     * @param uname       角色名 string
     * @param urole       角色信息
     * @param serviceName 服务器名称 string
     * @param serviceId   服务器id string
     */
    public static void logPlayerInfo(String uid,
                                     String uname,
                                     int urole,
                                     String serviceName,
                                     String serviceId) {
        BranelinSDKEventsInternal.logPlayerInfo(uid, uname, urole, serviceName, serviceId);
    }

    /**
     * Only this overload takes an Activity, and its int is named power where the others call it
     * urole; it forwards to the internal overload that takes the Activity first.
     */
    public static void logPlayerInfo(Activity context, String userId, String uname, int power, String serviceName, String serviceId, Map map) {
        BranelinSDKEventsInternal.logPlayerInfo(context, userId, uname, power, serviceName, serviceId, map);
    }

    /**
     * 登录信息更新
     *
     * @param uid         角色ID
     * @param uname       角色名 string
     * @param urole       角色信息
     * @param serviceName 服务器名称 string
     * @param serviceId   服务器id string
     */
    public static void logPlayerInfo(String uid,
                                     String uname,
                                     int urole,
                                     String serviceName,
                                     String serviceId,
                                     Map map) {
        BranelinSDKEventsInternal.logPlayerInfo(uid, uname, urole, serviceName, serviceId, map);
    }


    /**
     * 跳过关卡
     *
     * @param level 关卡id或关卡名称
     */
    public static void logSkipLevel(String level) {
        BranelinSDKEventsInternal.logSkipLevel(level);
    }


    /**
     * logStartLevel, logFinishLevel, logSkipLevel and logUnlockLevel each take the same level
     * string and call separate internal methods, so the method chosen, not an argument, sets the
     * event kind.
     */
    public static void logStartLevel(String level) {
        BranelinSDKEventsInternal.logStartLevel(level);
    }


    /**
     * 完成关卡
     *
     * @param level 关卡id或关卡名称
     */
    public static void logFinishLevel(String level) {
        BranelinSDKEventsInternal.logFinishLevel(level);
    }

    /**
     * 解锁关卡
     *
     * @param level 关卡id或关卡名称
     */
    public static void logUnlockLevel(String level) {
        BranelinSDKEventsInternal.logUnlockLevel(level);
    }

    /**
     * The skin id string is forwarded unchanged, with no check for null or empty.
     */
    public static void logSkinUsed(String skinId) {
        BranelinSDKEventsInternal.logSkinUsed(skinId);
    }

    /**
     * 发送自定义数据
     */
    public static void logDetailEvent(String proName, Map map) {
        // proName and the raw map are forwarded unchanged.
        BranelinSDKEventsInternal.logDetailEvent(proName, map);
    }
    // endregion
}
