/*
 * Configuration for TapTap phone binding: whether the feature is on, whether it is forced, and a
 * show path. fromJson builds it leniently from text, and toJson writes the same three keys back.
 */
package com.branelin.sdk.bean;

import android.text.TextUtils;

import com.IPublic;

import org.json.JSONObject;

/**
 * Function: TapTap绑定手机号配置信息
 */
public class TapTapBindPhoneInfo implements IPublic {

    /**
     * 控制是否开启此功能
     */
    private boolean enable;


    /**
     * 是否强制
     */
    private boolean force;

    /**
     * 显示路径
     */
    private String showPath = "";

    /**
     * Never throws: null, empty or malformed input returns an instance with enable and force false
     * and showPath at its initial value.
     */
    public static TapTapBindPhoneInfo fromJson(String info) {
        TapTapBindPhoneInfo reConfigBean = new TapTapBindPhoneInfo();
        if (TextUtils.isEmpty(info)) {
            return reConfigBean;
        }
        JSONObject jo = null;
        try {
            // A parse failure is ignored and leaves jo null, so the field reads below are skipped.
            jo = new JSONObject(info);
        } catch (Exception e) {}

        if (jo != null) {
            reConfigBean.setEnable(jo.optBoolean("enable"));
            reConfigBean.setForce(jo.optBoolean("force"));
            // optString always overwrites showPath here, including when the key is absent.
            reConfigBean.setShowPath(jo.optString("showPath"));
        }
        return reConfigBean;
    }

    public String getShowPath() {
        return showPath;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isForce() {
        return force;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setShowPath(String showPath) {
        this.showPath = showPath;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("showPath", getShowPath());
            json.put("force", isForce());
            json.put("enable", isEnable());
        } catch (Exception e) {}
        return json.toString();
    }
}
