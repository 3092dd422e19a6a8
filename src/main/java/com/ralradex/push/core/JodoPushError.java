package com.ralradex.push.core;

/**
 * A push failure: 1000 init request, 1001 pass-through init, 1002 alias, 1003 tags, 1004 no push
 * platform, 1005 no pass-through ("self") platform, 1006 refused by the push server; other codes
 * are HTTP status codes.
 */
public class JodoPushError {

    private final int code;
    private final String msg;

    public JodoPushError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "JodoPushError{code=" + code + ", msg='" + msg + "'}";
    }
}
