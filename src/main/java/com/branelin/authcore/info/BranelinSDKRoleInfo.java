/*
 * Carries the game's current role to onRoleLoaded. The context and the five identity strings are
 * fixed by the constructor. Chapter and ext stay null until their setters are called.
 */
package com.branelin.authcore.info;

import android.content.Context;

import com.IPublic;

import java.util.Map;

/**
 * The game's role as reported by onRoleLoaded: server, role, level, plus an optional chapter and
 * numeric extras (e.g. combatValue, pointValue).
 */
public class BranelinSDKRoleInfo implements IPublic {
    private Context context;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String chapter;
    /**
     * Stored by reference in setExt, so later changes to the caller's map show through getExt.
     */
    private Map<String, Number> ext;

    /**
     * All six arguments are stored as given; none is checked for null here.
     */
    public BranelinSDKRoleInfo(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        this.context = context;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public Context getContext() {
        return context;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getChapter() {
        return chapter;
    }

    /**
     * Only chapter and ext can change after construction.
     */
    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public Map<String, Number> getExt() {
        return ext;
    }

    public void setExt(Map<String, Number> ext) {
        this.ext = ext;
    }
}
