/*
 * Holds a game character's id, name, level, server and optional extra data, and keeps a short
 * history of it in shared preferences under player_info_key. saveCharacterInfo appends a snapshot
 * tagged with the current account's gameAccountId to a JSON array and trims it to two entries. The
 * context-only constructor restores the fields from the last entry, but only when that entry
 * belongs to the current account. The remaining constructors and setters fill the fields directly.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.JsonUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharacterStartInfo extends BaseTaskStartInfo{
    private String characterName;

    /**
     * Public, static and non-final, so the preferences key shared by saving and restoring can be
     * reassigned by any code.
     */
    public static String player_info_key = "player_info_key";
	/**
	 * 角色id
	 */
	private String characterId;
    /**
     * 服务器id
     */
    private String serverId;

    /**
     * 服务器name
     */
    private String serverName;

	private String cpScene;
	/**
	 * 玩家等级
	 */
	private int characterLevel;

	private Map extraData;

	public String getCharacterId() {
		return characterId;
	}

	public int getCharacterLevel() {
		return characterLevel;
	}

    public String getCharacterName() {
        return characterName;
    }

	public String getCpScene() {
		return cpScene;
	}

	public Map getExtraData() {
		return extraData;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

    /**
     * Uses the non-short-circuit | operator, so every field is checked; the result is true if any
     * text field is non-blank or the level is non-zero.
     */
    public boolean hasHistoryCharacterInfo(){
        return  !StringUtil.isBlank(characterId) |
                !StringUtil.isBlank(characterName) |
                characterLevel != 0 |
                !StringUtil.isBlank(serverId) |
                !StringUtil.isBlank(serverName);
    }

    public void saveCharacterInfo(){
	    // Server name and id are written twice under two spellings, while restoring reads only
	    // serverName and serverID; the level is stored as a string so the restore can parseInt it.
	    Map logoutData = new HashMap();
	    logoutData.put("characterName",characterName);
	    logoutData.put("characterID",characterId);
        logoutData.put("characterLevel",String.valueOf(characterLevel));
        logoutData.put("serverName",serverName);
        logoutData.put("server_name",serverName);
        logoutData.put("serverID",serverId);
        logoutData.put("server_id",serverId);

        if(extraData!=null){
            // Extra data is written as a nested JSON object but never read back by the restoring
            // constructor.
            logoutData.put("extraData",new JSONObject(extraData));
        }

        // Each save reads the existing history first, so new snapshots are appended rather than
        // replacing it.
        String playerInfoLocal = PreferencesUtil.getString(getContext(),player_info_key);
        JSONArray playerInfoArray = null;

        // 每个用户保存存档前查一下本地数据

        try {
            if (!StringUtil.isBlank(playerInfoLocal)) {
                playerInfoArray = new JSONArray(playerInfoLocal);
            }
            else{
                playerInfoArray = new JSONArray();
            }

            // 获取当前账号，以得到账号的gameAccountID
            CommonAccountManager commonAccountManager = CommonAccountManager.getInstance(getContext());
            CommonAccount account = commonAccountManager.getCurrentAccount();
            // Without a current account nothing is appended, but the existing array is still
            // trimmed and written back.
            if(account!=null) {
                // toString is evaluated before put, so the value under "name-<id>" is the snapshot
                // without that key, e.g. id 42 gives key "name-42" holding the plain field map as
                // a string.
                JSONObject player_info_global_data = new JSONObject(logoutData);
                player_info_global_data.put("name-" + account.getGameAccountId(), player_info_global_data.toString());
                LogUtil.i("player_info_key:"+player_info_global_data);
                playerInfoArray.put(player_info_global_data);
            }

            // 只保留后面的两个数据
            if(playerInfoArray.length() > 2){
                playerInfoArray.remove(0);
            }

            // 存储上角色信息
            PreferencesUtil.putString(getContext(),player_info_key,playerInfoArray.toString());

        } catch (JSONException e) {
            // A stored value that is not a valid JSON array ends here, so nothing is written and
            // the old history stays as it was.
            e.printStackTrace();
        }
    }

	public void setCharacterId(String character_id) {
		this.characterId = character_id;
	}

	public void setCharacterLevel(int characterLevel) {
		this.characterLevel = characterLevel;
	}

	public void setCharacterName(String characterName) {
		this.characterName = characterName;
	}

	public void setCpScene(String cpScene) {
		this.cpScene = cpScene;
	}

	public void setServerId(String server_id) {
		this.serverId = server_id;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public CharacterStartInfo(Context context, String character_id,
                              String characterName,
                              String server_id, String serverName) {
        // Level defaults to 0 and extraData to null; cpScene stays null through both constructors.
        this(context,character_id,characterName,0,server_id,serverName,null);
	}
	
	public CharacterStartInfo(Context context, String character_id,
                              String characterName,
							  int characterLevel,
                              String server_id, String serverName,
							  Map extraData
							  ) {
		super(context);
        this.characterId = character_id;
        this.characterName = characterName;
		this.serverId = server_id;
		this.serverName = serverName;
		this.characterLevel = characterLevel;
		this.extraData = extraData;
	}

    public CharacterStartInfo(Context context) {
        super(context);

        // 获取这个用户上次存储的数据
        String playerInfoLocal = PreferencesUtil.getString(context,player_info_key);
        // Without saved history all fields keep their defaults (null strings, level 0).
        if (StringUtil.isBlank(playerInfoLocal)){
            return;
        }

        try {
            JSONArray playerInfoArray = new JSONArray(playerInfoLocal);
            // An empty array restores nothing.
            if (playerInfoArray.length() < 1){
                return;
            }

            // 拿出最后一个账号的赋值
            JSONObject user = playerInfoArray.getJSONObject(playerInfoArray.length() -1);

            // 当前账号是否存储过角色信息
            CommonAccountManager commonAccountManager = CommonAccountManager.getInstance(null);
            CommonAccount account = commonAccountManager.getCurrentAccount();
            if (account!=null && user.has("name-"+account.getGameAccountId())) {
                Map<String,String> logoutMap =
                        JsonUtil.parseKeyAndValueToMap(user.getString( "name-"+account.getGameAccountId()));
                // The values come from the nested string written by saveCharacterInfo, not from
                // the entry's top-level keys.
                characterName = logoutMap.get("characterName");
                characterId = logoutMap.get("characterID");
                // A missing level makes requireNonNull throw NullPointerException, and a
                // non-numeric one makes parseInt throw NumberFormatException; neither is a
                // JSONException, so both leave the constructor.
                characterLevel = Integer.parseInt(Objects.requireNonNull(logoutMap.get("characterLevel")));
                serverName = logoutMap.get("serverName");
                serverId = logoutMap.get("serverID");
            }

        } catch (JSONException ignored) {
        }
    }
}
