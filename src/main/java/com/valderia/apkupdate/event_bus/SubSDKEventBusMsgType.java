package com.valderia.apkupdate.event_bus;

import com.valderia.core.event_bus.EventBusHelper;
import com.valderia.core.event_bus.SDKEventBusMsgType;

public interface SubSDKEventBusMsgType extends SDKEventBusMsgType {

	/**
	 * Message types in this module are offsets from the base returned for "update".
	 */
	public static final int UPDATE_BASE_MSG_TYPE = EventBusHelper
			.getBaseMsgType("update");

	/**
	 * These are the only types in the "update" range, so they start at offset 0.
	 */
	public static final int START_UPDATE_TIMER = UPDATE_BASE_MSG_TYPE + 0;
	public static final int STOP_UPDATE_TIMER = START_UPDATE_TIMER + 1;
}
