/*
 * Provides a static event-logging facade that builds parameter maps and forwards every event to
 * ModuleAnalysis. A few event names also trigger marketing reports through a provider service that
 * may be absent. The level calls share one static map of start times: logStartLevel records a
 * timestamp, and logFinishLevel reads it back to compute elapsed seconds, so a start must come
 * before a finish for the time to be nonzero. The SDK info, warning and error calls all pass
 * through the logSDKEvent overloads, which add error fields, module names and a type tag before a
 * config-gated final call to logCustomEvent. Player info is checked, reported to several sinks,
 * saved and then uploaded.
 */
package com.branelin.core;

import android.app.Activity;

import com.IPublic;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.service.IAdditionProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.commond.task.CmdVNUploadInfo;
import com.branelin.sdk.tencent_survey.TencentSurveyManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BranelinSDKEventsInternal implements IPublic {
    /**
     * Looked up once in the static initializer and may stay null; when it is null, each marketing
     * hook is skipped and an error is logged instead.
     */
    private static IAdditionProviderService additionProviderService = null;
    /**
     * Maps a level name to its start time in milliseconds, stored as a decimal string; entries are
     * never removed, so starting the same level again overwrites the earlier time.
     */
    private static Map<String, String> finishTimeMap = new HashMap<>();
    public static String player_info_key = "player_info_key";

    static {
        additionProviderService = ServiceManager.getInstance().getService(IAdditionProviderService.class);
    }

    private static Map<String, String> getBaseParamsMap(String levelName) {
        Map<String, String> params = new HashMap<>();
        params.put("levelName", levelName);
        return params;
    }

    /**
     * Writes the error's fields into the given map, or into a new map when params is null, and
     * returns that map, so a caller's non-null map is changed in place; a null error leaves it
     * untouched. The codes go in as boxed ints and the exception as the Throwable itself.
     */
    private static Map parseError(Map params, BranelinSDKError error) {

        if (params == null) {
            params = new HashMap<>();
        }

        if (error != null) {
            params.put("errorDomain", error.getErrorDomain());
            params.put("domainCode", error.getDomainCode());
            params.put("domainMessage", error.getDomainMessage());

            params.put("clientCode", error.getClientCode());
            params.put("clientMessage", error.getClientMessage());

            params.put("exception", error.getException());
        }
        return params;
    }

    @Deprecated
    public static void setGlobalParams(Map<String, String> params) {
        ModuleAnalysis.setGlobalParams(params);
    }

    public static void logAdEntrancePresent(String entrance){
        Map params = new HashMap();
        params.put("entranceName",entrance);
        logCustomEvent("ingame_adEntrancePresent",params);
    }
    /**
     * Only three event names get a marketing report, and endCreateRole gets one only when params
     * holds a roleName key, whose value is cast to String.
     */
    public static void logCustomEvent(String eventName, Map params) {
        if(additionProviderService != null) {
            if("endCreateRole".equals(eventName)) {
                if(params != null && params.containsKey("roleName")) {
                    additionProviderService.marketReportCreateRole((String) params.get("roleName"));
                }
            }else if("showMall".equals(eventName)) {
                additionProviderService.marketReportShowMall();
            }else if("finishGuide".equals(eventName)) {
                additionProviderService.marketReportFinishGuide();
            }
        }else {
            LogUtil.e("report event failed, marketManagerService is null");
        }
        // Runs even when the service is null, so the analytics event never depends on the
        // marketing service.
        ModuleAnalysis.logCustomEvent(eventName, params);
    }

    public static void logDetailEvent(String eventName, Map params) {
        ModuleAnalysis.logDetailEvent(eventName, params);
    }

    public static void logFinishLevel(String levelName) {
        Map<String, String> params = getBaseParamsMap(levelName);

        // Stays 0 when no start was recorded or the stored string does not parse. For example, a
        // start at 1,000,000 ms and a finish at 1,065,500 ms gives 65 seconds, because the
        // division truncates. The start entry is kept, so a second finish is measured from the
        // same start.
        int finishTime = 0;
        String startTimeStr = finishTimeMap.get(levelName);
        try {
            if (!StringUtil.isBlank(startTimeStr)) {
                finishTime = (int) ((System.currentTimeMillis() - Long.parseLong(startTimeStr)) / 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("finishTime", String.valueOf(finishTime));
        logCustomEvent("ingame_finishLevel", params);
    }



    public static void logPlayerInfo(String id, String name, int level, String serverId, String server) {
        logPlayerInfo(id,name,level,serverId,server,null);
    }

    /**
     * Delegates with a null Activity.
     */
    public static void logPlayerInfo(String characterId,String characterName,int characterLevel,String serverId,String serverName,Map extraData) {
        logPlayerInfo(null,characterId,characterName,characterLevel,serverId,serverName,extraData);
    }

    /**
     * Merges the error fields into params, mutating it when it is non-null, and then tags the
     * event with the error type.
     */
    public static void logSDKError(String eventName, final Map params,final BranelinSDKError error, final BranelinSDKModuleInfo moduleInfo) {
        logSDKEvent (eventName,  parseError(params, error),moduleInfo, BranelinSDKLogType.error);
    }

    public static void logSDKEvent (String eventName, final Map params, final BranelinSDKModuleInfo moduleInfo) {
        // A null eventName throws NullPointerException here, because equals is called on it.
        boolean isSDKInitEvent = eventName.equals("AFOnConversionDataReceived") ||
                eventName.equals("AFInit") ||
                eventName.equals("AFOnDeepLinkResolved") ||
                (eventName.equals("SDK_taskStart") && params != null && "CmdSdkInit".equals(params.get("taskName")));
        //AppsFlyer 相关事件和 CmdSdkInit 的 SDK_taskStart 总是上报，其他事件仅在开启 log_sdk_event 时上报
        if (isSDKInitEvent || SDKConfigManager.getInstance().getBooleanConfig("log_sdk_event", false,ApplicationContextHolder.get())) {

            // With non-null params, the module fields go into the caller's map. The four-argument
            // overload has usually already set them to the same values.
            Map eventParams = (params==null ? new HashMap () : params);

            if (moduleInfo != null) {
                eventParams.put ("module", moduleInfo.getModule ());
                eventParams.put ("subModule", moduleInfo.getSubModule ());
            }

            logCustomEvent (eventName, eventParams);
        }

    }

    public static void logSDKInfo (String eventName, Map details, BranelinSDKModuleInfo moduleInfo) {
        logSDKEvent (eventName, details,moduleInfo, BranelinSDKLogType.info);
    }

    public static void logSDKWarning (String eventName, Map details, BranelinSDKError error,BranelinSDKModuleInfo moduleInfo) {

        Map error1 = parseError(details, error);
        logSDKEvent (eventName, error1,moduleInfo, BranelinSDKLogType.warning);
    }

    /**
     * Replaces a null map, adds the module and type fields, and then hands off to the
     * three-argument overload, which applies the config gate, so the caller's map is changed even
     * when the event is suppressed.
     */
    public static void logSDKEvent (String eventName, Map infos, BranelinSDKModuleInfo moduleInfo, BranelinSDKLogType infoType) {
        if (infos == null) {
            infos = new HashMap();
        }

        if (moduleInfo != null) {
            infos.put("module", moduleInfo.getModule());
            infos.put("subModule", moduleInfo.getSubModule());
        }
        if (infoType != null) {
            infos.put ("type", infoType.getName ());
        }

        logSDKEvent (eventName, infos, moduleInfo);
    }

    public static void logSDKInfo(String eventName, BranelinSDKModuleInfo moduleInfo) {
        logSDKInfo (eventName, null,moduleInfo);
    }

    public static void logSkinUsed(String skinName) {
        Map params = new HashMap();
        params.put("skinName", skinName);
        logCustomEvent("ingame_skinUsed", params);
    }

    public static void logSkipLevel(String levelName) {
        logCustomEvent("ingame_skipLevel", getBaseParamsMap(levelName));
    }

    public static void logStartLevel(String levelName) {
        finishTimeMap.put(levelName, String.valueOf(System.currentTimeMillis()));
        logCustomEvent("ingame_startLevel", getBaseParamsMap(levelName));
    }

    public static void logUnlockLevel(String levelName) {
        logCustomEvent("ingame_unlockLevel", getBaseParamsMap(levelName));
    }

    public static void logPlayerInfo(Activity activity, String characterId, String characterName, int characterLevel, String serverName, String serverId, Map extraData) {
        // Returns without any reporting when all four identifying strings are blank; a level or
        // extraData alone does not produce a report.
        if(StringUtil.isBlank(characterId) && StringUtil.isBlank(characterName) && StringUtil.isBlank(serverName) && StringUtil.isBlank(serverId)){
            return;
        }
        // The params below read their values from info rather than from the raw arguments, and the
        // server name and ID are each written under two key spellings.
        CharacterStartInfo info = new CharacterStartInfo(ApplicationContextHolder.get(), characterId, characterName, characterLevel, serverId, serverName, extraData);
        Map params = new HashMap();
        params.put("characterName",info.getCharacterName());
        params.put("characterID",info.getCharacterId());
        params.put("characterLevel",String.valueOf(info.getCharacterLevel()));
        params.put("serverName",info.getServerName());
        params.put("server_name",info.getServerName());
        params.put("serverID",info.getServerId());
        params.put("server_id",info.getServerId());
        if(extraData != null){
            // Added only when the caller passed non-null extraData, and converted to a JSONObject
            // built from info's copy.
            params.put("extraData",new JSONObject(info.getExtraData()));
        }
        logCustomEvent("playerInfoUpload", params);
        info.saveCharacterInfo();
        if(additionProviderService != null) {
            // Sends the same params map, including extraData, only when the provider reports
            // support.
            if(additionProviderService.isSupportThinking()) {
                additionProviderService.sendNormalCustomEvent("playerInfoUpload", params);
            }
        }else{
            LogUtil.e("report playerInfoUpload event failed, thinkingManagerService is null");
        }
        new CmdVNUploadInfo().upload(ApplicationContextHolder.get(),CmdVNUploadInfo.HistoryType.PlayerCharacter);
        TencentSurveyManager.getInstance().notifyLogPlayerInfo();
        if(additionProviderService != null) {
            // Uses the raw characterName argument, not the value read from info.
            additionProviderService.marketReportUpdateLevel(characterName,characterLevel);
        }
    }
}
