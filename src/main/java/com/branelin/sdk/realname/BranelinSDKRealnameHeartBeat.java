/*
 * Holds one anti-addiction heartbeat result: two totals in milliseconds and a status whose codes
 * are 0 for NORMAL and 1 for ADDICTION_PREVENT. The fields are static, so each constructor call
 * replaces the values that every instance and the static getters report.
 */
package com.branelin.sdk.realname;

import com.IPublic;

/**
 * Realname anti-addiction heart beat info.
 */
public class BranelinSDKRealnameHeartBeat implements IPublic {
    public enum Status implements IPublic {
        NORMAL(0),
        ADDICTION_PREVENT(1);

        Status(int statusCode) {
            this.statusCode = statusCode;
        }

        private int statusCode;

        public int getStatusCode() {
            return statusCode;
        }
    }

    private static Long totalTime_ms;
    private static Long totalTimeIdCard_ms;
    private static Status status;


    public BranelinSDKRealnameHeartBeat(Long totalTime_ms, Long totalTimeIdCard_ms, Status status) {
        this.totalTime_ms = totalTime_ms;
        this.totalTimeIdCard_ms = totalTimeIdCard_ms;
        this.status = status;
    }

    public static Long getTotalTime_ms() {
        return totalTime_ms;
    }

    public static Long getTotalTimeIdCard_ms() {
        return totalTimeIdCard_ms;
    }

    public static Status getStatus() {
        return status;
    }


    @Override
    public String toString() {
        return "BranelinSDKRealnameHeartBeatInfo{" +
                "totalTime_ms=" + totalTime_ms +
                ", totalTimeIdCard_ms=" + totalTimeIdCard_ms +
                ",status=" + status.getStatusCode() +
                "}";
    }
}
