package com.branelin.authcore.invite;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

public interface BranelinSDKUploadInviteCodeCallback extends IPublic {
    /**
     * @param result the uid of the inviter the code belongs to
     */
    void onSuccess(String result);

    void onFail(BranelinSDKError error);
}
