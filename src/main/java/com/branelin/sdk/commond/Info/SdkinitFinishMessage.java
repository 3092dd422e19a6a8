package com.branelin.sdk.commond.Info;

/**
 * Finish message of the init task; it holds a short status text.
 */
public class SdkinitFinishMessage {
    private String message;

    public SdkinitFinishMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
