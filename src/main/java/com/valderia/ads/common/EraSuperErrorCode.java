/*
 * Error codes whose toString returns a readable message. Because each enum constant exists only
 * once, modifyMessage changes that text for every holder of the constant.
 */
package com.valderia.ads.common;

import com.IPublic;

public enum EraSuperErrorCode implements IPublic {

    /**
     * Error playing a video.
     */
    VIDEO_PLAYBACK_ERROR("Error playing a video."),

    /**
     * Unspecified error.
     */
    UNSPECIFIED("Unspecified error.");

    private String message;

    EraSuperErrorCode(String message) {
        this.message = message;
    }

    public void modifyMessage(String newMsg){
        this.message = newMsg;
    }

    @Override
    public String toString() {
        return this.message;
    }
}
