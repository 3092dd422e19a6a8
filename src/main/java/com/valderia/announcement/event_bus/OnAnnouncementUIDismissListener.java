/*
 * Callback with no arguments that an AnnouncementUI takes to report its dismissal.
 */
package com.valderia.announcement.event_bus;

import com.IPublic;

public interface OnAnnouncementUIDismissListener extends IPublic {
	public void onDismiss();
}
