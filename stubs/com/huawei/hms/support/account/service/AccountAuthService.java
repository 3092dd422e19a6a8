// Stand-in for HMS Account Kit (com.huawei.hms:hwid, not on Maven Central). HUAWEI ID sign-in is
// not rebuilt: the device's sandbox HUAWEI ID (open id and union id from the app and the device id)
// has authorized the app, so silent sign-in answers it with a fresh authorization code, as the
// real service does for an app the user authorized before; signOut and cancelAuthorization end it.
package com.huawei.hms.support.account.service;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;

import java.util.UUID;

public class AccountAuthService {
    /** Status of HMS "not signed in / not authorized". */
    static final int SIGN_IN_REQUIRED = 2002;
    private static boolean authorizationCancelled;

    private final Context context;
    private final AccountAuthParams params;

    public AccountAuthService(Context context, AccountAuthParams params) {
        this.context = context;
        this.params = params;
    }

    public Task<AuthAccount> silentSignIn() {
        if (authorizationCancelled) {
            return Task.failed(new ApiException(SIGN_IN_REQUIRED, "sign in required"));
        }
        return Task.fromResult(signedInAccount());
    }

    /** The sign-in page of the sandbox: HmsLoginManager reads its result with parseAuthResultFromIntent. */
    public Intent getSignInIntent() {
        authorizationCancelled = false;
        return new Intent("com.huawei.hms.account.signIn").putExtra("sandbox_open_id", signedInAccount().getOpenId());
    }

    public Task<Void> signOut() {
        return Task.fromResult(null);
    }

    public Task<Void> cancelAuthorization() {
        authorizationCancelled = true;
        return Task.fromResult(null);
    }

    AuthAccount signedInAccount() {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openId = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + device).getBytes()).toString().replace("-", "");
        String unionId = UUID.nameUUIDFromBytes(("union/" + device).getBytes()).toString().replace("-", "");
        String code = params.isAuthorizationCode() ? UUID.randomUUID().toString().replace("-", "") : null;
        return new AuthAccount(openId, unionId, "HUAWEI ID", UUID.randomUUID().toString(), code, null);
    }
}
