/*
 * Holds game-level state in a singleton: the content version and custom string map parsed from the
 * init config, and the current role id. The role id is also saved to shared preferences and
 * published as a global analytics parameter. It also builds package info from the context.
 */
package com.branelin.sdk.config;

import android.content.Context;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.BranelinSDKModuleInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:提供方法给游戏初始化时和设置当前用方法
 */
public class GameConfigManager {
	public static GameConfigManager getInstance() {
		return Instance.instance;
	}
	
	static class Instance {
		static GameConfigManager instance = new GameConfigManager();
	}
	
	private GameConfigManager() {
		
	}

	String gameContentVersion = "";
	Map<String, String> map = new HashMap<>();
	String roleId = "";

    /**
     * Preference file and key shared by storeRoleId and getLastRoleId.
     */
    final String PREF_GAMECONFIG  = "pref_game_config";
    final String KEY_ROLEID = "role_id";
	/**
	 * A null config, a missing entry or a wrongly typed entry leaves the previous value unchanged.
	 */
	public void parseSdkinitConfig(Map<String, Object> gameConfig) {
		if (gameConfig == null) {
			return;
		}
		Object gameContentVersion = gameConfig.get("gameContentVersion");
		Object customObject = gameConfig.get("custom");
		if (gameContentVersion != null && gameContentVersion instanceof String) {
			this.gameContentVersion = (String) gameContentVersion;
		}
		if (customObject != null && customObject instanceof Map) {
			// The custom map is kept by reference after an unchecked cast, so its values are not
			// checked to be strings.
			this.map = (Map<String, String>) customObject;
		}
	}

	public Map<String, String> getMap() {
		return map;
	}

	public String getGameContentVersion() {
		return gameContentVersion;
	}

	public String getCurrentRoleId() {
		return roleId;
	}

	/**
	 * 设置用户ID
	 * @param context
	 * @param roleId
	 */
	public void setRoleId(Context context,String roleId) {
		// The in-memory id is always updated, even to a blank value, but storeRoleId skips blank
		// ids. For example, after setting "r1" and then "", getCurrentRoleId is "" while
		// getLastRoleId still returns "r1".
		this.roleId = roleId;
        storeRoleId(context,roleId);
        // Also sets cp_account_id as a JMData global param and logs an SDK_setRoleId event under
        // module sdk/gameconfig.
        JMData.setGlobalParam("cp_account_id",roleId);

        BranelinSDKEventsInternal.logSDKInfo("SDK_setRoleId",new HashMap(){{
            put("roleId",roleId);
        }},new BranelinSDKModuleInfo("sdk","gameconfig"));
	}

	private void storeRoleId(Context context, String roleId){
	    if (StringUtil.isBlank(roleId)) {
	        return;
        }
        PreferencesUtil.putString(context, PREF_GAMECONFIG, KEY_ROLEID, roleId);
    }

    public String getLastRoleId(Context context) {
	    // Returns "" when no non-blank role id has ever been stored.
	    return PreferencesUtil.getString(context, PREF_GAMECONFIG, KEY_ROLEID, "");
    }

	public JSONObject getPackageInfoJson(Context context) {
		return new JSONObject(getPackageInfoMap(context));
	}
	
	
	public Map<String,Object> getPackageInfoMap(Context context) {
		Map<String,Object> map = new HashMap<>();
		// game_version is "" until parseSdkinitConfig has set a string value.
		map.put("game_version", getInstance().getGameContentVersion());
		// With a null context, package_name and package_version are empty strings instead of
		// throwing.
		map.put("package_name", context == null ? "" : context.getPackageName());
		map.put("package_version", context == null ? "" : FingerInfo.getFinger(context).getSelfvc());
		return map;
	}
}
