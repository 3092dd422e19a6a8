/*
 * Declares the ads core's event-bus message codes, offset from the base registered under
 * "ads_core".
 */
package com.valderia.ads.event_bus;

import com.valderia.core.event_bus.EventBusHelper;
import com.valderia.core.event_bus.SDKEventBusMsgType;

public interface AdsCoreEventBusMsgType extends SDKEventBusMsgType {
    int ADS_CORE_BASE_MSG_TYPE = EventBusHelper.getBaseMsgType("ads_core");

    int DOWNLOAD_AD_FILE = ADS_CORE_BASE_MSG_TYPE;
}
