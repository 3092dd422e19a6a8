// Part of the stand-in of the SDK's own server (see SdkServer).
package com.branelin.server;

/**
 * Thrown by a route handler to answer with a failed state: {"state":{"code":code,"msg":msg}}
 * (HTTP 200, no data), as the SDK server answers a request it refuses.
 */
public class SdkError extends Exception {

    private final int code;

    public SdkError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
