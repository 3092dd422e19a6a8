package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * Start info and result of logUnlink / deleteAccount. The task fills in the account type and
 * game account id that were current when the unlink succeeded.
 */
public class LogUnlinkInfo extends BaseTaskStartInfo {
    private boolean unLink;
    private String type;
    private String curr_account_type;
    private String curr_game_account_id;

    public LogUnlinkInfo(Context context, boolean unLink, String type) {
        super(context);
        this.unLink = unLink;
        this.type = type;
    }

    /**
     * @return true to unlink all accounts, i.e. delete the game account
     */
    public boolean isUnLink() {
        return unLink;
    }

    public String getType() {
        return type;
    }

    public String getCurr_account_type() {
        return curr_account_type;
    }

    public void setCurr_account_type(String curr_account_type) {
        this.curr_account_type = curr_account_type;
    }

    public String getCurr_game_account_id() {
        return curr_game_account_id;
    }

    public void setCurr_game_account_id(String curr_game_account_id) {
        this.curr_game_account_id = curr_game_account_id;
    }
}
