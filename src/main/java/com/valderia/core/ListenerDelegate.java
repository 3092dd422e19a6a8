package com.valderia.core;

/**
 * Listener types shared between modules.
 */
public class ListenerDelegate {

    /**
     * Called once the login notices were shown and closed (or there were none).
     */
    public interface NoticeListener {
        void success();
    }
}
