package com.valderia.core.network;

/**
 * The "state" part of an SDK server answer: code 0 means the server did the job
 * (see {@link SDKRetrofitHelper#isSucceedState}); any other code is the server's error code, with
 * msg as its text.
 */
public class SDKServerResponseState {

    private final int code;
    private final String msg;

    public SDKServerResponseState(int code, String msg) {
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
        return "{code=" + code + ", msg=" + msg + "}";
    }
}
