package com.ralradex.push.core;

/**
 * What a platform registers for: notifications shown by the system, or pass-through messages
 * handed to the app.
 */
public enum JodoPushRegisterType {
    notification,
    passThrough
}
