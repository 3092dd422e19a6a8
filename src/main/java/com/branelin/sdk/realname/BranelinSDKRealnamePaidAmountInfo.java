/*
 * Holds the result of an anti-addiction recharge-limit query: the queried paid amount, the current
 * recharge amount and a Status code saying whether and why a recharge is blocked. All three values
 * live in static fields, so a constructor call or setQueryAmount changes what every getter and
 * every instance's toString report.
 */
package com.branelin.sdk.realname;

import com.IPublic;

/**
 * 防沉迷提高充值限制，该类对应的是查询信息的类
 */
public class BranelinSDKRealnamePaidAmountInfo implements IPublic {
    /**
     * 已查询实名已经充值的金额
     */
    private static int queryAmount;

    /**
     * 实名用户当前充值的金额
     */
    private static int rechargeAmount;

    private static Status status;

    /**
     * Writes through this to the shared static fields, so the newest object replaces the values of
     * any earlier one. queryAmount is left as it was and changes only through setQueryAmount.
     */
    public BranelinSDKRealnamePaidAmountInfo(int rechargeAmount, Status status) {
       this.rechargeAmount = rechargeAmount;
        this.status = status;
    }


    /**
     * 获取已查询的充值金额
     */
    public static int getQueryAmount() {
        return queryAmount;
    }

    /**
     * 获取当前充值的用户金额
     */
    public static int getRechargeAmount() {
        return rechargeAmount;
    }

    /**
     * 设置查询数量
     */
    public static void setQueryAmount(int queryAmount) {
        BranelinSDKRealnamePaidAmountInfo.queryAmount = queryAmount;
    }

    @Override
    public String toString() {
        return "BranelinSDKRealnamePaidAmountInfo{" +
                "queryAmount=" + queryAmount +
                ", rechargeAmount=" + rechargeAmount +
                ",statusCode=" + status.getStatusCode() +
                '}';
    }

    public static Status getStatus() {
        return status;
    }

    /**
     * 状态
     */
    public enum Status implements IPublic {
        /**
         * 不会受限制
         */
        NORMAL(0),
        /**
         * 禁止八岁以下
         */
        FORBIDDEN_USER_UNDER_EIGHT(1),
        /**
         * 禁止充值超过上限
         */
        FORBIDDEN_AMOUNT_EXCEED_LIMIT(2),
        /**
         * 单笔超过限制
         */
        FORBIDDEN_ONCE_EXCEED_LIMIT(3);
        /**
         * Numeric code of each constant, from 0 for NORMAL to 3 for a single payment over the
         * limit; toString prints it.
         */
        private int statusCode;

        Status(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }
}
