// Stand-in for the TapTap SDK v4 exception type (not served by Maven Central with the login module).
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {
    public TapTapException(String message) {
        super(message);
    }
}
