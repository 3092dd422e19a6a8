package com.branelin.authcore.invite;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

import java.util.List;

public interface BranelinSDKFetchInviteeListCallback extends IPublic {
    /**
     * @param invitees the uids of the players who entered the current account's code
     */
    void onSuccess(List<String> invitees);

    void onFail(BranelinSDKError error);
}
