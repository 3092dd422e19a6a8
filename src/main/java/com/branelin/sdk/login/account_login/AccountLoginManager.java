/*
 * Holds one process-wide set of credentials and hands each login caller a new AccountLoginAccount
 * built from them. init must run before login or silentLogin, because both only read the fields it
 * sets; before that, the account carries null strings and false flags. Login and silent login
 * behave the same and report success at once, and logout only reports success.
 */
package com.branelin.sdk.login.account_login;

import android.app.Activity;

import com.branelin.sdk.login.BaseAdditionLoginManager;

public class AccountLoginManager extends BaseAdditionLoginManager<AccountLoginAccount> {
    private String account;
    private String password;

    private String email;
    private boolean register;
    private boolean customAccount;

    /**
     * Created eagerly, so getInstance never returns null; init overwrites this one object's fields
     * rather than making a new one.
     */
    private static AccountLoginManager instance = new AccountLoginManager();

    private AccountLoginManager() {
    }

    /**
     * 初始化
     * @param account 登录账号
     * @param password 登录密码
     * @param email 自定义账号的email
     * @param register 是否是注册的账号
     * @param customAccount 是否是自定义账号
     */
    public static void init(String account, String password, String email, boolean register, boolean customAccount) {
        // Each call replaces all five values, so a later init fully overrides an earlier one,
        // flags included.
        instance.account = account;
        instance.password = password;
        instance.email = email;
        instance.register = register;
        instance.customAccount = customAccount;
    }

    public static AccountLoginManager getInstance() {
        return instance;
    }

    /**
     * 登陆【需要用户去交互】
     * @param listener 自定义登录结果通知监听器
     */
    @Override
    public void login(Activity activity, AdditionLoginListener<AccountLoginAccount> listener) {
        // With a null listener, nothing is built and nothing is reported.
        if (null != listener) {
            listener.onSucceed(new AccountLoginAccount(account, password, email, register, customAccount));
        }
    }

    /**
     * 静默登录[无需用户去交互，可以认为是获取登录状态]
     * @param listener 自定义登录结果通知监听器
     */
    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<AccountLoginAccount> listener) {
        if (null != listener) {
            listener.onSucceed(new AccountLoginAccount(account, password, email, register, customAccount));
        }
    }

    /**
     * 登出
     * @param logoutListener 自定义登出时的回调监听器
     */
    @Override
    public void logout(Activity activity, AdditionLogoutListener logoutListener) {
        if (null != logoutListener) {
            // No stored credentials are cleared; they stay until the next init.
            logoutListener.onSucceed();
        }
    }
}
