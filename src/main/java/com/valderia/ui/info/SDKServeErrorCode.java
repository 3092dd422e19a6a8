/*
 * Integer constants for server error codes, added to those inherited from BranelinCoreServiceCode.
 * Most lie in the 5000 range, with a few in the 1000 and 2000 ranges, and within this class no two
 * constants share a value.
 */
package com.valderia.ui.info;

import com.valderia.core.config.info.BranelinCoreServiceCode;

/**
 * Error codes added on top of BranelinCoreServiceCode. They are matched by number, so changing a
 * value changes which error a caller detects.
 */
public class SDKServeErrorCode extends BranelinCoreServiceCode {
    /**
     * These are compile-time constants, so Java copies their values into the classes that use
     * them; after changing one, every user must be recompiled to see the new number.
     */
    public static final int AUTH_INVAL = 5001;
    //手机没有被注册
    public static final int AUTH_NOT_REGISTER = 5003;
    public static final int HAS_LINK = 5004;
    public static final int LINK_MUCH_TIMES = 5008;
    public static final int BLACK_ACCOUNT = 5007;

    public static final int AUTH_FREQUENTLY = 5022;

    public static final int INVALID_PASSWORD_V3 = 5035;
    public static final int ONE_KEY_AUTH_FAIL = 5037;

    public static final int DupLoginName = 5203;
    public static final int BLACK_ACCOUNT_LOGIN = 5202;
    public static final int ACTIVE_CODE_NOT_EXIST = 5210;//激活码不存在
    public static final int ACTIVE_CODE_NOT_ACTIVE = 5211;//激活码未激活
    public static final int ACTIVE_CODE_NOT_MATCH = 5212;//激活码不匹配
    public static final int ACTIVE_CODE_REACH_LIMIT = 5213;//领取达到最大限制
    public static final int ACTIVE_CODE_EXPIRED = 5214;//激活码过期

    public static final int ACTIVE_CODE_NO_MOBILE = 5215;//未绑定手机
    /**
     * The _1 constants repeat the five activation-code errors above in the same order, under a
     * separate block of numbers from 5216 to 5220.
     */
    public static final int ACTIVE_CODE_NOT_EXIST_1 = 5216;
    public static final int ACTIVE_CODE_NOT_ACTIVE_1 = 5217;
    public static final int ACTIVE_CODE_NOT_MATCH_1 = 5218;
    public static final int ACTIVE_CODE_REACH_LIMIT_1 = 5219;
    public static final int ACTIVE_CODE_EXPIRED_1 = 5220;

    public static final int epointInsufficient = 5221;
    public static final int err_auth_badPhone = 5231;
    public static final int maximum_number_of_verifications = 5230;
    public static final int FORMAT_ERR = 5029;
    public static final int OPER_ERR = 5030;


    /**
     * Still usable by existing code, but the compiler warns wherever it is referenced.
     */
    @Deprecated
    public static final int FAILED_TOKEN = 1003;
    public final static int linkAccountHasBeenLinked= 2002;// 该账号已被绑定
    public final static int OLD_PASSWORD_ERROR=2017;// 原密码不正确
    public final static int invalidCode=2006;// 验证码不正确
    public static final int InvalidEmailCode = 1019; // 邮箱验证码不正确
    public static final int ACTIVE_CODE_NOT_VALID = 5019; // 激活码不合法
    public static final int PARAM_ERROR = 1021; // 请求参数有问题
}
