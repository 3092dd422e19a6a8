package com.branelin.sdk.commond.Info;

/**
 * Finish message of the init task; it holds a short status text.
 */
public class AppinitFinishMessage {
    private String message;

    public AppinitFinishMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
