/*
 * Base for login account types that a subclass describes. The subclass supplies the token, login
 * parameters, id, account type and nickname. This class holds three mutable flags (auth code,
 * force-link, user-verify) and defaults the auth type to DEVICE_AUTH, with avatar and email set to
 * null. The nested AccountType is a closed set of shared instances, created in one place so that
 * identity comparison works. parse maps a name string back to one of those instances through
 * reflection.
 */
package com.branelin.sdk.login;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 支持附加账号类型
 *
 */
public abstract class BaseAdditionAccount<AccountToken> implements SdkLoginInfo {

    /**
     * These three values are only stored and returned here; nothing in this class reads them.
     */
    private String authCode;
    private boolean forceLink;
    private boolean userVerify;

    /**
     * A null type from the subclass falls back to ACCOUNT_TYPE_UNKNOW, so this never returns null
     * and gives "UNKNOW" in that case.
     */
    public String getAccountTypeString() {
        AccountType accountType = getAccountType();
        if (accountType == null) {
            accountType = AccountType.ACCOUNT_TYPE_UNKNOW;
        }
        return accountType.getName();
    }



    /**
     * Subclasses using another login method override this with one of the AuthType constants.
     */
    @Override
    public String getAuthorizeType() {
        return AuthType.AUTH_TYPE_DEFAULT;
    }

    public String getAuthCode() {
        return authCode;
    }

    public boolean isForceLink() {
        return forceLink;
    }

    public boolean isUserVerify() {
        return userVerify;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setForceLink(boolean forceLink) {
        this.forceLink = forceLink;
    }

    public void setUserVerify(boolean userVerify) {
        this.userVerify = userVerify;
    }

    /**
     * AccountToken is a type parameter, so each subclass chooses its own token type.
     */
    public abstract AccountToken getAccountToken();

    @Override
    public abstract JSONObject getLoginParams();

    @Override
    public abstract String getAccountId();

    @Override
    public abstract AccountType getAccountType();

    /**
     * Null by default; subclasses that have an avatar override this.
     */
    public String getAvatar() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public abstract String getNickName();

    /**
     * String constants only; the value of each constant, not its Java name, is what gets returned.
     */
    public static class AuthType {

        public static final String AUTH_TYPE_DEFAULT = "DEVICE_AUTH";

        public static final String AUTH_TYPE_RELOGIN_TOKEN = "RELOGIN_AUTH";

        public static final String ACCOUNT_PASSWORD_AUTH = "ACCOUNT_PASSWD_AUTH";

        public static final String ACCOUNT_HUAWEI_AUTH = "HUAWEI_AUTH";

        public static final String OPPO_NET_AUTH = "OPPO_NET_AUTH";

        public static final String VIVO_NET_AUTH = "VIVO_NET_AUTH";

        public static final String LOGIN_NAME_PASSWD_AUTH = "LOGIN_NAME_PASSWD_AUTH";

        public static final String EMAIL_CODE_AUTH = "EMAIL_CODE_AUTH";

        public static final String WECHAT_AUTH = "WECHAT_AUTH";

        public static final String TAP_TAP_AUTH = "TAP_TAP_AUTH";

        public static final String MOBILE_AUTH = "MOBILE_AUTH";

        public static final String MOBILE_ONE_CLICK_AUTH = "MOBILE_ONE_CLICK_AUTH";

        public static final String MOBILE_PASSWORD_AUTH = "MOBILE_PASSWORD_AUTH";

        public static final String EMAIL_PASSWORD_AUTH = "EMAIL_PASSWORD_AUTH";

        public static final String VISITOR_AUTH = "TOURIST_AUTH";

        public static final String CUSTOM_SVC_AUTH = "CUSTOM_SVC_AUTH";

    }

    /**
     * Enum-like class: the constructor is private, so the static fields below are the only
     * instances, and code can compare them with == or !=.
     */
    public static class AccountType {

        public static final AccountType ACCOUNT_TYPE_DEVICE = new AccountType("DEVICE");

        public static final AccountType ACCOUNT_TYPE_UNKNOW = new AccountType("UNKNOW");

        public static final AccountType ACCOUNT_TYPE_OPPO_NET = new AccountType("OPPO_NET");

        public static final AccountType ACCOUNT_TYPE_VIVO_NET = new AccountType("VIVO_NET");

        public static final AccountType ACCOUNT_TYPE_WECHAT = new AccountType("WECHAT");

        public static final AccountType ACCOUNT_TYPE_TAPTAP = new AccountType("TAP_TAP");

        public static final AccountType ACCOUNT_TYPE_MOBILE = new AccountType("MOBILE");

        public static final AccountType ACCOUNT_TYPE_EMAIL = new AccountType("EMAIL");

        public static final AccountType ACCOUNT_TYPE_VISITOR = new AccountType("TOURIST");

        public static final AccountType ACCOUNT_TYPE_CUSTOM_SVC = new AccountType("CUSTOM_SVC");

        public static final AccountType ACCOUNT_TYPE_ACCOUNT = new AccountType("ACCOUNT");

        public static final AccountType ACCOUNT_TYPE_HMS = new AccountType("HUAWEI");

        public static final AccountType ACCOUNT_TYPE_MARKET_GROUP = new AccountType("MARKET_GROUP");

        /**
         * Package-private, so other classes in this package can read it directly as well as
         * through getName.
         */
        String name;

        private AccountType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return getName();
        }

        /**
         * Uses identity, which holds because parse and getAccountTypeString only ever yield the
         * shared static instances.
         */
        public static boolean isValidateAccountType(AccountType type) {
            return type != null && ACCOUNT_TYPE_UNKNOW != type;
        }

        /**
         * Scans the public fields, keeps those of type AccountType, reads each static value with
         * get(null) and matches on an exact, case-sensitive name. For example, "WECHAT" returns
         * ACCOUNT_TYPE_WECHAT, while "wechat" or null falls through to ACCOUNT_TYPE_UNKNOW.
         */
        public static AccountType parse(String type) {
            Field[] fields = AccountType.class.getFields();
            if (fields != null) {
                for (Field field : fields) {
                    try {
                        // Names are unique across the fields, so the order in which getFields
                        // returns them does not change the result.
                        if (field.getType() == AccountType.class) {
                            AccountType accountType = (AccountType) field.get(null);
                            if (accountType != null && accountType.getName().equals(type)) {
                                return accountType;
                            }
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Any unmatched input ends here, and isValidateAccountType reports false for that
            // result.
            return ACCOUNT_TYPE_UNKNOW;
        }
    }
}
