package com.valderia.apkupdate.event_bus;

import com.IPublic;

/**
 * Takes no arguments; it only signals that the update UI was dismissed.
 */
public interface OnUpdateUIDismissListener extends IPublic {
	public void onDismiss();
}
