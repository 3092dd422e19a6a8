package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * Start info of uploadInviteCode: the invite code the player entered.
 */
public class InviteCodeStartInfo extends BaseTaskStartInfo {
    private String inviteCode;

    public InviteCodeStartInfo(Context context, String inviteCode) {
        super(context);
        this.inviteCode = inviteCode;
    }

    public String getInviteCode() {
        return inviteCode;
    }
}
