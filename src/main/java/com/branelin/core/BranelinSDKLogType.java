package com.branelin.core;

import com.IPublic;

/**
 * Level of an SDK log event; getName() is the value sent as "type".
 */
public enum BranelinSDKLogType implements IPublic {
    info,
    warning,
    error;

    public String getName() {
        return name();
    }
}
