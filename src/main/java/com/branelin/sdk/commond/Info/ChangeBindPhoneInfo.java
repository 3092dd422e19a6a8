/*
 * Carries the four inputs of a phone rebinding, the old and new numbers each with its verification
 * code, on top of the context that BaseTaskStartInfo holds. Values are set once in the constructor
 * and only read afterwards.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.IPublic;
import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * 更改绑定手机时的自定义接口
 */
public class ChangeBindPhoneInfo extends BaseTaskStartInfo implements IPublic {
    /**
     * 旧的绑定的手机号
     */
    private String oldMobile;
    /**
     * 旧的绑定的手机号验证码
     */
    private String oldCode;
    /**
     * 新的要绑定的手机号
     */
    private String newMobile;
    /**
     * 新的要绑定的手机号验证码
     */
    private String newCode;

    /**
     * The codes come before the phone numbers in the argument order; both pairs are plain strings,
     * so swapping arguments compiles but pairs each code with the wrong number.
     */
    public ChangeBindPhoneInfo(Context context, String oldVerifyCode,
                               String newVerifyCode, String oldMobilePhone,
                               String newMobilePhone) {
        super(context);
        oldCode = oldVerifyCode;
        newCode = newVerifyCode;
        oldMobile = oldMobilePhone;
        newMobile = newMobilePhone;
    }

    /**
     * @return 新的手机号的验证码
     */
    public String getNewCode() {
        return newCode;
    }

    /**
     * @return 新绑定的手机号
     */
    public String getNewMobile() {
        return newMobile;
    }

    /**
     * @return 旧绑定的手机号的验证码
     */
    public String getOldCode() {
        return oldCode;
    }

    /**
     * @return 旧的绑定的手机号
     */
    public String getOldMobile() {
        return oldMobile;
    }
}
