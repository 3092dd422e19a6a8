package com.ralradex.push.core.base;

/**
 * Where the push module's log lines go.
 */
public interface IPushLogger {
    void logInfo(String tag, String msg);

    void logError(String tag, String msg, Throwable throwable);
}
