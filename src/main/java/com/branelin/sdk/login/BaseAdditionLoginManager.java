package com.branelin.sdk.login;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;

/**
 * Base of the per-type login managers. A manager signs in with its channel (or builds the account
 * from local data) and hands the resulting account to CommonLoginManager, which then logs it in
 * or links it at the SDK server.
 */
public abstract class BaseAdditionLoginManager<T extends BaseAdditionAccount> {

    /**
     * Sign in, with user interaction where the channel needs it.
     */
    public abstract void login(Activity activity, AdditionLoginListener<T> listener);

    /**
     * Sign in without user interaction where the channel allows it.
     */
    public abstract void silentLogin(Activity activity, AdditionLoginListener<T> listener);

    public abstract void logout(Activity activity, AdditionLogoutListener listener);

    public interface AdditionLoginListener<T extends BaseAdditionAccount> {
        void onSucceed(T account);

        void onFail(BranelinSDKError error);

        void onCancel();
    }

    public interface AdditionLogoutListener {
        void onSucceed();

        void onFail(BranelinSDKError error);
    }
}
