package com.branelin.authcore.invite;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

public interface BranelinSDKCreateInviteCodeCallback extends IPublic {
    /**
     * @param inviteCode the invite code of the current account
     */
    void onSuccess(String inviteCode);

    void onFail(BranelinSDKError error);
}
