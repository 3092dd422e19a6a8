// Stand-in for HMS Account Kit (com.huawei.hms:hwid, not on Maven Central).
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public class AccountAuthManager {
    private static AccountAuthService lastService;

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        lastService = new AccountAuthService(activity, params);
        return lastService;
    }

    /**
     * Reads the sign-in page's answer: an answer of the sandbox page signs in its account; no
     * answer (the page was closed) is status 2012, the user cancelled.
     */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra("sandbox_open_id") || lastService == null) {
            return Task.failed(new ApiException(2012, "sign in cancelled"));
        }
        return lastService.silentSignIn();
    }
}
