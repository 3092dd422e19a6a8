package com.branelin.core.info;

import com.IPublic;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's part of SDKInit: the version of the game's content.
 */
public class BranelinSDKConfiguration implements IPublic {
    private String gameContentVersion;

    public BranelinSDKConfiguration(String gameContentVersion) {
        this.gameContentVersion = gameContentVersion;
    }

    public String getGameContentVersion() {
        return gameContentVersion;
    }

    /**
     * The map GameConfigManager.parseSdkinitConfig reads (key "gameContentVersion").
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("gameContentVersion", gameContentVersion);
        return map;
    }
}
