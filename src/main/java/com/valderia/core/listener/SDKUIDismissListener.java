package com.valderia.core.listener;

/**
 * Told when an SDK screen closes, with what the screen hands back (may be null).
 */
public interface SDKUIDismissListener {
    void onDismiss(String data);
}
