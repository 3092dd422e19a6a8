/*
 * Holds a real-name verification result: a status from the enum below plus a birthday, or a wait
 * time and message. Each constructor fills one of those two groups and leaves defaults in the
 * rest.
 */
package com.branelin.sdk.realname;

import com.IPublic;

public class BranelinSDKRealNameInfo implements IPublic {

    private BranelinSDKRealNameStatus status;

    private String birthday;

    private int waitSec;

    private String msg;

    public BranelinSDKRealNameInfo(BranelinSDKRealNameStatus status, int waitSec, String msg) {
        this.status = status;
        // This constructor has no birthday, so it stores the fixed placeholder "0000-00-00" in its
        // place.
        this.birthday = "0000-00-00";
        this.waitSec = waitSec;
        this.msg = msg;
    }

    public BranelinSDKRealNameInfo(BranelinSDKRealNameStatus status, String birthday) {
        this.status = status;
        this.birthday = birthday;
        // msg is not set here, so getMsg returns null for objects built with a birthday.
        this.waitSec = 0;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getMsg() {
        return msg;
    }

    public BranelinSDKRealNameStatus getStatus() {
        return status;
    }

    public int getWaitSec() {
        return waitSec;
    }

    @Override
    public String toString() {
        return "BranelinSDKRealNameInfo{" +
                "status=" + status +
                ", birthday='" + birthday + '\'' +
                ", waitSec=" + waitSec +
                ", msg='" + msg + '\'' +
                '}';
    }

    public enum BranelinSDKRealNameStatus implements IPublic {
        /**
         * 通过实名
         */
        Verified,
        /**
         * 未实名
         */
        NotAuthentication,
        /**
         * 身份证校验失败
         */
        IDIllegal,
        /**
         * 一个身份证关联多个号
         */
        IDExist,
        VerifyFailed,
        /**
         * 系统异常
         */
        SysBusy,
        Verifying,
        AddictionPrevent,
        VerifyFailedOverTimes,
        UnDefined
    }

}
