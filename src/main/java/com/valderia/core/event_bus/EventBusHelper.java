package com.valderia.core.event_bus;

/**
 * Gives each module its own range of event bus message types.
 */
public class EventBusHelper {

    private static final int RANGE = 1000;

    /**
     * "sdk" starts at 1000, "ads_core" at 2000, "update" at 3000; any other module at 0.
     */
    public static int getBaseMsgType(String module) {
        if ("sdk".equals(module)) {
            return RANGE;
        }
        if ("ads_core".equals(module)) {
            return 2 * RANGE;
        }
        if ("update".equals(module)) {
            return 3 * RANGE;
        }
        return 0;
    }
}
