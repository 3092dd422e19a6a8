package com.valderia.core;

import com.valderia.core.func.analysis.JMData;

import java.util.Map;

/**
 * The modules' analytics entry, over JMData. Detail events are sent only after the server turned
 * them on (enableLogDetailEvent).
 */
public class ModuleAnalysis {

    private static volatile boolean logDetailEvent;

    public static void logCustomEvent(String eventName, Map<String, ?> params) {
        JMData.onEvent(eventName, params);
    }

    public static void logDetailEvent(String eventName, Map<String, ?> params) {
        if (logDetailEvent) {
            JMData.onEvent(eventName, params);
        }
    }

    public static void enableLogDetailEvent(boolean enable) {
        logDetailEvent = enable;
    }

    /**
     * Adds the entries to the params sent with every event.
     */
    public static void setGlobalParams(Map<String, ?> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            JMData.setGlobalParam(entry.getKey(), entry.getValue());
        }
    }
}
