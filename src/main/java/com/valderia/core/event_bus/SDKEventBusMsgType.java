package com.valderia.core.event_bus;

/**
 * Message types known to every module. Modules add theirs from EventBusHelper.getBaseMsgType.
 */
public interface SDKEventBusMsgType {

    /**
     * Same value as AdsCoreEventBusMsgType.DOWNLOAD_AD_FILE; payload DownloadAdFileInfo.
     */
    int DOWNLOAD_AD_FILE = EventBusHelper.getBaseMsgType("ads_core");
}
