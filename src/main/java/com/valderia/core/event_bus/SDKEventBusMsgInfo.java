package com.valderia.core.event_bus;

/**
 * An event bus message: its type (see SDKEventBusMsgType) and payload.
 */
public class SDKEventBusMsgInfo {

    private final int msgType;
    private final Object object;

    public SDKEventBusMsgInfo(int msgType, Object object) {
        this.msgType = msgType;
        this.object = object;
    }

    public int getMsgType() {
        return msgType;
    }

    public Object getObject() {
        return object;
    }
}
