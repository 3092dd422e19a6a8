/*
 * Holds the action set id and secret key for GDTActionManager, which initializes and reports only
 * when both are non-empty.
 */
package com.branelin.addition_event.bean;

public class GDTConfigInfo {
    private String actionSetId;
    private String secretKey;

    public String getActionSetId() {
        return actionSetId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setActionSetId(String actionSetId) {
        this.actionSetId = actionSetId;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
