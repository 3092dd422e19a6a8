/*
 * Holds shared string constants: a password suffix and the key name for the player's total login
 * count.
 */
package com.branelin.sdk.base;

public class ConstData {

    /**
     * 密码后缀
     */
    public static final String PASSWORD_APPEND = "PASSWORD_APPEND_PLACEHOLDER";


    public final static String user_total_login_count = "user_total_login_count";// 玩家总登录次数
}
