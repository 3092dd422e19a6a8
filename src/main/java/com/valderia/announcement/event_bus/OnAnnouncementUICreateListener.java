package com.valderia.announcement.event_bus;

import com.IPublic;
import com.valderia.announcement.inner.AnnouncementUI;

/**
 * Receives the AnnouncementUI instance when it is created.
 */
public interface OnAnnouncementUICreateListener extends IPublic {
	public void onCreate(AnnouncementUI updateUI);
}
