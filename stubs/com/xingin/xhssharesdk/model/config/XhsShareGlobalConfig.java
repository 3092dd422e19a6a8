// Stand-in for the Xiaohongshu share SDK's global config (vendor AAR, not on Maven Central).
package com.xingin.xhssharesdk.model.config;

/**
 * This stub's XhsShareSdk reads only the file provider authority; the log and cache flags are kept
 * but change nothing.
 */
public class XhsShareGlobalConfig {
    private boolean clearCacheWhenShareComplete;
    private boolean enableLog;
    private String fileProviderAuthority;

    public XhsShareGlobalConfig setClearCacheWhenShareComplete(boolean clear) {
        this.clearCacheWhenShareComplete = clear;
        return this;
    }

    public XhsShareGlobalConfig setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public XhsShareGlobalConfig setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    public String getFileProviderAuthority() {
        return fileProviderAuthority;
    }
}
